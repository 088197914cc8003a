/*
 * Holds a repeated list of RoadViewFact messages as field 1 and converts it to and from the
 * protobuf nano wire format. writeTo and computeSerializedSize walk the same array and skip the
 * same null entries, so the reported size matches the bytes written. mergeFrom appends decoded
 * facts to whatever the array already holds rather than replacing it. The parseFrom helpers start
 * from a freshly cleared instance, and emptyArray hands out one shared zero-length array built
 * lazily under the library's init lock.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.roadview.RoadViewFact;

public final class RoadBlockageSearchResult extends MessageNano {
    /**
     * Shared zero-length array; volatile so the unlocked first check in emptyArray only ever sees
     * a fully built array.
     */
    private static volatile RoadBlockageSearchResult[] _emptyArray;

    /**
     * clear sets this to the shared empty array; writeTo and computeSerializedSize accept null
     * here and skip null elements.
     */
    public RoadViewFact[] fact;

    public static RoadBlockageSearchResult[] emptyArray() {
        // Lazily initializes the empty array
        if ( _emptyArray == null ) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if ( _emptyArray == null ) {
                    _emptyArray = new RoadBlockageSearchResult[0];
                }
            }
        }
        return _emptyArray;

    }

    public RoadBlockageSearchResult() {
        super();
        clear();
    }

    public RoadBlockageSearchResult clear() {
        fact = RoadViewFact.emptyArray();
        // -1 marks the cached size as unknown, so the next size query recomputes it.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if ( fact != null && fact.length > 0 ) {
            for (int i = 0; i < fact.length; i++) {
                RoadViewFact element = fact[i];
                if ( element != null ) {
                    // Each fact is written as its own length-delimited entry with tag 10, never as
                    // one combined block.
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();

        if ( fact != null && fact.length > 0 ) {
            for (int i = 0; i < fact.length; i++) {
                RoadViewFact element = fact[i];
                if ( element != null ) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }

        return size;
    }

    @Override
    public RoadBlockageSearchResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int readTag;

        while (true) {
            readTag = input.readTag();
            if ( readTag != 0 ) {

                // Tag 10 is field 1 with wire type 2; any other tag is skipped, and a false return
                // from parseUnknownField ends this message.
                if ( readTag != 10 ) {
                    if ( !WireFormatNano.parseUnknownField(input, readTag) ) {
                        return this;
                    }
                } else {
                    // Counts the run of consecutive tag-10 entries starting here, so a run of
                    // three facts grows the array once, by three.
                    int repet = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    RoadViewFact[] fact_new_array;
                    int fact_len = 0;
                    if ( fact != null ) {
                        fact_len = fact.length;
                    }
                    int repet_total = repet + fact_len;
                    fact_new_array = new RoadViewFact[repet_total];
                    if ( fact_len != 0 ) {
                        System.arraycopy(fact, 0, fact_new_array, 0, fact_len);
                    }
                    int fact_arr_idx = fact_len;
                    // All but the last fact are read here, each followed by consuming the next
                    // tag; the last is read after the loop so the tag after the run is left for
                    // the outer readTag. With 2 facts held and a run of 3, indexes 2 and 3 are
                    // filled here and index 4 after.
                    for (; fact_arr_idx < repet_total - 1 ; ++fact_arr_idx) {
                        fact_new_array[fact_arr_idx] = new RoadViewFact();
                        input.readMessage(fact_new_array[fact_arr_idx]);
                        input.readTag();
                    }
                    fact_new_array[fact_arr_idx] = new RoadViewFact();
                    input.readMessage(fact_new_array[fact_arr_idx]);

                    fact = fact_new_array;
                }
            } else {
                break;
            }
        }

        return this;

    }

    /**
     * Decodes a whole byte array; malformed input surfaces as InvalidProtocolBufferNanoException.
     */
    public static RoadBlockageSearchResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RoadBlockageSearchResult(), data);
    }

    public static RoadBlockageSearchResult parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new RoadBlockageSearchResult().mergeFrom(input);
    }

}
