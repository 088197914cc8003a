/*
 * Wraps a request context and an UpdateShipmentStatusParams payload as two nested messages for the
 * protobuf wire format. Either part may be null, and a null part is neither written nor counted in
 * the size. On reading, mergeFrom creates each part the first time its tag appears. It then fills
 * the part through readMessage, which reads the length prefix and passes those bytes to the part's
 * own mergeFrom.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UpdateShipmentStatusRequest extends
        MessageNano {
    private static volatile UpdateShipmentStatusRequest[] _emptyArray;
    /**
     * Hands out one shared zero-length array. Double-checked locking on the volatile field means
     * only one array is ever published, even under concurrent first calls.
     */
    public static UpdateShipmentStatusRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UpdateShipmentStatusRequest[0];
                }
            }
        }
        return _emptyArray;
    }

    public RequestContext context;

    public UpdateShipmentStatusParams payload;

    public UpdateShipmentStatusRequest() {
        clear();
    }

    /**
     * Resets both parts to null and returns this so calls can be chained. The constructor relies
     * on it to set the defaults.
     */
    public UpdateShipmentStatusRequest clear() {
        context = null;
        payload = null;
        // -1 forces the size to be recomputed the next time it is asked for.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in number order: context as field 1, payload as field 2.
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
            // The message size is the tag, the varint length and the nested body. For example, a
            // 5-byte context adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.context);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
        }
        return size;
    }

    @Override
    public UpdateShipmentStatusRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // default is listed before the numbered cases, but Java still runs it only for tags
            // that no case names. 10 is field 1 and 18 is field 2, both length-delimited.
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
                    // Keeping an existing context means a repeated field 1 merges into it rather
                    // than replacing it.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new UpdateShipmentStatusParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static UpdateShipmentStatusRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Builds a fresh object from the whole array and throws InvalidProtocolBufferNanoException
        // when the bytes are malformed.
        return MessageNano.mergeFrom(new UpdateShipmentStatusRequest(), data);
    }

    public static UpdateShipmentStatusRequest parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        // Reads from the stream's current position until tag 0 or an end-group tag.
        return new UpdateShipmentStatusRequest().mergeFrom(input);
    }
}
