/*
 * Protocol-buffer nano message that pairs a ResponseContext (field 1) with a
 * DeleteGroupResponsePayload (field 2). writeTo and computeSerializedSize handle the same non-null
 * fields, which keeps the length prefix written for this message, when nested, equal to the bytes
 * that follow; mergeFrom decodes both fields and parseFrom wraps it.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeleteGroupResponse extends MessageNano {
  /**
   * Lazily built zero-length array returned by emptyArray, set once under
   * InternalNano.LAZY_INIT_LOCK.
   */
  private static volatile DeleteGroupResponse[] _emptyArray;
  public ResponseContext context;

  public DeleteGroupResponsePayload payload;

  public static DeleteGroupResponse[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DeleteGroupResponse[0];
        }
      }
    }
    return _emptyArray;
  }

  public DeleteGroupResponse() {
    clear();
  }

  public DeleteGroupResponse clear() {
    context = null;
    payload = null;
    // Clears the cached size so a later getSerializedSize sees the reset fields.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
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
  public DeleteGroupResponse mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    // Loops over tags until tag 0 or a tag that cannot be skipped; each known tag fills its field
    // and the loop continues.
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
        // Tag 10 = (1 << 3) | 2, field 1 length-delimited; the context is allocated only the first
        // time the tag appears.
        case 10: {
          if (context == null) {
            context = new ResponseContext();
          }
          input.readMessage(context);
          break;
        }
        case 18: {
          if (payload == null) {
            payload = new DeleteGroupResponsePayload();
          }
          input.readMessage(payload);
          break;
        }
      }
    }
  }

  public static DeleteGroupResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new DeleteGroupResponse(), data);
  }

  /**
   * Builds a fresh instance and reads from the stream's current position to its end or limit.
   */
  public static DeleteGroupResponse parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DeleteGroupResponse().mergeFrom(input);
  }
}
