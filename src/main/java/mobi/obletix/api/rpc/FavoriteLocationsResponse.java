/*
 * Pairs a ResponseContext in field 1 with a FavoriteLocations payload in field 2 for the response
 * direction. clear leaves both fields null, and writeTo and computeSerializedSize skip null fields
 * in the same order. mergeFrom reads tag 10 into the context and tag 18 into the payload, creating
 * each object on first sight. Other tags are skipped until the input is exhausted.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.internal.personalisation.FavoriteLocations;

public final class FavoriteLocationsResponse extends MessageNano {
  /**
   * One zero-length array is shared by all emptyArray callers. It is created lazily with a double
   * check around InternalNano.LAZY_INIT_LOCK.
   */
  private static volatile FavoriteLocationsResponse[] _emptyArray;
  public ResponseContext context;
  public FavoriteLocations payload;

  public static FavoriteLocationsResponse[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FavoriteLocationsResponse[0];
              }
          }
      }
      return _emptyArray;
  }

  public FavoriteLocationsResponse() {
    clear();
  }

  public FavoriteLocationsResponse clear() {
    this.context = null;
    this.payload = null;
    // Setting cachedSize to -1 makes the runtime recompute the serialized length the next time it
    // is needed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // Field 1 is written before field 2. computeSerializedSize adds up the same two conditional
    // terms, so both methods must change together.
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
  public FavoriteLocationsResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            // This builds a ResponseContext, not a RequestContext, because the response carries
            // the response-side context type. An existing instance is reused, so repeated tag-10
            // data merges into it.
            if (this.context == null) {
                this.context = new ResponseContext();
            }
            input.readMessage(this.context);
        } else if (tag == 18) {
            if (this.payload == null) {
                this.payload = new FavoriteLocations();
            }
            input.readMessage(this.payload);
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  /**
   * Byte input that does not form a valid message is reported as
   * InvalidProtocolBufferNanoException.
   */
  public static FavoriteLocationsResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FavoriteLocationsResponse(), data);
  }

  public static FavoriteLocationsResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FavoriteLocationsResponse().mergeFrom(input);
  }
}
