/*
 * Holds four unsigned 32-bit counters and converts them to and from the protobuf nano wire format.
 * clear resets every counter to zero. writeTo and computeSerializedSize walk the same fields in
 * the same order, field numbers 1 to 4, and skip zeros in both, so the reported size matches the
 * bytes written. mergeFrom reads tags until the input ends, and both parseFrom methods start from
 * a freshly cleared instance.
 */
package mobi.obletix.api.rpc.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class IncidentClassificationMetadata extends MessageNano {
  /**
   * Shared zero-length array, created once on first use; volatile lets the unlocked first check in
   * emptyArray see a fully built array.
   */
  private static volatile IncidentClassificationMetadata[] _emptyArray;
  public int windowSize;

  public int strideSizeSec;

  public int tailSizeSec;

  public int headSizeSec;

  public static IncidentClassificationMetadata[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new IncidentClassificationMetadata[0];
        }
      }
    }
    return _emptyArray;
  }

  public IncidentClassificationMetadata() {
    clear();
  }

  public IncidentClassificationMetadata clear() {
    windowSize = 0;
    strideSizeSec = 0;
    tailSizeSec = 0;
    headSizeSec = 0;
    // -1 marks the serialized size as unknown, so the base class recomputes it instead of reusing
    // a size from before the reset.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // Fields go out in field-number order, not declaration order: windowSize is field 4 though it
    // is declared first. A zero value is omitted, so a reader cannot tell zero from absent.
    if (this.headSizeSec != 0) {
      output.writeUInt32(1, this.headSizeSec);
    }
    if (this.tailSizeSec != 0) {
      output.writeUInt32(2, this.tailSizeSec);
    }
    if (this.strideSizeSec != 0) {
      output.writeUInt32(3, this.strideSizeSec);
    }
    if (this.windowSize != 0) {
      output.writeUInt32(4, this.windowSize);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.headSizeSec != 0) {
      // Each entry counts a tag plus a varint; for example headSizeSec = 300 takes 1 tag byte and
      // 2 value bytes, 3 in all.
      size += CodedOutputByteBufferNano.computeUInt32Size(1, this.headSizeSec);
    }
    if (this.tailSizeSec != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(2, this.tailSizeSec);
    }
    if (this.strideSizeSec != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, this.strideSizeSec);
    }
    if (this.windowSize != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(4, this.windowSize);
    }
    return size;
  }

  @Override
  public IncidentClassificationMetadata mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      // Each tag is the field number times 8 plus wire type 0 (varint), so 8, 16, 24 and 32 are
      // fields 1 to 4; 0 means the input is exhausted.
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; false means an end-group tag, which ends this message.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.headSizeSec = input.readUInt32();
          break;
        }
        case 16: {
          this.tailSizeSec = input.readUInt32();
          break;
        }
        case 24: {
          this.strideSizeSec = input.readUInt32();
          break;
        }
        case 32: {
          // readUInt32 yields a Java int, so a wire value above 2^31-1 arrives here negative.
          this.windowSize = input.readUInt32();
          break;
        }
      }
    }
  }

  public static IncidentClassificationMetadata parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new IncidentClassificationMetadata(), data);
  }

  public static IncidentClassificationMetadata parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new IncidentClassificationMetadata().mergeFrom(input);
  }
}
