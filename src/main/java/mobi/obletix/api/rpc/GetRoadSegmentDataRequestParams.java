/*
 * Carries a request's route as a repeated GPSSignal message in field 1 and converts it to and from
 * the protobuf nano wire format. clear installs GPSSignal's shared empty array, so a freshly built
 * or parsed instance starts with a zero-length route rather than null. writeTo and
 * computeSerializedSize walk the same elements in the same order. mergeFrom appends each run of
 * consecutive route entries with one array reallocation.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import mobi.obletix.api.rpc.model.GPSSignal;

/**
 * Method request params.
 */
public final class GetRoadSegmentDataRequestParams extends MessageNano {
    private static volatile GetRoadSegmentDataRequestParams[] _emptyArray;
    public static GetRoadSegmentDataRequestParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetRoadSegmentDataRequestParams[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * An ordered array of GPS signals representing the route.
     */
    public GPSSignal[] route;

    public GetRoadSegmentDataRequestParams() {
        clear();
    }

    public GetRoadSegmentDataRequestParams clear() {
        // Uses the shared zero-length array instead of null, so readers can iterate route without
        // a null check after construction or parsing.
        route = GPSSignal.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Null elements are skipped, so an array such as {a, null, b} is written as two entries
        // and parses back with length 2. Each element is written with its own field-1 tag, in
        // array order.
        if (this.route != null && this.route.length > 0) {
            for (int i = 0; i < this.route.length; i++) {
                GPSSignal element = this.route[i];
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
        // Must skip exactly the elements writeTo skips, or the computed size will not match the
        // bytes written.
        if (this.route != null && this.route.length > 0) {
            for (int i = 0; i < this.route.length; i++) {
                GPSSignal element = this.route[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public GetRoadSegmentDataRequestParams mergeFrom(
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
                    // Counts how many consecutive field-1 entries start at the current position,
                    // so the array grows once per run instead of once per element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.route == null ? 0 : this.route.length;
                    GPSSignal[] newArray = new GPSSignal[i + arrayLength];
                    // Keeps the entries from earlier runs, so several separate runs of field 1 are
                    // joined in order.
                    if (i != 0) {
                        System.arraycopy(this.route, 0, newArray, 0, i);
                    }
                    // All but the last element read the following tag, which the count guarantees
                    // is another field-1 tag; the last one leaves its next tag for the outer loop.
                    // For example, with 2 existing signals and a run of 3, newArray has length 5,
                    // the loop fills indexes 2 and 3, and index 4 is read below.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new GPSSignal();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new GPSSignal();
                    input.readMessage(newArray[i]);
                    this.route = newArray;
                    break;
                }
            }
        }
    }

    public static GetRoadSegmentDataRequestParams parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetRoadSegmentDataRequestParams(), data);
    }

    public static GetRoadSegmentDataRequestParams parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new GetRoadSegmentDataRequestParams().mergeFrom(input);
    }
}
