/*
 * Carries a team id, a user id and a block of insurance data as three nested messages in the
 * protobuf wire format. A null field means absent: writeTo omits it, computeSerializedSize leaves
 * it out of the count, and mergeFrom leaves it null unless its tag arrives. The writer and the
 * size calculation test the same three null checks in the same order. That keeps the length prefix
 * a parent writes for this message equal to the bytes actually emitted.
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

public final class UpdateTeamMemberInsuranceDataPayload extends
        MessageNano {
    private static volatile UpdateTeamMemberInsuranceDataPayload[] _emptyArray;
    /**
     * Creates the shared zero-length array once, under the library-wide lock. The volatile read
     * outside the lock lets later calls skip synchronizing.
     */
    public static UpdateTeamMemberInsuranceDataPayload[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new UpdateTeamMemberInsuranceDataPayload[0];
                }
            }
        }
        return _emptyArray;
    }

    public ObjectId teamId;

    public ObjectId userId;

    public UserInsuranceData insuranceData;

    public UpdateTeamMemberInsuranceDataPayload() {
        clear();
    }

    /**
     * Nulls all three references and marks the cached size stale with -1. It returns this, so a
     * reused object can be cleared and refilled in one chain.
     */
    public UpdateTeamMemberInsuranceDataPayload clear() {
        teamId = null;
        userId = null;
        insuranceData = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Emits fields in ascending number order 1, 2, 3. Each one is prefixed by its tag and the
        // byte length of the nested message.
        if (this.teamId != null) {
            output.writeMessage(1, this.teamId);
        }
        if (this.userId != null) {
            output.writeMessage(2, this.userId);
        }
        if (this.insuranceData != null) {
            output.writeMessage(3, this.insuranceData);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each present field adds its tag byte, its varint length and its body. For example, a
        // 12-byte teamId adds 1 + 1 + 12 = 14.
        if (this.teamId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.teamId);
        }
        if (this.userId != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.userId);
        }
        if (this.insuranceData != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.insuranceData);
        }
        return size;
    }

    @Override
    public UpdateTeamMemberInsuranceDataPayload mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2: (1<<3)|2, (2<<3)|2,
            // (3<<3)|2. Tag 0 ends the loop.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Any other tag is skipped with its payload. Reading stops without error when
                    // the library signals an end-group tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Allocated only on first sight, so several field 1 entries merge into one
                    // ObjectId.
                    if (this.teamId == null) {
                        this.teamId = new ObjectId();
                    }
                    input.readMessage(this.teamId);
                    break;
                }
                case 18: {
                    if (this.userId == null) {
                        this.userId = new ObjectId();
                    }
                    input.readMessage(this.userId);
                    break;
                }
                case 26: {
                    // The same merge rule holds for insurance data: later occurrences fill into
                    // the object the first one created.
                    if (this.insuranceData == null) {
                        this.insuranceData = new UserInsuranceData();
                    }
                    input.readMessage(this.insuranceData);
                    break;
                }
            }
        }
    }

    public static UpdateTeamMemberInsuranceDataPayload parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array into a new object, raising
        // InvalidProtocolBufferNanoException on malformed input.
        return MessageNano.mergeFrom(new UpdateTeamMemberInsuranceDataPayload(), data);
    }

    public static UpdateTeamMemberInsuranceDataPayload parseFrom(
            CodedInputByteBufferNano input)
            throws IOException {
        // Parses from the stream into a fresh object, so no state carries over from an earlier
        // parse.
        return new UpdateTeamMemberInsuranceDataPayload().mergeFrom(input);
    }
}
