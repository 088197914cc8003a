/*
 * Reports whether adding a user worked, as a protobuf nano message whose single field is an int32
 * enum status under field 1. The three named constants are the only values mergeFrom accepts.
 * writeTo and computeSerializedSize omit the field when it holds 0, so UNKNOWN and an absent
 * status look the same on the wire.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class AddUserResponsePayload extends
    MessageNano {

  private static volatile AddUserResponsePayload[] _emptyArray;
  public static AddUserResponsePayload[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new AddUserResponsePayload[0];
        }
      }
    }
    return _emptyArray;
  }

  // Values of status
  public static final int UNKNOWN = 0;
  public static final int OK = 1;
  public static final int FAILED = 2;

  // optional enum status = 1;
  public int status;

  public AddUserResponsePayload() {
    clear();
  }

  public AddUserResponsePayload clear() {
    // 0 is UNKNOWN, the value an absent field decodes to.
    status = 0;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // The default 0 is not written; OK encodes as tag 8 followed by varint 1, two bytes in all.
    if (this.status != 0) {
      output.writeInt32(1, this.status);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.status != 0) {
      size += CodedOutputByteBufferNano
          .computeInt32Size(1, this.status);
    }
    return size;
  }

  @Override
  public AddUserResponsePayload mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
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
        // Tag 8 is field 1 with the varint wire type, 1*8+0; the value is read before it is
        // checked, so an out-of-range number is still consumed from the input.
        case 8: {
          int value = input.readInt32();
          // A value outside 0 to 2, for example 7, matches no case and leaves status at its
          // previous value.
          switch (value) {
            case UNKNOWN:
            case OK:
            case FAILED:
              this.status = value;
              break;
          }
          break;
        }
      }
    }
  }

  public static AddUserResponsePayload parseFrom(byte[] data)
      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new AddUserResponsePayload(), data);
  }

  public static AddUserResponsePayload parseFrom(CodedInputByteBufferNano input)
      throws java.io.IOException {
    return new AddUserResponsePayload().mergeFrom(input);
  }
}
