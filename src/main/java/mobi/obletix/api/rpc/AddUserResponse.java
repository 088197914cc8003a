/*
 * Carries the outcome of an add-user call as a protobuf nano message pairing an optional
 * ResponseContext (field 1) with an optional AddUserResponsePayload (field 2). The payload's own
 * status field holds the result code; this class only frames the two parts, writing whichever are
 * non-null and parsing them back by tag.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AddUserResponse extends
        MessageNano {

    private static volatile AddUserResponse[] _emptyArray;
    public static AddUserResponse[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AddUserResponse[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional .ResponseContext context = 1;
    public ResponseContext context;

    // optional .AddUserResponsePayload payload = 2;
    public AddUserResponsePayload payload;

    /**
     * Delegates to clear so a new message has both fields null and no cached size.
     */
    public AddUserResponse() {
        clear();
    }

    public AddUserResponse clear() {
        context = null;
        payload = null;
        // The base class caches the size once computed; resetting it here keeps a stale value from
        // outliving the cleared fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.context != null) {
            output.writeMessage(1, this.context);
        }
        if (this.payload != null) {
            output.writeMessage(2, this.payload);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.context != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(1, this.context);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.payload);
        }
        return size;
    }

    @Override
    public AddUserResponse mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Reads one tag per pass; unrecognised tags are skipped and the loop continues until a
            // zero or end-group tag makes it return.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    if (this.context == null) {
                        this.context = new ResponseContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    // An existing payload is kept and the new record merged into it, so a status
                    // present in the input overwrites the old one and an absent status leaves it
                    // as it was.
                    if (this.payload == null) {
                        this.payload = new AddUserResponsePayload();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static AddUserResponse parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddUserResponse(), data);
    }

    /**
     * Reads from the stream's current position into a fresh instance until a zero or end-group
     * tag.
     */
    public static AddUserResponse parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AddUserResponse().mergeFrom(input);
    }
}
