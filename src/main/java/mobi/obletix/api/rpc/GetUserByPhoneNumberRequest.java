/*
 * Wraps a user lookup by phone number as a request context in field 1 and the lookup parameters in
 * field 2, and converts it to and from protobuf nano bytes. Set fields are written in field order
 * and sized by computeSerializedSize. parseFrom hands a cleared instance to mergeFrom, which reads
 * tags until end of input.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Request message for the user lookup method. Both fields are optional, and null means unset.
 */
public final class GetUserByPhoneNumberRequest extends MessageNano {
    /**
     * Shared zero-length array created once on first call. The volatile field and the second check
     * inside the lock give double-checked initialization.
     */
    private static volatile GetUserByPhoneNumberRequest[] _emptyArray;
    public static GetUserByPhoneNumberRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetUserByPhoneNumberRequest[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Client request context.
     */
    public RequestContext context;
    /**
     * Method specific request payload.
     */
    public GetUserByPhoneNumberRequestParams payload;

    public GetUserByPhoneNumberRequest() {
        clear();
    }

    /**
     * Called by the constructor. The -1 in cachedSize forces the next size query to recompute.
     */
    public GetUserByPhoneNumberRequest clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Writes context, then payload, leaving out either one when it is null.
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
        // Must count exactly the fields writeTo emits. Each term includes the tag, the length
        // prefix and the nested message size.
        if (this.context != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.context);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
        }
        return size;
    }

    @Override
    public GetUserByPhoneNumberRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type. readTag
            // returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unrecognized fields are skipped without being kept, so they are lost when
                    // the message is serialized again.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // A repeated field-1 occurrence merges into the existing context object.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new GetUserByPhoneNumberRequestParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static GetUserByPhoneNumberRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetUserByPhoneNumberRequest(), data);
    }

    /**
     * Parses from a stream positioned at the start of the message, reading until end of input or
     * until parseUnknownField returns false.
     */
    public static GetUserByPhoneNumberRequest parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new GetUserByPhoneNumberRequest().mergeFrom(input);
    }
}
