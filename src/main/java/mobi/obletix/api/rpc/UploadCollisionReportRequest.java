/*
 * Packs a request context and an UploadCollisionReportRequestParams payload into one protobuf
 * message, as fields 1 and 2. Callers build it by setting the public fields and serialize it
 * through writeTo. writeTo relies on computeSerializedSize agreeing with it on which parts are
 * present. Parsing goes the other way: mergeFrom loops over tags and creates each nested part
 * lazily before handing it the part's bytes.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UploadCollisionReportRequest extends
        MessageNano {
    private static volatile UploadCollisionReportRequest[] _emptyArray;
    /**
     * The zero-length array is created once and then shared. The second null check inside the
     * synchronized block covers a thread that lost the race to enter it.
     */
    public static UploadCollisionReportRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UploadCollisionReportRequest[0];
                }
            }
        }
        return _emptyArray;
    }

    public RequestContext context;

    public UploadCollisionReportRequestParams payload;

    public UploadCollisionReportRequest() {
        clear();
    }

    /**
     * Both parts become null, meaning absent. cachedSize -1 ensures no stale size survives a
     * reset.
     */
    public UploadCollisionReportRequest clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A null part is skipped entirely, so an empty request serializes to zero bytes.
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
        // These conditions must match writeTo one for one, or an enclosing writer's length prefix
        // would disagree with the bytes that follow.
        if (this.context != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.context);
        }
        if (this.payload != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
        }
        return size;
    }

    @Override
    public UploadCollisionReportRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // 10 selects field 1 (context) and 18 selects field 2 (payload), both
            // length-delimited. 0 means no more input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unrecognized fields are consumed and dropped. A false result from
                    // parseUnknownField ends parsing at that point.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // A context already present is merged into, not replaced, when field 1
                    // repeats.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    // The payload follows the same rule: a new object is created only when none
                    // exists yet.
                    if (this.payload == null) {
                        this.payload = new UploadCollisionReportRequestParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static UploadCollisionReportRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Decodes an entire byte array. Malformed bytes raise InvalidProtocolBufferNanoException
        // instead of returning a partial object.
        return MessageNano.mergeFrom(new UploadCollisionReportRequest(), data);
    }

    public static UploadCollisionReportRequest parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        // Reads from the stream's current position into a new object until the tag loop ends.
        return new UploadCollisionReportRequest().mergeFrom(input);
    }
}
