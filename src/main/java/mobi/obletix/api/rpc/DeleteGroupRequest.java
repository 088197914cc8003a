/*
 * Protocol-buffer nano message wrapping a RequestContext as field 1 and a DeleteGroupRequestParams
 * payload as field 2. Encoding writes only the non-null fields, with computeSerializedSize
 * mirroring the conditions in writeTo, and decoding through mergeFrom creates each nested object
 * the first time its tag appears.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeleteGroupRequest extends MessageNano {
  /**
   * Zero-length array shared by all callers of emptyArray; volatile for the double-checked
   * initialisation.
   */
  private static volatile DeleteGroupRequest[] _emptyArray;
  public RequestContext context;

  public DeleteGroupRequestParams payload;

  public static DeleteGroupRequest[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DeleteGroupRequest[0];
        }
      }
    }
    return _emptyArray;
  }

  public DeleteGroupRequest() {
    clear();
  }

  public DeleteGroupRequest clear() {
    context = null;
    payload = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    // Field 1 is written before field 2; mergeFrom accepts the fields in either order.
    if (context != null) {
      output.writeMessage(1, context);
    }
    if (payload != null) {
      output.writeMessage(2, payload);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (context != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, context);
    }
    if (payload != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, payload);
    }
    return size;
  }

  @Override
  public DeleteGroupRequest mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Skips an unknown field; a false return, for example on an end-group tag, ends parsing
          // and returns the fields read so far.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          if (context == null) {
            context = new RequestContext();
          }
          input.readMessage(context);
          break;
        }
        // Tag 18 = (2 << 3) | 2. If payload is already set, the new bytes merge into it, so a
        // message with two payload entries yields their combination.
        case 18: {
          if (payload == null) {
            payload = new DeleteGroupRequestParams();
          }
          input.readMessage(payload);
          break;
        }
      }
    }
  }

  public static DeleteGroupRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new DeleteGroupRequest(), data);
  }

  public static DeleteGroupRequest parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DeleteGroupRequest().mergeFrom(input);
  }
}
