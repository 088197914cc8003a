/*
 * Wraps a RequestContext in field 1 and a FavoriteLocationsParams payload in field 2 into a single
 * request message. Both fields start null. writeTo and computeSerializedSize emit only the
 * non-null fields, in field-number order, with identical checks. mergeFrom reads tags until the
 * input ends and hands each nested message to readMessage. The nested payload's own mergeFrom
 * appends to its location list.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FavoriteLocationsRequest extends MessageNano {
  /**
   * The shared zero-length array behind emptyArray is set once under the library lock. Volatile
   * makes the first unlocked null check trustworthy.
   */
  private static volatile FavoriteLocationsRequest[] _emptyArray;
  public RequestContext context;
  public FavoriteLocationsParams payload;

  public static FavoriteLocationsRequest[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FavoriteLocationsRequest[0];
              }
          }
      }
      return _emptyArray;
  }

  public FavoriteLocationsRequest() {
    clear();
  }

  public FavoriteLocationsRequest clear() {
    this.context = null;
    this.payload = null;
    // The cached size is reset to -1 so that a size measured before clear is not reused.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // A null context or payload is simply omitted. computeSerializedSize makes the same choice,
    // which keeps the declared length equal to the bytes written.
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
  public FavoriteLocationsRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            if (this.context == null) {
                this.context = new RequestContext();
            }
            input.readMessage(this.context);
        } else if (tag == 18) {
            // If field 2 arrives twice, both parts merge into one FavoriteLocationsParams. Its
            // location lists are concatenated, so the first part's entries are not lost.
            if (this.payload == null) {
                this.payload = new FavoriteLocationsParams();
            }
            input.readMessage(this.payload);
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  public static FavoriteLocationsRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FavoriteLocationsRequest(), data);
  }

  /**
   * Reads from the current position of a stream that is already open, until the stream's end or a
   * zero tag.
   */
  public static FavoriteLocationsRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FavoriteLocationsRequest().mergeFrom(input);
  }
}
