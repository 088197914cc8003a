/*
 * Lists the ids returned after permitted areas are added, as a protobuf nano message whose only
 * field is a repeated ObjectId under field number 1. The array starts as the shared empty ObjectId
 * array rather than null. writeTo and computeSerializedSize both walk it and skip null entries,
 * and mergeFrom appends each run of id records read from the input to whatever the array already
 * holds.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import mobi.obletix.api.rpc.model.ObjectId;

public final class AddPermittedAreaRequestResult extends
        MessageNano {

    private static volatile AddPermittedAreaRequestResult[] _emptyArray;
    /**
     * Gives callers one shared empty array, created once under the library lock so concurrent
     * first calls agree on the same instance.
     */
    public static AddPermittedAreaRequestResult[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AddPermittedAreaRequestResult[0];
                }
            }
        }
        return _emptyArray;
    }

    // repeated .ObjectId permittedAreaIds = 1;
    public ObjectId[] permittedAreaIds;

    public AddPermittedAreaRequestResult() {
        clear();
    }

    public AddPermittedAreaRequestResult clear() {
        // An empty array instead of null lets callers read length without a null check, and a
        // cleared message writes nothing for this field.
        permittedAreaIds = ObjectId.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Each element is written as its own field-1 record in array order; null entries are
        // skipped here and in computeSerializedSize alike, which keeps the two in agreement.
        if (this.permittedAreaIds != null && this.permittedAreaIds.length > 0) {
            for (int i = 0; i < this.permittedAreaIds.length; i++) {
                ObjectId element = this.permittedAreaIds[i];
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
        if (this.permittedAreaIds != null && this.permittedAreaIds.length > 0) {
            for (int i = 0; i < this.permittedAreaIds.length; i++) {
                ObjectId element = this.permittedAreaIds[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public AddPermittedAreaRequestResult mergeFrom(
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
                    // Counts how many field-1 records follow back to back, starting with the one
                    // just tagged, so the array grows once per run instead of once per element;
                    // the input position is left where it was.
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                    // New elements go after the existing ones: with 2 ids held and a run of 3,
                    // newArray has 5 slots, the copy fills indices 0 and 1, and parsing starts at
                    // index 2.
                    int i = this.permittedAreaIds == null ? 0 : this.permittedAreaIds.length;
                    ObjectId[] newArray = new ObjectId[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.permittedAreaIds, 0, newArray, 0, i);
                    }
                    // Between elements the next tag, already known to be 10 from the count, is
                    // consumed; in the example, indices 2 and 3 are read here and index 4 below,
                    // leaving the tag after the run to the outer readTag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ObjectId();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new ObjectId();
                    input.readMessage(newArray[i]);
                    this.permittedAreaIds = newArray;
                    break;
                }
            }
        }
    }

    public static AddPermittedAreaRequestResult parseFrom(byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddPermittedAreaRequestResult(), data);
    }

    public static AddPermittedAreaRequestResult parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AddPermittedAreaRequestResult().mergeFrom(input);
    }
}
