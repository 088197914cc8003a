/*
 * Holds an entity id and a content type string and encodes them as protobuf fields 1 and 2. An id
 * of null and a content type of "" are the defaults, and these are left out of both the output and
 * the size. mergeFrom decodes tags in a loop, merging into an existing id and overwriting the
 * string. Both parseFrom methods start from a freshly cleared object and hand the work to that
 * loop.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.ObjectId;

public final class UploadFileRequestParams extends
        MessageNano {
    private static volatile UploadFileRequestParams[] _emptyArray;
    /**
     * Builds the shared empty array on first use. The lock and the second check stop a racing
     * thread from replacing it.
     */
    public static UploadFileRequestParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UploadFileRequestParams[0];
                }
            }
        }
        return _emptyArray;
    }

    public ObjectId entityId;

    public String contentType;

    public UploadFileRequestParams() {
        clear();
    }

    public UploadFileRequestParams clear() {
        entityId = null;
        // "" is the unset value, so clearing leaves no content type to write.
        contentType = "";
        // -1 means the serialized size has to be computed again before it is used.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.entityId != null) {
            output.writeMessage(1, this.entityId);
        }
        // An empty content type is omitted, so it reads back as "" after a round trip.
        if (!this.contentType.equals("")) {
            output.writeString(2, this.contentType);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.entityId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.entityId);
        }
        // This check mirrors writeTo; if the two diverged, a length prefix written by a parent
        // would not match the data.
        if (!this.contentType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.contentType);
        }
        return size;
    }

    @Override
    public UploadFileRequestParams mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // 10 is (1<<3)|2, the entity id, and 18 is (2<<3)|2, the content type. 0 signals end
            // of input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Fields not listed here are skipped. A false result from the helper stops
                    // reading and returns what has been parsed so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // An entity id that already exists is merged into rather than replaced.
                    if (this.entityId == null) {
                        this.entityId = new ObjectId();
                    }
                    input.readMessage(this.entityId);
                    break;
                }
                case 18: {
                    // A later field 2 overwrites an earlier one.
                    this.contentType = input.readString();
                    break;
                }
            }
        }
    }

    public static UploadFileRequestParams parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Decodes a byte array in full, throwing InvalidProtocolBufferNanoException on malformed
        // input.
        return MessageNano.mergeFrom(new UploadFileRequestParams(), data);
    }

    public static UploadFileRequestParams parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new UploadFileRequestParams().mergeFrom(input);
    }
}
