/*
 * Holds a road segment data request as two optional nested messages: a request context in field 1
 * and the route parameters in field 2. It converts the request to and from the protobuf nano wire
 * format. Callers fill the public fields and serialize with writeTo, and computeSerializedSize
 * must count the same bytes field for field. parseFrom builds a fresh instance and hands the
 * stream to mergeFrom, which dispatches on each tag until the input ends.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Method request message.
 */
public final class GetRoadSegmentDataRequest extends MessageNano {
    /**
     * Shared zero-length array, created once under the library-wide lazy init lock. It is volatile
     * so that the double-checked null test sees a fully published array.
     */
    private static volatile GetRoadSegmentDataRequest[] _emptyArray;
    public static GetRoadSegmentDataRequest[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetRoadSegmentDataRequest[0];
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
    public GetRoadSegmentDataRequestParams payload;

    public GetRoadSegmentDataRequest() {
        clear();
    }

    /**
     * Resets both fields to unset and sets cachedSize to -1, so the next size query recomputes
     * rather than reusing a size from earlier contents.
     */
    public GetRoadSegmentDataRequest clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Unset fields are left out of the output entirely, and fields are written in field-number
        // order, context before payload.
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
        // Each added term covers the tag, the length prefix and the nested message's own size. Any
        // field that writeTo writes must also be counted here, or the sizes disagree.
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
    public GetRoadSegmentDataRequest mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited (field number shifted
            // left by 3, plus wire type 2), and tag 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped rather than kept, so re-serializing drops them. A
                    // false return stops parsing and returns what was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // A repeated occurrence of field 1 merges into the existing context instead of
                    // replacing it.
                    if (this.context == null) {
                        this.context = new RequestContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new GetRoadSegmentDataRequestParams();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static GetRoadSegmentDataRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetRoadSegmentDataRequest(), data);
    }

    public static GetRoadSegmentDataRequest parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new GetRoadSegmentDataRequest().mergeFrom(input);
    }
}
