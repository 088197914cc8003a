/*
 * Wraps a request for a detected road item as an optional context under field 1 and optional
 * parameters under field 2, and converts it to and from the protocol buffer wire format. A null
 * field is treated as absent by writeTo and computeSerializedSize. mergeFrom loops over tags until
 * the input ends.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 *
 * Request to get a detected road item.
 *
 *
 */
public final class GetDetectionRequest extends MessageNano {

  /**
   * <code>optional RequestContext context = 1;</code>
   */
  public RequestContext context;
  /**
   * <code>optional GetDetectionRequestParams payload = 2;</code>
   */
  public GetDetectionRequestParams payload;

  public GetDetectionRequest() {
    clear();
  }

  public GetDetectionRequest clear() {
    context = null;
    payload = null;
    // Marks the cached size as stale, so the next size query recomputes it from the cleared
    // fields.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.context != null) {
      output.writeMessage(1, this.context);
    }
    if (this.payload != null) {
      output.writeMessage(2, this.payload);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Mirrors writeTo field for field; if one check changes without the other, the length prefix
    // no longer matches the bytes written.
    if (this.context != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(1, this.context);
    }
    if (this.payload != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(2, this.payload);
    }
    return size;
  }

  @Override
  public GetDetectionRequest mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // 10 and 18 are the length-delimited tags for fields 1 and 2; 0 means the end of the input.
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
      case 10: {
        // A repeated field-1 entry merges into the existing context instead of discarding it.
        if (this.context == null) {
          this.context = new RequestContext();
        }
        input.readMessage(this.context);
        break;
      }
      case 18: {
        if (this.payload == null) {
          this.payload = new GetDetectionRequestParams();
        }
        input.readMessage(this.payload);
        break;
      }
      }
    }
  }

  public static GetDetectionRequest parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new GetDetectionRequest(), data);
  }

  public static GetDetectionRequest parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    // Reads from the stream until tag 0 or an end-group tag, so every remaining field in the
    // stream goes into this one message.
    return new GetDetectionRequest().mergeFrom(input);
  }
  private static volatile GetDetectionRequest[] _emptyArray;

  public static GetDetectionRequest[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new GetDetectionRequest[0];
        }
      }
    }
    return _emptyArray;
  }
}
