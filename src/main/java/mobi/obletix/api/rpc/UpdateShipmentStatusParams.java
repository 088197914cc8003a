/*
 * Holds a team reference and a status string and converts them to and from the protobuf wire
 * format. clear sets the defaults, and writeTo and computeSerializedSize emit only the fields that
 * differ from those defaults. mergeFrom reads fields back by tag until the input ends.
 * computeSerializedSize has to skip exactly the fields writeTo skips, because a parent that writes
 * this object as a nested message uses the computed size as its length prefix.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.ObjectId;

public final class UpdateShipmentStatusParams extends
        MessageNano {
    private static volatile UpdateShipmentStatusParams[] _emptyArray;
    /**
     * Returns one shared zero-length array, created on the first call. The volatile field and the
     * second null check inside the library-wide lock stop two threads from each publishing their
     * own array.
     */
    public static UpdateShipmentStatusParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UpdateShipmentStatusParams[0];
                }
            }
        }
        return _emptyArray;
    }

    public ObjectId teamId;

    public String status;

    public UpdateShipmentStatusParams() {
        clear();
    }

    public UpdateShipmentStatusParams clear() {
        teamId = null;
        // An empty string means no status, so "" is never written and an absent field reads back
        // as "".
        status = "";
        // -1 marks any cached size as stale, so the next size query recomputes it from the fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.teamId != null) {
            output.writeMessage(1, this.teamId);
        }
        if (!this.status.equals("")) {
            output.writeString(2, this.status);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.teamId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.teamId);
        }
        // For example, status "ok" costs 1 tag byte, 1 length byte and 2 UTF-8 bytes, 4 bytes in
        // all.
        if (!this.status.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.status);
        }
        return size;
    }

    @Override
    public UpdateShipmentStatusParams mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // A tag is the field number shifted left three bits plus the wire type. So 10 is field
            // 1 and 18 is field 2, both length-delimited (type 2), and 0 means the input has
            // ended.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unlisted fields are skipped rather than rejected. Parsing stops early when
                    // parseUnknownField returns false, as it does for an end-group tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Reusing an existing object means a second field 1 merges into the first
                    // instead of replacing it.
                    if (this.teamId == null) {
                        this.teamId = new ObjectId();
                    }
                    input.readMessage(this.teamId);
                    break;
                }
                case 18: {
                    // Strings are overwritten, so the last status on the wire wins.
                    this.status = input.readString();
                    break;
                }
            }
        }
    }

    public static UpdateShipmentStatusParams parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new UpdateShipmentStatusParams(), data);
    }

    public static UpdateShipmentStatusParams parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new UpdateShipmentStatusParams().mergeFrom(input);
    }
}
