/*
 * Describes a time span by start and end milliseconds with an optional NxTagging result, and
 * converts it to and from the protobuf nano wire format. writeTo and computeSerializedSize check
 * the same conditions in the same order, so the size matches the bytes written. mergeFrom reads
 * until the input ends, and the parseFrom methods start from a cleared instance.
 */
package mobi.obletix.api.rpc.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class IncidentClassificationWindow extends MessageNano {
  /**
   * Shared zero-length array built once under the library lock; volatile makes the unlocked first
   * check see it fully built.
   */
  private static volatile IncidentClassificationWindow[] _emptyArray;
  public long startTimeMs;

  public long endTimeMs;

  public NxTagging classification;

  public static IncidentClassificationWindow[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new IncidentClassificationWindow[0];
        }
      }
    }
    return _emptyArray;
  }

  public IncidentClassificationWindow() {
    clear();
  }

  public IncidentClassificationWindow clear() {
    startTimeMs = 0L;
    endTimeMs = 0L;
    classification = null;
    // -1 makes the base class recompute the serialized size the next time it is asked.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // Times are written as unsigned 64-bit varints and skipped when 0, so a window starting at 0
    // reads back the same as one with no start; a negative long takes the full 10 varint bytes.
    if (this.startTimeMs != 0L) {
      output.writeUInt64(1, this.startTimeMs);
    }
    if (this.endTimeMs != 0L) {
      output.writeUInt64(2, this.endTimeMs);
    }
    if (this.classification != null) {
      output.writeMessage(3, this.classification);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.startTimeMs != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(1, this.startTimeMs);
    }
    if (this.endTimeMs != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(2, this.endTimeMs);
    }
    if (this.classification != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, this.classification);
    }
    return size;
  }

  @Override
  public IncidentClassificationWindow mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      // Tags 8 and 16 are fields 1 and 2 as varints; 26 is field 3 with a length-delimited body.
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; an end-group tag stops parsing and returns what was read
          // so far.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.startTimeMs = input.readUInt64();
          break;
        }
        case 16: {
          this.endTimeMs = input.readUInt64();
          break;
        }
        case 26: {
          // Repeated field-3 entries merge into the same NxTagging object instead of replacing it.
          if (this.classification == null) {
            this.classification = new NxTagging();
          }
          input.readMessage(this.classification);
          break;
        }
      }
    }
  }

  public static IncidentClassificationWindow parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new IncidentClassificationWindow(), data);
  }

  public static IncidentClassificationWindow parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new IncidentClassificationWindow().mergeFrom(input);
  }
}
