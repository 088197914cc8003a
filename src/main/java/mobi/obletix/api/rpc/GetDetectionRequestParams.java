/*
 * Carries the parameters for fetching one detected road item: an optional item id under field 1.
 * It converts them to and from the protocol buffer wire format, and mergeFrom reads tags until the
 * input ends.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.ObjectId;

/**
 *
 * Request params to get a detected road item.
 *
 *
 */
public final class GetDetectionRequestParams extends MessageNano {

  /**
   * <code>optional ObjectId itemId = 1;</code>
   */
  public ObjectId itemId;

  public GetDetectionRequestParams() {
    clear();
  }

  public GetDetectionRequestParams clear() {
    itemId = null;
    // A cachedSize of -1 marks the size as uncomputed, so a stale length is never reused after a
    // reset.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.itemId != null) {
      output.writeMessage(1, this.itemId);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Adds the tag, the length prefix and the nested message's bytes only when itemId is set,
    // matching writeTo.
    if (this.itemId != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(1, this.itemId);
    }
    return size;
  }

  @Override
  public GetDetectionRequestParams mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      default: {
        // Tags other than 10 are skipped, including field 1 sent with another wire type; an
        // end-group tag returns early.
        if (!WireFormatNano.parseUnknownField(input, tag)) {
          return this;
        }
        break;
      }
      case 10: {
        // A duplicate field-1 entry is merged into the existing itemId rather than replacing it.
        if (this.itemId == null) {
          this.itemId = new ObjectId();
        }
        input.readMessage(this.itemId);
        break;
      }
      }
    }
  }

  public static GetDetectionRequestParams parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new GetDetectionRequestParams(), data);
  }

  public static GetDetectionRequestParams parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetDetectionRequestParams().mergeFrom(input);
  }
  private static volatile GetDetectionRequestParams[] _emptyArray;

  public static GetDetectionRequestParams[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new GetDetectionRequestParams[0];
        }
      }
    }
    return _emptyArray;
  }
}
