/*
 * Holds an incident id and a content type string for the protobuf wire format. Defaults are null
 * for the id and "" for the string, and neither default is ever written, so an all-default object
 * encodes to nothing. mergeFrom reads length-delimited fields 1 and 2 and skips anything else.
 * writeTo and computeSerializedSize must apply identical presence tests so the size a parent
 * prefixes matches the output.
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

public final class UploadCollisionReportRequestParams extends
        MessageNano {
    private static volatile UploadCollisionReportRequestParams[] _emptyArray;
    /**
     * Lazily publishes a single zero-length array. The volatile field ensures other threads see
     * the finished array once the null check passes.
     */
    public static UploadCollisionReportRequestParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UploadCollisionReportRequestParams[0];
                }
            }
        }
        return _emptyArray;
    }

    public ObjectId incidentId;

    public String contentType;

    public UploadCollisionReportRequestParams() {
        clear();
    }

    public UploadCollisionReportRequestParams clear() {
        incidentId = null;
        // The empty string acts as the unset marker, so an empty content type cannot be told apart
        // from an absent one after a round trip.
        contentType = "";
        // Marks the memoized size invalid, so it is recomputed from the new field values.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.incidentId != null) {
            output.writeMessage(1, this.incidentId);
        }
        // A string field is written as tag, varint length and UTF-8 bytes, and only when
        // non-empty.
        if (!this.contentType.equals("")) {
            output.writeString(2, this.contentType);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.incidentId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.incidentId);
        }
        if (!this.contentType.equals("")) {
            // For example, a ten-character ASCII content type costs 1 tag byte, 1 length byte and
            // 10 data bytes, 12 in all.
            size += CodedOutputByteBufferNano.computeStringSize(2, this.contentType);
        }
        return size;
    }

    @Override
    public UploadCollisionReportRequestParams mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // The cases are matched by value, not by order, so default catches only tags other
            // than 0, 10 and 18.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Skipping keeps fields this class does not list from failing the parse. A
                    // false return, as on an end-group tag, ends the read early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Creating the id only when it is missing lets a repeated field 1 merge into
                    // one object.
                    if (this.incidentId == null) {
                        this.incidentId = new ObjectId();
                    }
                    input.readMessage(this.incidentId);
                    break;
                }
                case 18: {
                    // Each field 2 replaces the previous string, so the last content type read is
                    // kept.
                    this.contentType = input.readString();
                    break;
                }
            }
        }
    }

    public static UploadCollisionReportRequestParams parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a whole byte array, throwing InvalidProtocolBufferNanoException if the data does
        // not decode.
        return MessageNano.mergeFrom(new UploadCollisionReportRequestParams(), data);
    }

    public static UploadCollisionReportRequestParams parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new UploadCollisionReportRequestParams().mergeFrom(input);
    }
}
