/*
 * Protocol-buffer nano message pairing a RequestContext (field 1) with a
 * GeneralNotificationRequestParams payload (field 2), both optional submessages left null when
 * absent. writeTo and computeSerializedSize emit only the non-null fields and must agree, because
 * a nested message's length prefix comes from its computed size; mergeFrom parses the fields back
 * and the parseFrom helpers start from a fresh instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DashboardNotificationRequest extends MessageNano {
  private static volatile DashboardNotificationRequest[] _emptyArray;
  public RequestContext context;

  public GeneralNotificationRequestParams payload;

  public static DashboardNotificationRequest[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DashboardNotificationRequest[0];
        }
      }
    }
    return _emptyArray;
  }

  public DashboardNotificationRequest() {
    clear();
  }

  public DashboardNotificationRequest clear() {
    // Nulling both references drops them from the next encoding, since writeTo checks each for
    // null.
    context = null;
    payload = null;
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
  public DashboardNotificationRequest mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      // Tag 0 marks the end of the input or of the current length limit, ending the loop.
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
        // Tag 10 is field 1 with length-delimited wire type, (1 << 3) | 2; an existing context is
        // reused, so a repeated field merges into it rather than replacing it.
        case 10: {
          if (context == null) {
            context = new RequestContext();
          }
          input.readMessage(context);
          break;
        }
        // Tag 18 is field 2 length-delimited, (2 << 3) | 2.
        case 18: {
          if (payload == null) {
            payload = new GeneralNotificationRequestParams();
          }
          input.readMessage(payload);
          break;
        }
      }
    }
  }

  public static DashboardNotificationRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new DashboardNotificationRequest(), data);
  }

  public static DashboardNotificationRequest parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DashboardNotificationRequest().mergeFrom(input);
  }
}
