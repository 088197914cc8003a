/*
 * Pairs an incident's ObjectId with a list of RideSensorLogFile messages and converts them to and
 * from the protobuf nano wire format. writeTo and computeSerializedSize both emit the id as field
 * 1, then each non-null log file as its own field 2 entry, so their results agree. mergeFrom
 * merges a repeated id into the existing object and appends log files to whatever array is already
 * held. parseFrom starts from a cleared instance, so the result holds only what the bytes contain.
 */
package mobi.obletix.api.rpc.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.ObjectId;
import mobi.obletix.api.rpc.model.RideSensorLogFile;

public final class IncidentClassificationTask extends MessageNano {
    /**
     * Zero-length array created once under the library's lock; volatile lets the unlocked first
     * check in emptyArray see it fully built.
     */
    private static volatile IncidentClassificationTask[] _emptyArray;
    public ObjectId incidentId;

    public RideSensorLogFile[] sensorsLogFiles;

    public static IncidentClassificationTask[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new IncidentClassificationTask[0];
                }
            }
        }
        return _emptyArray;
    }

    public IncidentClassificationTask() {
        clear();
    }

    public IncidentClassificationTask clear() {
        this.incidentId = null;
        // The repeated field defaults to the shared empty array rather than null, so a cleared
        // message holds no log files without allocating.
        this.sensorsLogFiles = RideSensorLogFile.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.incidentId != null) {
            output.writeMessage(1, this.incidentId);
        }
        // Null elements are skipped here and in computeSerializedSize alike, so the written length
        // still matches the computed one.
        if (this.sensorsLogFiles != null && this.sensorsLogFiles.length > 0) {
            for (int i = 0; i < this.sensorsLogFiles.length; i++) {
                RideSensorLogFile element = this.sensorsLogFiles[i];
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
        if (this.sensorsLogFiles != null && this.sensorsLogFiles.length > 0) {
            for (int i = 0; i < this.sensorsLogFiles.length; i++) {
                RideSensorLogFile element = this.sensorsLogFiles[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        return size;
    }

    @Override
    public IncidentClassificationTask mergeFrom(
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
                    // A second field-1 entry on the wire merges into the existing id rather than
                    // replacing it.
                    if (this.incidentId == null) {
                        this.incidentId = new ObjectId();
                    }
                    input.readMessage(this.incidentId);
                    break;
                }
                case 18: {
                    // Counts the field-2 entries that follow back to back, starting with the one
                    // whose tag was just read, then rewinds the input; the count is at least 1.
                    // For example, with 2 files held and 3 consecutive entries, the new array has
                    // 5 slots and slots 2 to 4 are filled.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = this.sensorsLogFiles == null ? 0 : this.sensorsLogFiles.length;
                    RideSensorLogFile[] newArray = new RideSensorLogFile[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.sensorsLogFiles, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new RideSensorLogFile();
                        input.readMessage(newArray[i]);
                        // Consumes the tag of the next entry, which the count guarantees is
                        // another field 2.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new RideSensorLogFile();
                    // The last element is read without consuming a following tag; the readTag at
                    // the top of the outer loop picks that tag up as the next field.
                    input.readMessage(newArray[i]);
                    this.sensorsLogFiles = newArray;
                    break;
                }
            }
        }
    }

    public static IncidentClassificationTask parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new IncidentClassificationTask(), data);
    }

    public static IncidentClassificationTask parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new IncidentClassificationTask().mergeFrom(input);
    }
}
