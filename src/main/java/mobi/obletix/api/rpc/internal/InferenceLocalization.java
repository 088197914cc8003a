/*
 * Holds a oneof named localization whose only member is a ParkingSpotLocalization at field 1, and
 * converts it to and from the protobuf nano wire format. The value lives in localization_, and
 * localizationCase_ records which member it is, with 0 meaning none. The getter, writeTo,
 * computeSerializedSize and mergeFrom all check that case before casting the stored object.
 * setParkingSpotLocalization and mergeFrom set both fields together, and clearLocalization resets
 * both.
 */
package mobi.obletix.api.rpc.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class InferenceLocalization extends MessageNano {
    /**
     * Typed as Object so any oneof member can share the slot; it may be cast only when
     * localizationCase_ names that member.
     */
    private Object localization_;
    /**
     * Field number of the member held in localization_, or 0 when none is set.
     */
    private int localizationCase_;
    private static volatile InferenceLocalization[] _emptyArray;
    public static final int PARKING_SPOT_LOCALIZATION_FIELD_NUMBER = 1;

    public static InferenceLocalization[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new InferenceLocalization[0];
                }
            }
        }
        return _emptyArray;
    }

    public InferenceLocalization() {
        super();
        localizationCase_ = 0;
        clear();
    }

    public int getLocalizationCase() {
        return localizationCase_;
    }

    public InferenceLocalization clearLocalization() {
        localizationCase_ = 0;
        localization_ = null;
        return this;
    }

    public boolean hasParkingSpotLocalization() {
        return localizationCase_ == PARKING_SPOT_LOCALIZATION_FIELD_NUMBER;
    }

    /**
     * Returns null rather than throwing when another member or none is set.
     */
    public ParkingSpotLocalization getParkingSpotLocalization() {
        if (localizationCase_ == PARKING_SPOT_LOCALIZATION_FIELD_NUMBER) {
            return (ParkingSpotLocalization) localization_;
        }
        return null;
    }

    public InferenceLocalization setParkingSpotLocalization(ParkingSpotLocalization value) {
        // Null is rejected, so the parking-spot case always carries a non-null value; use
        // clearLocalization to unset it.
        if (value == null) {
            throw new NullPointerException();
        }
        localizationCase_ = PARKING_SPOT_LOCALIZATION_FIELD_NUMBER;
        localization_ = value;
        return this;
    }

    public InferenceLocalization clear() {
        // Resetting the oneof is all there is to clear, since it is the only field.
        clearLocalization();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (localizationCase_ == PARKING_SPOT_LOCALIZATION_FIELD_NUMBER) {
            output.writeMessage(
                    PARKING_SPOT_LOCALIZATION_FIELD_NUMBER, (ParkingSpotLocalization) localization_);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An unset oneof adds no bytes.
        if (localizationCase_ == PARKING_SPOT_LOCALIZATION_FIELD_NUMBER) {
            size += CodedOutputByteBufferNano.computeMessageSize(
                    PARKING_SPOT_LOCALIZATION_FIELD_NUMBER,
                    (ParkingSpotLocalization) localization_);
        }
        return size;
    }

    @Override
    public InferenceLocalization mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 10 is field 1, length-delimited; 0 marks the end of input, and unknown tags are
            // skipped.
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
                    // An existing ParkingSpotLocalization is merged into; otherwise a fresh one is
                    // created to receive the bytes.
                    if (localizationCase_ != PARKING_SPOT_LOCALIZATION_FIELD_NUMBER) {
                        localization_ = new ParkingSpotLocalization();
                    }
                    input.readMessage((ParkingSpotLocalization) localization_);
                    localizationCase_ = PARKING_SPOT_LOCALIZATION_FIELD_NUMBER;
                    break;
                }
            }
        }
    }

    public static InferenceLocalization parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new InferenceLocalization(), data);
    }

    public static InferenceLocalization parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new InferenceLocalization().mergeFrom(input);
    }
}
