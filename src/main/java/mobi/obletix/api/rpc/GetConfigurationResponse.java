/*
 * Holds a configuration response as two optional sub-messages, a context under field 1 and a
 * payload under field 2, and converts them to and from the protocol buffer wire format. A null
 * field means absent: it is neither written nor counted in the size. mergeFrom reads tags until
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
 * Get Configuration API response.
 *
 *
 */
public final class GetConfigurationResponse extends MessageNano {

  /**
   * <code>optional ResponseContext context = 1;</code>
   */
  public ResponseContext context;
  /**
   * <code>optional GetConfigurationResponsePayload payload = 2;</code>
   */
  public GetConfigurationResponsePayload payload;

  public GetConfigurationResponse() {
    clear();
  }

  public GetConfigurationResponse clear() {
    context = null;
    payload = null;
    // A cachedSize of -1 marks the size as not yet computed, so a later size query cannot return a
    // value from before the reset.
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
    // Must test the same fields as writeTo, or the precomputed length prefix will disagree with
    // the bytes written.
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
  public GetConfigurationResponse mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // Tag 10 is field 1 and tag 18 is field 2, both length-delimited; a tag of 0 means the input
      // is exhausted.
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
        // A second occurrence of the same field merges into the existing object instead of
        // replacing it.
        if (this.context == null) {
          this.context = new ResponseContext();
        }
        input.readMessage(this.context);
        break;
      }
      case 18: {
        if (this.payload == null) {
          this.payload = new GetConfigurationResponsePayload();
        }
        input.readMessage(this.payload);
        break;
      }
      }
    }
  }

  public static GetConfigurationResponse parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Parses the whole array as one message; malformed bytes surface as
    // InvalidProtocolBufferNanoException.
    return MessageNano.mergeFrom(new GetConfigurationResponse(), data);
  }

  public static GetConfigurationResponse parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetConfigurationResponse().mergeFrom(input);
  }
  private static volatile GetConfigurationResponse[] _emptyArray;

  public static GetConfigurationResponse[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        // The check is repeated under the shared lock so that only one zero-length instance is
        // ever stored.
        if (_emptyArray == null) {
          _emptyArray = new GetConfigurationResponse[0];
        }
      }
    }
    return _emptyArray;
  }
}
