/*
 * Pairs an incident's ObjectId with an ordered list of GPSSignal points and converts them to and
 * from the protobuf nano wire format. Each point is its own field 2 entry, written in array order
 * and read back in the same order, so the sequence of the route survives a round trip.
 * computeSerializedSize mirrors the null checks in writeTo. mergeFrom merges a repeated id into
 * the existing object and appends points to the array already held.
 */
package mobi.obletix.api.rpc.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.GPSSignal;
import mobi.obletix.api.rpc.model.ObjectId;

public final class IncidentRoute extends MessageNano {
    /**
     * Shared zero-length array built once under the library lock; volatile lets the unlocked check
     * see it fully built.
     */
    private static volatile IncidentRoute[] _emptyArray;
    public ObjectId incidentId;

    public GPSSignal[] incidentRoute;

    public static IncidentRoute[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new IncidentRoute[0];
                }
            }
        }
        return _emptyArray;
    }

    public IncidentRoute() {
        clear();
    }

    public IncidentRoute clear() {
        incidentId = null;
        // Set to the shared empty array rather than null, so callers can read its length after
        // clear without a null check.
        incidentRoute = GPSSignal.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.incidentId != null) {
            output.writeMessage(1, this.incidentId);
        }
        // Null points are skipped, so later points shift down by one in the parsed result;
        // computeSerializedSize skips them too.
        if (this.incidentRoute != null && this.incidentRoute.length > 0) {
            for (int i = 0; i < this.incidentRoute.length; i++) {
                GPSSignal element = this.incidentRoute[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.incidentId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.incidentId);
        }
        if (this.incidentRoute != null && this.incidentRoute.length > 0) {
            for (int i = 0; i < this.incidentRoute.length; i++) {
                GPSSignal element = this.incidentRoute[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }

    @Override
    public IncidentRoute mergeFrom(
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
                    // Created only when absent, so a repeated field-1 entry merges into the same
                    // ObjectId.
                    if (this.incidentId == null) {
                        this.incidentId = new ObjectId();
                    }
                    input.readMessage(this.incidentId);
                    break;
                }
                case 18: {
                    // Counts the run of consecutive field-2 entries, the current one included,
                    // then rewinds; the array grows once per run. For example, with 4 points held
                    // and a run of 1, the array gets 5 slots, the loop body does not run, and only
                    // the final read below fills slot 4.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.incidentRoute == null ? 0 : this.incidentRoute.length;
                    GPSSignal[] newArray = new GPSSignal[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.incidentRoute, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new GPSSignal();
                        input.readMessage(newArray[i]);
                        // Steps past the tag of the next point in the run, so the next readMessage
                        // starts at its body.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new GPSSignal();
                    // No readTag after the last point, because the tag that follows belongs to the
                    // outer loop.
                    input.readMessage(newArray[i]);
                    this.incidentRoute = newArray;
                    break;
                }
            }
        }
    }

    /**
     * Starts from a fresh instance, so the route holds only points found in the given bytes.
     */
    public static IncidentRoute parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new IncidentRoute(), data);
    }

    public static IncidentRoute parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new IncidentRoute().mergeFrom(input);
    }
}
