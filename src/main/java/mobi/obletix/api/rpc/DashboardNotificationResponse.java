/*
 * Protocol-buffer nano message pairing a ResponseContext (field 1) with a
 * DashboardNotificationResult payload (field 2), each an optional submessage that stays null when
 * missing. writeTo and computeSerializedSize cover the same non-null fields, mergeFrom fills those
 * fields when decoding, and parseFrom turns a byte array or stream into a new instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.DashboardNotificationResult;

public final class DashboardNotificationResponse extends MessageNano {
  /**
   * Cached zero-length array returned by emptyArray; created lazily under
   * InternalNano.LAZY_INIT_LOCK and read without the lock once set.
   */
  private static volatile DashboardNotificationResponse[] _emptyArray;
  public ResponseContext context;

  public DashboardNotificationResult payload;

  public static DashboardNotificationResponse[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DashboardNotificationResponse[0];
        }
      }
    }
    return _emptyArray;
  }

  public DashboardNotificationResponse() {
    clear();
  }

  public DashboardNotificationResponse clear() {
    context = null;
    payload = null;
    // -1 tells MessageNano that the cached size is out of date.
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
  public DashboardNotificationResponse mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unrecognised fields are skipped and not kept on the message; parsing stops early if
          // the skip reports an end-group tag.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          if (context == null) {
            context = new ResponseContext();
          }
          input.readMessage(context);
          break;
        }
        // Tag 18 is field 2, length-delimited; a payload already set by an earlier tag 18 is
        // merged into instead of replaced.
        case 18: {
          if (payload == null) {
            payload = new DashboardNotificationResult();
          }
          input.readMessage(payload);
          break;
        }
      }
    }
  }

  public static DashboardNotificationResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new DashboardNotificationResponse(), data);
  }

  public static DashboardNotificationResponse parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DashboardNotificationResponse().mergeFrom(input);
  }
}
