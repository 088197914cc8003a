/*
 * Holds a repeated int32 field 1 of type codes and converts it to and from the protobuf nano wire
 * format. writeTo always emits the unpacked form, one tag-8 entry per value, and
 * computeSerializedSize matches it with one tag byte plus the varint size for each value.
 * mergeFrom accepts both the unpacked tag 8 and the packed tag 10 forms, keeps only values 0
 * through 17, and appends them to the values already held. emptyArray shares one lazily built
 * zero-length array, and parseFrom starts from a cleared instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoadBlockageTagTypes extends MessageNano {
    private static volatile RoadBlockageTagTypes[] _emptyArray;
    /**
     * clear sets this to the library's shared empty int array; decoding appends to it instead of
     * replacing it.
     */
    public int[] types;

    public static RoadBlockageTagTypes[] emptyArray() {

        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new RoadBlockageTagTypes[0];
                }
            }
        }
        return _emptyArray;
    }

    public RoadBlockageTagTypes() {
        super();
        clear();
    }

    public RoadBlockageTagTypes clear() {
        types = WireFormatNano.EMPTY_INT_ARRAY;

        // -1 marks the cached size as unknown so it is recomputed on the next query.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                // Unpacked encoding: every value carries its own tag 8, even when many values are
                // present.
                output.writeInt32(1, types[i]);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();

        if (types != null && types.length > 0) {
            int types_element_size = 0;
            for (int i = 0; i < types.length; i++) {
                types_element_size += CodedOutputByteBufferNano
                        .computeInt32SizeNoTag(types[i]);
            }
            size += types_element_size;
            // Tag 8 fits in one byte, so each element adds exactly one tag byte. For [1, 17, 300]
            // the varints take 1 + 1 + 2 = 4 bytes, and the tags add 3, giving 7.
            size += types.length * 1;
        }

        return size;
    }

    @Override
    public RoadBlockageTagTypes mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            }

            switch (tag) {
            case 8: {
                // Counts the run of consecutive tag-8 entries starting here, so one temporary
                // array can hold the whole run.
                int length = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                int[] types_tmp = new int[length];
                // number of known enum values kept
                int count = 0;
                for (int i = 0; i < length; i++) {
                    // The first tag was already consumed by the outer loop; each later value needs
                    // its tag read first.
                    if (i != 0) {
                        input.readTag();
                    }
                    // A value outside 0 through 17 is read but dropped, so count can end below
                    // length.
                    int value = input.readInt32();
                    switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        types_tmp[count] = value;
                        ++count;
                        break;
                    }
                }
                if (count != 0) {
                    int j;
                    if (types == null) {
                        j = 0;
                    } else {
                        j = types.length;
                    }
                    // With nothing held and nothing dropped, the temporary array is exactly full
                    // and is kept as is. Otherwise the held values and the first count kept values
                    // are copied into a new array; held [2] and run [4, 40] give [2, 4].
                    if (j == 0 && count == length) {
                        types = types_tmp;
                    } else {
                        int[] types_new_array = new int[j + count];
                        if (j != 0) {
                            System.arraycopy(types, 0, types_new_array, 0, j);
                        }
                        System.arraycopy(types_tmp, 0, types_new_array, j,
                                count);
                        types = types_new_array;
                    }
                }
                break;
            }
            case 10: {
                // Packed form: a varint byte length, then tagless values, read inside a pushed
                // limit so reading stops at the block's end.
                int length = input.readRawVarint32();
                int limit = input.pushLimit(length);
                int count = 0;
                // The start is saved because the block is read twice: first to count the accepted
                // values, then again to copy them.
                int start = input.getPosition();
                while (input.getBytesUntilLimit() > 0) {
                    switch (input.readInt32()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        ++count;
                    }
                }
                // When no value is accepted, the bytes are already consumed and the field is left
                // unchanged.
                if (count != 0) {
                    input.rewindToPosition(start);
                    int k;
                    if (types == null) {
                        k = 0;
                    } else {
                        k = types.length;
                    }
                    int[] types_array_tmp = new int[k + count];
                    if (k != 0) {
                        System.arraycopy(types, 0, types_array_tmp, 0, k);
                    }
                    // count is reused as the write index, starting after the k existing values.
                    // With [1] held and packed [3, 99, 5], the result is [1, 3, 5].
                    count = k;
                    // Second pass over the same bytes applies the same 0 through 17 filter, so it
                    // writes exactly the counted number of values.
                    while (input.getBytesUntilLimit() > 0) {
                        int type = input.readInt32();
                        switch (type) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            types_array_tmp[count] = type;
                            ++count;
                            break;
                        }
                    }
                    types = types_array_tmp;
                }
                // Restores the outer limit so reading resumes right after the packed block.
                input.popLimit(limit);
                break;
            }
            default:
                // Other tags are skipped; a false return from parseUnknownField ends this message.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
        return this;
    }

    public static RoadBlockageTagTypes parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Decodes a whole byte array into a fresh instance; malformed input surfaces as
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new RoadBlockageTagTypes(), data);
    }

    public static RoadBlockageTagTypes parseFrom(CodedInputByteBufferNano input)
            throws IOException {
        return new RoadBlockageTagTypes().mergeFrom(input);
    }
}
