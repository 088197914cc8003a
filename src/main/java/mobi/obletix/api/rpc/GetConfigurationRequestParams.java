/*
 * Holds a configuration request's parameters, an optional user id and a list of group ids, and
 * converts them to and from the protocol buffer wire format. computeSerializedSize and writeTo
 * visit the same fields in the same order, so the reported size matches the bytes written.
 * parseFrom creates a fresh instance and passes it to mergeFrom, which reads tags until the input
 * ends and adds to whatever the fields already hold.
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
 * Get Configuration API request parameters.
 *
 *
 */
public final class GetConfigurationRequestParams extends MessageNano {

  /**
   * <code>optional ObjectId userId = 1;</code>
   */
  public ObjectId userId;
  /**
   * <code>repeated ObjectId groupIds = 2;</code>
   */
  public ObjectId[] groupIds;

  public GetConfigurationRequestParams() {
    clear();
  }

  public GetConfigurationRequestParams clear() {
    userId = null;
    groupIds = ObjectId.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.userId != null) {
      output.writeMessage(1, this.userId);
    }
    // Null entries are skipped here and in computeSerializedSize, so parsing the output can yield
    // a shorter array than the one sent.
    if (this.groupIds != null && this.groupIds.length > 0) {
      for (int i = 0; i < this.groupIds.length; i++) {
        ObjectId element = this.groupIds[i];
        if (element != null) {
          output.writeMessage(2, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.userId != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(1, this.userId);
    }
    if (this.groupIds != null && this.groupIds.length > 0) {
      for (int i = 0; i < this.groupIds.length; i++) {
        ObjectId element = this.groupIds[i];
        if (element != null) {
          size += CodedOutputByteBufferNano
              .computeMessageSize(2, element);
        }
      }
    }
    return size;
  }

  @Override
  public GetConfigurationRequestParams mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      default: {
        // Any other tag is skipped, including field 1 or 2 sent with an unexpected wire type; a
        // false result means an end-group tag, which ends this message.
        if (!WireFormatNano.parseUnknownField(input, tag)) {
          return this;
        }
        break;
      }
      case 10: {
        if (this.userId == null) {
          this.userId = new ObjectId();
        }
        input.readMessage(this.userId);
        break;
      }
      case 18: {
        // Counts the back-to-back entries carrying tag 18 without consuming them, so the array
        // grows once per run. For example, 2 existing ids plus a run of 3 gives 5 slots: slots 0
        // and 1 are copied and slots 2 to 4 are parsed.
        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
        int i = this.groupIds == null ? 0 : this.groupIds.length;
        ObjectId[] newArray =
            new ObjectId[i + arrayLength];
        if (i != 0) {
          System.arraycopy(this.groupIds, 0, newArray, 0, i);
        }
        for (; i < newArray.length - 1; i++) {
          newArray[i] = new ObjectId();
          input.readMessage(newArray[i]);
          input.readTag();
        }
        // Last one without readTag.
        newArray[i] = new ObjectId();
        // The tag after the final entry is left unread, so the outer loop's readTag dispatches
        // whatever field comes next.
        input.readMessage(newArray[i]);
        this.groupIds = newArray;
        break;
      }
      }
    }
  }

  public static GetConfigurationRequestParams parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new GetConfigurationRequestParams(), data);
  }

  public static GetConfigurationRequestParams parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetConfigurationRequestParams().mergeFrom(input);
  }
  private static volatile GetConfigurationRequestParams[] _emptyArray;

  public static GetConfigurationRequestParams[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        // The second check under the lock stops two racing threads from each creating an array,
        // and volatile publishes the result to threads that skip the lock.
        if (_emptyArray == null) {
          _emptyArray = new GetConfigurationRequestParams[0];
        }
      }
    }
    return _emptyArray;
  }
}
