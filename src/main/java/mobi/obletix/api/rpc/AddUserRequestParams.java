/*
 * Names the user and the group for an add-user request: a protobuf nano message whose two optional
 * fields, userId (field 1) and groupId (field 2), are both ObjectId sub-messages. Serialization
 * writes each non-null id with its tag and length, and mergeFrom reads them back in either order,
 * merging into ids already present.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import mobi.obletix.api.rpc.model.ObjectId;

public final class AddUserRequestParams extends
        MessageNano {

    private static volatile AddUserRequestParams[] _emptyArray;
    /**
     * Lazily builds a single shared zero-length array; the recheck inside the lock keeps two
     * threads from both assigning one.
     */
    public static AddUserRequestParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AddUserRequestParams[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional .ObjectId userId = 1;
    public ObjectId userId;

    // optional .ObjectId groupId = 2;
    public ObjectId groupId;

    public AddUserRequestParams() {
        clear();
    }

    /**
     * Both ids go back to null, meaning absent, so a cleared message writes no bytes for either
     * field.
     */
    public AddUserRequestParams clear() {
        userId = null;
        groupId = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields go out in field-number order, userId before groupId, and the size method adds the
        // same two terms so the two stay in step.
        if (this.userId != null) {
            output.writeMessage(1, this.userId);
        }
        if (this.groupId != null) {
            output.writeMessage(2, this.groupId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.userId != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(1, this.userId);
        }
        if (this.groupId != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.groupId);
        }
        return size;
    }

    @Override
    public AddUserRequestParams mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input, which is the normal exit.
                case 0:
                    return this;
                default: {
                    // Skips fields this message does not know; a false result means an end-group
                    // tag closed this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // userId is field 1 as a length-delimited message, 1*8+2 = 10; groupId
                    // likewise gives 2*8+2 = 18.
                    if (this.userId == null) {
                        this.userId = new ObjectId();
                    }
                    input.readMessage(this.userId);
                    break;
                }
                case 18: {
                    if (this.groupId == null) {
                        this.groupId = new ObjectId();
                    }
                    input.readMessage(this.groupId);
                    break;
                }
            }
        }
    }

    public static AddUserRequestParams parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddUserRequestParams(), data);
    }

    public static AddUserRequestParams parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AddUserRequestParams().mergeFrom(input);
    }
}
