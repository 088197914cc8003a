/*
 * Protocol-buffer nano message holding one enum-like int, status, as field 1, with the allowed
 * values UNKNOWN, OK and FAILED defined as constants. writeTo omits status when it is 0, so
 * UNKNOWN and an unset status encode the same way, and mergeFrom accepts only the three known
 * values.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeleteGroupResponsePayload extends MessageNano {
  public static final int FAILED = 2;
  public static final int OK = 1;
  /**
   * Shared zero-length array, created once by emptyArray under double-checked locking.
   */
  private static volatile DeleteGroupResponsePayload[] _emptyArray;
  public static final int UNKNOWN = 0;

  public int status;

  public static DeleteGroupResponsePayload[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DeleteGroupResponsePayload[0];
        }
      }
    }
    return _emptyArray;
  }

  public DeleteGroupResponsePayload() {
    clear();
  }

  public DeleteGroupResponsePayload clear() {
    // 0 is UNKNOWN, the same value that writeTo leaves out.
    status = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (status != 0) {
      output.writeInt32(1, status);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (status != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, status);
    }
    return size;
  }

  @Override
  public DeleteGroupResponsePayload mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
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
        // Tag 8 is field 1 varint, (1 << 3) | 0.
        case 8: {
          int value = input.readInt32();
          // Values other than 0, 1 and 2 are read and dropped: a wire value of 5 leaves status at
          // whatever it held before, which is 0 on a fresh instance.
          switch (value) {
            case UNKNOWN:
            case OK:
            case FAILED: {
              status = value;
              break;
            }
          }
          break;
        }
      }
    }
  }

  public static DeleteGroupResponsePayload parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Parses the whole array into a new instance, throwing InvalidProtocolBufferNanoException on
    // malformed input.
    return MessageNano.mergeFrom(new DeleteGroupResponsePayload(), data);
  }

  public static DeleteGroupResponsePayload parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DeleteGroupResponsePayload().mergeFrom(input);
  }
}
