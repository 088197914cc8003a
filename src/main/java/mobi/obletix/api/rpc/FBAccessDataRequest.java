/*
 * Pairs a RequestContext in field 1 with an FBAccessData payload in field 2 as one wire message.
 * After clear, both fields are null. writeTo and computeSerializedSize skip whichever field is
 * null, in the same field order. mergeFrom fills the fields from tags 10 and 18 until the input
 * ends, and parseFrom runs mergeFrom on a fresh instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.FBAccessData;

public final class FBAccessDataRequest extends MessageNano {
  /**
   * This is the shared zero-length array handed out by emptyArray. It is built once under
   * InternalNano.LAZY_INIT_LOCK, and volatile lets the unlocked first check see the finished
   * array.
   */
  private static volatile FBAccessDataRequest[] _emptyArray;
  public RequestContext context;
  public FBAccessData payload;

  public static FBAccessDataRequest[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FBAccessDataRequest[0];
              }
          }
      }
      return _emptyArray;
  }

  public FBAccessDataRequest() {
    clear();
  }

  public FBAccessDataRequest clear() {
    this.context = null;
    this.payload = null;
    // Resetting cachedSize forces the next getSerializedSize call to recompute, rather than reuse
    // a size measured before the fields were cleared.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // Fields are written in field-number order. computeSerializedSize mirrors these null checks,
    // so a length prefix written for this message matches the bytes that writeTo emits.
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
  public FBAccessDataRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            // The nested object is created only the first time field 1 is seen. A repeated field 1
            // in the input merges into the same RequestContext instead of replacing it.
            if (this.context == null) {
                this.context = new RequestContext();
            }
            input.readMessage(this.context);
        } else if (tag == 18) {
            if (this.payload == null) {
                this.payload = new FBAccessData();
            }
            input.readMessage(this.payload);
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  /**
   * If the whole array is not a well-formed message, parsing reports the problem as
   * InvalidProtocolBufferNanoException.
   */
  public static FBAccessDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FBAccessDataRequest(), data);
  }

  public static FBAccessDataRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FBAccessDataRequest().mergeFrom(input);
  }
}
