/*
 * Carries a RequestContext in field 1 and an FBLoginResult payload in field 2 across the wire.
 * clear leaves both fields null. writeTo and computeSerializedSize then emit only the non-null
 * fields, with matching checks and order. mergeFrom reads tags until a zero tag marks the end of
 * input and builds nested objects as it needs them. Both parseFrom overloads start from a new
 * instance.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.model.FBLoginResult;

public final class FBLoginResultResponse extends MessageNano {
  /**
   * emptyArray returns one shared zero-length array. It is made once with double-checked locking,
   * and the volatile field is what makes the unlocked read reliable.
   */
  private static volatile FBLoginResultResponse[] _emptyArray;
  public RequestContext context;
  public FBLoginResult payload;

  public static FBLoginResultResponse[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FBLoginResultResponse[0];
              }
          }
      }
      return _emptyArray;
  }

  public FBLoginResultResponse() {
    clear();
  }

  public FBLoginResultResponse clear() {
    this.context = null;
    this.payload = null;
    // -1 means no size has been computed yet, so the runtime will measure the message again before
    // it next needs the length.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // computeSerializedSize counts exactly what is written here. If a field is added to one method
    // and not the other, the length prefix of an enclosing message will be wrong.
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
  public FBLoginResultResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            // A nested message is allocated only if it is still null. When the same tag appears
            // again, readMessage merges the new bytes into the existing object.
            if (this.context == null) {
                this.context = new RequestContext();
            }
            input.readMessage(this.context);
        } else if (tag == 18) {
            if (this.payload == null) {
                this.payload = new FBLoginResult();
            }
            input.readMessage(this.payload);
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  public static FBLoginResultResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FBLoginResultResponse(), data);
  }

  public static FBLoginResultResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FBLoginResultResponse().mergeFrom(input);
  }
}
