/*
 * Protocol-buffer nano message combining a ResponseContext (field 1) with a UserSearchResult
 * payload (field 2). Both are optional submessages: a null field is left out of writeTo and
 * computeSerializedSize, and mergeFrom creates it only when its tag appears. parseFrom builds a
 * new instance from a byte array or a coded stream.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.UserSearchResult;

public final class DashboardNotificationSearchResponse extends MessageNano {
  private static volatile DashboardNotificationSearchResponse[] _emptyArray;
  public ResponseContext context;

  public UserSearchResult payload;

  public static DashboardNotificationSearchResponse[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DashboardNotificationSearchResponse[0];
        }
      }
    }
    return _emptyArray;
  }

  public DashboardNotificationSearchResponse() {
    clear();
  }

  public DashboardNotificationSearchResponse clear() {
    context = null;
    payload = null;
    // Resetting cachedSize to -1 makes the next getSerializedSize call run computeSerializedSize
    // again.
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
    // Starts from the base-class size, then adds the tag, length prefix and body for each non-null
    // submessage.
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
  public DashboardNotificationSearchResponse mergeFrom(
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
        // Tag 10 = (1 << 3) | 2, field 1 length-delimited; readMessage reads the length prefix and
        // parses the body into the context object.
        case 10: {
          if (context == null) {
            context = new ResponseContext();
          }
          input.readMessage(context);
          break;
        }
        case 18: {
          if (payload == null) {
            payload = new UserSearchResult();
          }
          input.readMessage(payload);
          break;
        }
      }
    }
  }

  public static DashboardNotificationSearchResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Parses the whole array and throws InvalidProtocolBufferNanoException if the bytes are
    // malformed or truncated.
    return MessageNano.mergeFrom(new DashboardNotificationSearchResponse(), data);
  }

  public static DashboardNotificationSearchResponse parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    // Reads until the stream yields tag 0, so the input must hold only this message's bytes or be
    // bounded by a limit.
    return new DashboardNotificationSearchResponse().mergeFrom(input);
  }
}
