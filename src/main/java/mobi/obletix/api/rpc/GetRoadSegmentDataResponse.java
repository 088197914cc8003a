/*
 * Holds a road segment data response as a server response context in field 1 and the result
 * payload in field 2, both optional nested messages. It moves the response between objects and
 * protobuf nano bytes. Serialization writes only the fields that are set, and
 * computeSerializedSize supplies the length the library needs. Parsing starts from a cleared
 * instance and reads tags in a loop until the stream ends or parseUnknownField halts it.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Method response message.
 */
public final class GetRoadSegmentDataResponse extends MessageNano {
    /**
     * Lazily created shared empty array. The volatile field plus the second null check under the
     * lock keep concurrent first calls from publishing a partly built array or building it twice.
     */
    private static volatile GetRoadSegmentDataResponse[] _emptyArray;
    public static GetRoadSegmentDataResponse[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetRoadSegmentDataResponse[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Server response context.
     */
    public ResponseContext context;
    /**
     * Method specific response payload.
     */
    public GetRoadSegmentDataResponsePayload payload;

    public GetRoadSegmentDataResponse() {
        clear();
    }

    /**
     * Nulls both fields and marks the cached size invalid with -1. The constructor relies on this
     * to start from the unset state.
     */
    public GetRoadSegmentDataResponse clear() {
        context = null;
        payload = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A null field produces no bytes at all, so a parsed copy of a response with no payload
        // also has a null payload.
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
        // For each set field, adds the tag, the varint length and the nested size. It must stay in
        // step with writeTo.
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
    public GetRoadSegmentDataResponse mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tags combine field number and wire type: 10 is field 1 and 18 is field 2, both
            // length-delimited, and 0 signals end of input.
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
                    // When field 1 appears more than once, later occurrences merge into the same
                    // ResponseContext object.
                    if (this.context == null) {
                        this.context = new ResponseContext();
                    }
                    input.readMessage(this.context);
                    break;
                }
                case 18: {
                    if (this.payload == null) {
                        this.payload = new GetRoadSegmentDataResponsePayload();
                    }
                    input.readMessage(this.payload);
                    break;
                }
            }
        }
    }

    public static GetRoadSegmentDataResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetRoadSegmentDataResponse(), data);
    }

    public static GetRoadSegmentDataResponse parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads from a stream that is already positioned, stopping at end of input or at a tag
        // that parseUnknownField rejects.
        return new GetRoadSegmentDataResponse().mergeFrom(input);
    }
}
