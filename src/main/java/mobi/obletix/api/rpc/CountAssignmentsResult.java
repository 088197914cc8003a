/*
 * Protocol-buffer nano message holding two unsigned 32-bit counts, total as field 1 and unassigned
 * as field 2. writeTo and computeSerializedSize skip the same zero values, so their conditions
 * must stay in step or the computed size will not match the bytes written; mergeFrom reads the
 * fields back and the parseFrom helpers wrap it.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class CountAssignmentsResult extends MessageNano {
  /**
   * Built once by emptyArray with double-checked locking; volatile so other threads see the
   * finished array.
   */
  private static volatile CountAssignmentsResult[] _emptyArray;
  public int total;

  public int unassigned;

  public static CountAssignmentsResult[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new CountAssignmentsResult[0];
        }
      }
    }
    return _emptyArray;
  }

  public CountAssignmentsResult() {
    clear();
  }

  public CountAssignmentsResult clear() {
    total = 0;
    unassigned = 0;
    // Marks the cached serialized size as stale so it is recomputed after the reset.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (total != 0) {
      output.writeUInt32(1, total);
    }
    if (unassigned != 0) {
      output.writeUInt32(2, unassigned);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (total != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(1, total);
    }
    if (unassigned != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(2, unassigned);
    }
    return size;
  }

  @Override
  public CountAssignmentsResult mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown tags are skipped; a false return, as for an end-group tag, ends parsing with
          // the fields read so far.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 8 is field 1 with varint wire type, (1 << 3) | 0; if the field repeats, the last
        // value wins.
        case 8: {
          total = input.readUInt32();
          break;
        }
        case 16: {
          unassigned = input.readUInt32();
          break;
        }
      }
    }
  }

  public static CountAssignmentsResult parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new CountAssignmentsResult(), data);
  }

  public static CountAssignmentsResult parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new CountAssignmentsResult().mergeFrom(input);
  }
}
