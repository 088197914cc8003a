/*
 * Carries the reply to an add-permitted-area request as a protobuf nano message with two optional
 * sub-messages, a ResponseContext in field 1 and an AddPermittedAreaRequestResult in field 2.
 * writeTo and computeSerializedSize cover the same non-null fields, so the reported size matches
 * the bytes written. mergeFrom fills the fields tag by tag, and both parseFrom methods run it on a
 * fresh instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AddPermittedAreaRequestResponse extends
        MessageNano {

    private static volatile AddPermittedAreaRequestResponse[] _emptyArray;
    /**
     * Returns one shared zero-length array built on first use; the second null check under the
     * library's lock, with the volatile field, stops concurrent first callers from each publishing
     * their own array.
     */
    public static AddPermittedAreaRequestResponse[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AddPermittedAreaRequestResponse[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional .ResponseContext context = 1;
    public ResponseContext context;

    // optional .AddPermittedAreaRequestResult payload = 2;
    public AddPermittedAreaRequestResult payload;

    public AddPermittedAreaRequestResponse() {
        clear();
    }

    public AddPermittedAreaRequestResponse clear() {
        context = null;
        payload = null;
        // -1 marks the cached serialized size as stale, so the next size query recomputes it
        // instead of reusing a value from before the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Null fields are left off the wire; any change here needs the matching change in
        // computeSerializedSize, whose result becomes this message's length prefix when it is
        // nested in another.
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
    public AddPermittedAreaRequestResponse mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped and the loop goes on; a false return signals an
                    // end-group tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // A tag is field number * 8 + wire type, so field 1 as a length-delimited message
                // is 1*8+2 = 10; an existing context is merged into, not replaced, when the field
                // appears twice.
                case 10: {
                    if (this.context == null) {
                        this.context = new ResponseContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new AddPermittedAreaRequestResult();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static AddPermittedAreaRequestResponse parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddPermittedAreaRequestResponse(), data);
    }

    public static AddPermittedAreaRequestResponse parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AddPermittedAreaRequestResponse().mergeFrom(input);
    }
}
