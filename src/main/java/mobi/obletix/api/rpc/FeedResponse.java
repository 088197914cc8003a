/*
 * Combines a ResponseContext in field 1 with a FeedResult payload in field 2 into one response
 * message. Both fields are null after clear. writeTo and computeSerializedSize include only the
 * non-null fields, using matching checks and order. mergeFrom reads until a zero tag, fills fields
 * 1 and 2 from tags 10 and 18, and merges repeats into existing objects.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.feed.FeedResult;

public final class FeedResponse extends MessageNano {
  /**
   * A shared empty array is built once on first use. The volatile field plus the lock keep the
   * double-checked initialisation correct.
   */
  private static volatile FeedResponse[] _emptyArray;
  public ResponseContext context;
  public FeedResult payload;

  public static FeedResponse[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FeedResponse[0];
              }
          }
      }
      return _emptyArray;
  }

  public FeedResponse() {
    clear();
  }

  public FeedResponse clear() {
    this.context = null;
    this.payload = null;
    // -1 forces the serialized size to be recomputed instead of reusing a value from before the
    // reset.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // Only present fields are written. The size computation below repeats these checks in the same
    // order, so the length prefix matches the bytes emitted.
    if (this.context != null) {
      input.writeMessage(1, this.context);
    }
    if (this.payload != null) {
      input.writeMessage(2, this.payload);
    }
    super.writeTo(input);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.context != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, this.context);
    }
    if (this.payload != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
    }
    return size;
  }

  @Override
  public FeedResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            if (this.context == null) {
                this.context = new ResponseContext();
            }
            input.readMessage(this.context);
        } else if (tag == 18) {
            // The FeedResult is allocated lazily. A second tag 18 merges into the same object
            // rather than replacing it.
            if (this.payload == null) {
                this.payload = new FeedResult();
            }
            input.readMessage(this.payload);
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            // Unrecognised tags are skipped. An end-group tag stops parsing and returns the
            // message as it stands.
            return this;
        }
    }
  }

  public static FeedResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FeedResponse(), data);
  }

  public static FeedResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FeedResponse().mergeFrom(input);
  }
}
