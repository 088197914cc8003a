/*
 * Carries two ObjectId references for an incident, incidentId as field 1 and internalIncidentId as
 * field 2, and converts them to and from the protobuf nano wire format. Either id may be null and
 * is then left off the wire. writeTo and computeSerializedSize test the same nulls in the same
 * order, so their results agree. mergeFrom merges each id into any object already present rather
 * than replacing it.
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

public final class IncidentReadyNotification extends MessageNano {
    /**
     * Zero-length array created once under the library lock; volatile lets the unlocked first
     * check in emptyArray see it fully built.
     */
    private static volatile IncidentReadyNotification[] _emptyArray;
    public ObjectId incidentId;

    public ObjectId internalIncidentId;

    public static IncidentReadyNotification[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new IncidentReadyNotification[0];
                }
            }
        }
        return _emptyArray;
    }

    public IncidentReadyNotification() {
        clear();
    }

    public IncidentReadyNotification clear() {
        incidentId = null;
        internalIncidentId = null;
        // -1 marks the cached serialized size as unknown, so it is recomputed from the reset
        // fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A nested message is written with a length prefix taken from its cached size, which the
        // base class computes when that size is still -1.
        if (this.incidentId != null) {
            output.writeMessage(1, this.incidentId);
        }
        if (this.internalIncidentId != null) {
            output.writeMessage(2, this.internalIncidentId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.incidentId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.incidentId);
        }
        if (this.internalIncidentId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.internalIncidentId);
        }
        return size;
    }

    @Override
    public IncidentReadyNotification mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 10 and 18 are fields 1 and 2 with wire type 2 (length-delimited); 0 signals the
            // end of input.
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
                    // Created only when absent, so a repeated field-1 entry is merged into the
                    // same ObjectId.
                    if (this.incidentId == null) {
                        this.incidentId = new ObjectId();
                    }
                    input.readMessage(this.incidentId);
                    break;
                }
                case 18: {
                    if (this.internalIncidentId == null) {
                        this.internalIncidentId = new ObjectId();
                    }
                    input.readMessage(this.internalIncidentId);
                    break;
                }
            }
        }
    }

    public static IncidentReadyNotification parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new IncidentReadyNotification(), data);
    }

    /**
     * Reads until the input's end or current limit, so the caller must bound the stream to this
     * one message.
     */
    public static IncidentReadyNotification parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        return new IncidentReadyNotification().mergeFrom(input);
    }
}
