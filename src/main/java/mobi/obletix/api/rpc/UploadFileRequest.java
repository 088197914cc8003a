/*
 * Bundles a request context and an UploadFileRequestParams payload as nested fields 1 and 2 of a
 * protobuf message. Null stands for absent in both directions. writeTo and computeSerializedSize
 * skip null parts, and mergeFrom leaves a part null until its tag is read. Each nested part does
 * its own encoding: this class only adds the tag and length prefix around it through writeMessage
 * and readMessage.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UploadFileRequest extends
        MessageNano {
    private static volatile UploadFileRequest[] _emptyArray;
    /**
     * Returns a single cached empty array. Double-checked locking on the volatile field makes it
     * safe to call from several threads at once.
     */
    public static UploadFileRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UploadFileRequest[0];
                }
            }
        }
        return _emptyArray;
    }

    public RequestContext context;

    public UploadFileRequestParams payload;

    public UploadFileRequest() {
        clear();
    }

    /**
     * Clears both parts and invalidates the cached size. The constructor calls it so a new object
     * starts with no fields set.
     */
    public UploadFileRequest clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Writing context before payload keeps the fields in number order.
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
            // A present part costs its tag, a varint of its length and its own serialized size.
            // For example, a 300-byte payload adds 1 + 2 + 300 = 303 bytes.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.context);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
        }
        return size;
    }

    @Override
    public UploadFileRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 10 is field 1 and tag 18 is field 2, each length-delimited. A zero tag ends the
            // message.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are skipped along with their data. Parsing halts if the skip
                    // helper returns false.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An existing context is reused, so duplicate field 1 entries merge together.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    // Likewise, the payload is allocated only once per parse and later occurrences
                    // merge into it.
                    if (this.payload == null) {
                        this.payload = new UploadFileRequestParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static UploadFileRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Turns a complete byte array into a new request, or throws
        // InvalidProtocolBufferNanoException for bad data.
        return MessageNano.mergeFrom(new UploadFileRequest(), data);
    }

    public static UploadFileRequest parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        // Stream form of parsing: always starts from a new, cleared object.
        return new UploadFileRequest().mergeFrom(input);
    }
}
