/*
 * Carries the ordered road segment results of a response as a repeated RoadSegmentData message in
 * field 1, and converts them to and from protobuf nano bytes. clear sets the field to
 * RoadSegmentData's shared empty array, so an instance with no entries holds a zero-length array
 * rather than null. writeTo and computeSerializedSize must walk the same non-null elements in the
 * same order. mergeFrom appends each run of consecutive entries with one reallocation.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Method response payload.
 */
public final class GetRoadSegmentDataResponsePayload extends MessageNano {
    private static volatile GetRoadSegmentDataResponsePayload[] _emptyArray;
    public static GetRoadSegmentDataResponsePayload[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetRoadSegmentDataResponsePayload[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * In order list of road segment data.
     */
    public RoadSegmentData[] roadSegmentData;

    public GetRoadSegmentDataResponsePayload() {
        clear();
    }

    public GetRoadSegmentDataResponsePayload clear() {
        // A payload with no segments serializes to zero bytes and parses back to this empty array.
        roadSegmentData = RoadSegmentData.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A null array and an empty array both write nothing. Null elements are skipped, so
        // positions shift for the receiver: {s0, null, s2} arrives as {s0, s2}.
        if (this.roadSegmentData != null && this.roadSegmentData.length > 0) {
            for (int i = 0; i < this.roadSegmentData.length; i++) {
                RoadSegmentData element = this.roadSegmentData[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Mirrors writeTo's null checks exactly, so the size covers only the entries that are
        // actually written.
        if (this.roadSegmentData != null && this.roadSegmentData.length > 0) {
            for (int i = 0; i < this.roadSegmentData.length; i++) {
                RoadSegmentData element = this.roadSegmentData[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public GetRoadSegmentDataResponsePayload mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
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
                    // Looks ahead over the run of consecutive field-1 tags, starting with the one
                    // just read, and returns its length. It then returns to the first entry, so
                    // nothing is consumed yet.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Starts filling after any entries kept from earlier runs. clear guarantees a
                    // non-null array, so the null test only matters if a caller set the field to
                    // null.
                    int i = this.roadSegmentData == null ? 0 : this.roadSegmentData.length;
                    RoadSegmentData[] newArray = new RoadSegmentData[i + arrayLength];
                    // Copies the previous entries, so separate runs of field 1 are joined rather
                    // than overwritten.
                    if (i != 0) {
                        System.arraycopy(this.roadSegmentData, 0, newArray, 0, i);
                    }
                    // Each non-final entry is followed by a tag the look-ahead already showed is
                    // 10, so it is consumed here without going through the switch. For example,
                    // with an empty array and a run of 2, index 0 is read in this loop and index 1
                    // below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RoadSegmentData();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last entry's trailing tag is not read here; the outer loop reads it and
                    // dispatches it normally.
                    newArray[i] = new RoadSegmentData();
                    input.readMessage(newArray[i]);
                    this.roadSegmentData = newArray;
                    break;
                }
            }
        }
    }

    public static GetRoadSegmentDataResponsePayload parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetRoadSegmentDataResponsePayload(), data);
    }

    public static GetRoadSegmentDataResponsePayload parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new GetRoadSegmentDataResponsePayload().mergeFrom(input);
    }
}
