/*
 * Wraps the response for a detected road item as an optional context under field 1 and an optional
 * payload under field 2, and converts it to and from the protocol buffer wire format. A null field
 * is neither written nor counted in the size. parseFrom sends a fresh instance through mergeFrom,
 * which reads tags until the input ends.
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
 * Response to get a detected road item.
 *
 *
 */
public final class GetDetectionResponse extends MessageNano {

  /**
   * <code>optional ResponseContext context = 1;</code>
   */
  public ResponseContext context;
  /**
   * <code>optional GetDetectionResponsePayload payload = 2;</code>
   */
  public GetDetectionResponsePayload payload;

  public GetDetectionResponse() {
    clear();
  }

  public GetDetectionResponse clear() {
    context = null;
    payload = null;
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
    // The base class writes its own part after the two declared fields.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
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
  public GetDetectionResponse mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      default: {
        // An unrecognized tag is skipped; a false return means an end-group tag, which ends this
        // message.
        if (!WireFormatNano.parseUnknownField(input, tag)) {
          return this;
        }
        break;
      }
      case 10: {
        // Reuses an existing context, so repeated field-1 entries merge into one object.
        if (this.context == null) {
          this.context = new ResponseContext();
        }
        input.readMessage(this.context);
        break;
      }
      case 18: {
        // Field 2 is merged the same way, into a single payload object.
        if (this.payload == null) {
          this.payload = new GetDetectionResponsePayload();
        }
        input.readMessage(this.payload);
        break;
      }
      }
    }
  }

  public static GetDetectionResponse parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Parses the full array as one message; malformed input raises
    // InvalidProtocolBufferNanoException.
    return MessageNano.mergeFrom(new GetDetectionResponse(), data);
  }

  public static GetDetectionResponse parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetDetectionResponse().mergeFrom(input);
  }
  private static volatile GetDetectionResponse[] _emptyArray;

  public static GetDetectionResponse[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        // The second null check under the lock keeps racing threads from each storing a separate
        // array.
        if (_emptyArray == null) {
          _emptyArray = new GetDetectionResponse[0];
        }
      }
    }
    return _emptyArray;
  }
}
