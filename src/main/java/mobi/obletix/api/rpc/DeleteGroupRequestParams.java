/*
 * Protocol-buffer nano message with a single optional submessage, groupId of type ObjectId, as
 * field 1. writeTo and computeSerializedSize include it only when non-null, and mergeFrom creates
 * it when tag 10 appears, so an instance without a groupId adds no bytes beyond what the base
 * class writes.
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

public final class DeleteGroupRequestParams extends MessageNano {
  private static volatile DeleteGroupRequestParams[] _emptyArray;
  public ObjectId groupId;

  public static DeleteGroupRequestParams[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DeleteGroupRequestParams[0];
        }
      }
    }
    return _emptyArray;
  }

  public DeleteGroupRequestParams() {
    clear();
  }

  public DeleteGroupRequestParams clear() {
    // After clear, groupId is null and is left out of encoding until set again.
    groupId = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (groupId != null) {
      output.writeMessage(1, groupId);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Adds the tag, length varint and body size; an absent groupId adds nothing and leaves the
    // base size.
    if (groupId != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, groupId);
    }
    return size;
  }

  @Override
  public DeleteGroupRequestParams mergeFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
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
        // Tag 10 is field 1 length-delimited, (1 << 3) | 2; readMessage parses into the existing
        // ObjectId when one is already present.
        case 10: {
          if (groupId == null) {
            groupId = new ObjectId();
          }
          input.readMessage(groupId);
          break;
        }
      }
    }
  }

  public static DeleteGroupRequestParams parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Throws InvalidProtocolBufferNanoException when the bytes cannot be parsed.
    return MessageNano.mergeFrom(new DeleteGroupRequestParams(), data);
  }

  public static DeleteGroupRequestParams parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DeleteGroupRequestParams().mergeFrom(input);
  }
}
