/*
 * Identifies one entity within a team as two optional ObjectId messages, the team id in field 1
 * and the entity id in field 2, and converts them to and from protobuf nano bytes. Both fields
 * start null after clear. writeTo emits only the fields that are set, and computeSerializedSize
 * totals the same fields. mergeFrom fills them from tags 10 and 18 and skips anything else.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import mobi.obletix.api.rpc.model.ObjectId;

/**
 * Method request params.
 */
public final class GetTeamEntityRequestParams extends MessageNano {
    private static volatile GetTeamEntityRequestParams[] _emptyArray;
    public static GetTeamEntityRequestParams[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new GetTeamEntityRequestParams[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * The id of the Team to which the entity belongs.
     */
    public ObjectId teamId;
    /**
     * The id of the entity.
     */
    public ObjectId entityId;

    public GetTeamEntityRequestParams() {
        clear();
    }

    /**
     * Leaves both ids null, meaning unset, and invalidates the cached size with -1.
     */
    public GetTeamEntityRequestParams clear() {
        teamId = null;
        entityId = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // The team id is written before the entity id. A missing id contributes no bytes, so a
        // parsed copy keeps it null.
        if (this.teamId != null) {
            output.writeMessage(1, this.teamId);
        }
        if (this.entityId != null) {
            output.writeMessage(2, this.entityId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each present id adds its tag, length prefix and ObjectId size. These checks must match
        // writeTo's, or the computed length will not equal the bytes written.
        if (this.teamId != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(1, this.teamId);
        }
        if (this.entityId != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.entityId);
        }
        return size;
    }

    @Override
    public GetTeamEntityRequestParams mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            // Tag 10 is field 1 (teamId) and tag 18 is field 2 (entityId), both length-delimited,
            // and tag 0 marks end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped and not stored. A false return ends the parse
                    // early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // If teamId arrives twice, the second occurrence merges into the existing
                    // ObjectId rather than replacing it.
                    if (this.teamId == null) {
                        this.teamId = new ObjectId();
                    }
                    input.readMessage(this.teamId);
                    break;
                }
                case 18: {
                    if (this.entityId == null) {
                        this.entityId = new ObjectId();
                    }
                    input.readMessage(this.entityId);
                    break;
                }
            }
        }
    }

    public static GetTeamEntityRequestParams parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array into a fresh instance. Malformed input surfaces as
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new GetTeamEntityRequestParams(), data);
    }

    public static GetTeamEntityRequestParams parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new GetTeamEntityRequestParams().mergeFrom(input);
    }
}
