/*
 * Wraps an add-user call for the wire as a protobuf nano message holding a RequestContext in field
 * 1 and an AddUserRequestParams payload in field 2, both optional. Fields left null are omitted
 * when written and come back as null when parsed, since parsing starts from a cleared instance.
 * Encoding and size calculation visit the same fields in the same order.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AddUserRequest extends
        MessageNano {

    private static volatile AddUserRequest[] _emptyArray;
    public static AddUserRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AddUserRequest[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional .RequestContext context = 1;
    public RequestContext context;

    // optional .AddUserRequestParams payload = 2;
    public AddUserRequestParams payload;

    /**
     * Starts cleared so that parseFrom and direct construction both begin with no fields set.
     */
    public AddUserRequest() {
        clear();
    }

    public AddUserRequest clear() {
        context = null;
        payload = null;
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
        // Each present sub-message adds its tag, length prefix and body to the total; this sum has
        // to equal what writeTo emits, or an enclosing message's length prefix would not match its
        // bytes.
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
    public AddUserRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Only tags 10 and 18 (fields 1 and 2, length-delimited) are recognised; the same
            // field numbers arriving with another wire type fall to default and are skipped.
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
                    // Creating the context only when missing means a repeated field-1 record, or a
                    // parse onto an already-filled message, merges into the existing one.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new AddUserRequestParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    /**
     * Parses the whole buffer; malformed input throws InvalidProtocolBufferNanoException rather
     * than returning a partly filled message.
     */
    public static AddUserRequest parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddUserRequest(), data);
    }

    public static AddUserRequest parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AddUserRequest().mergeFrom(input);
    }
}
