/*
 * Holds a configuration response payload as a list of group member configurations under field 1
 * and converts it to and from the protocol buffer wire format. writeTo and computeSerializedSize
 * both skip null entries, so they stay consistent. mergeFrom appends each run of consecutive
 * field-1 entries to the existing array instead of replacing it.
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
 * Get configuration API response payload.
 *
 *
 */
public final class GetConfigurationResponsePayload extends MessageNano {

  /**
   * <code>repeated GroupMemberConfiguration groupConfigurations = 1;</code>
   */
  public GroupMemberConfiguration[] groupConfigurations;

  public GetConfigurationResponsePayload() {
    clear();
  }

  public GetConfigurationResponsePayload clear() {
    // Starts from a shared empty array rather than null, so readers of a cleared or new instance
    // can take the length without a null check.
    groupConfigurations = GroupMemberConfiguration.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.groupConfigurations != null && this.groupConfigurations.length > 0) {
      for (int i = 0; i < this.groupConfigurations.length; i++) {
        GroupMemberConfiguration element = this.groupConfigurations[i];
        if (element != null) {
          output.writeMessage(1, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.groupConfigurations != null && this.groupConfigurations.length > 0) {
      for (int i = 0; i < this.groupConfigurations.length; i++) {
        GroupMemberConfiguration element = this.groupConfigurations[i];
        if (element != null) {
          size += CodedOutputByteBufferNano
              .computeMessageSize(1, element);
        }
      }
    }
    return size;
  }

  @Override
  public GetConfigurationResponsePayload mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      default: {
        // Unknown tags are skipped; a false result means an end-group tag, which ends parsing of
        // this message.
        if (!WireFormatNano.parseUnknownField(input, tag)) {
          return this;
        }
        break;
      }
      case 10: {
        // Counts the consecutive tag-10 entries starting with the one just read and leaves the
        // input position unchanged. For example, with 1 stored entry and a run of 2, the new array
        // has 3 slots: slot 0 is copied and slots 1 and 2 are parsed.
        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
        int i = this.groupConfigurations == null ? 0 : this.groupConfigurations.length;
        GroupMemberConfiguration[] newArray =
            new GroupMemberConfiguration[i + arrayLength];
        if (i != 0) {
          System.arraycopy(this.groupConfigurations, 0, newArray, 0, i);
        }
        // Each entry except the last is followed by consuming the next tag, which the count
        // guarantees is another 10.
        for (; i < newArray.length - 1; i++) {
          newArray[i] = new GroupMemberConfiguration();
          input.readMessage(newArray[i]);
          input.readTag();
        }
        // Last one without readTag.
        newArray[i] = new GroupMemberConfiguration();
        // The tag after this entry is not read, so the outer loop sees it and dispatches the next
        // field.
        input.readMessage(newArray[i]);
        this.groupConfigurations = newArray;
        break;
      }
      }
    }
  }

  public static GetConfigurationResponsePayload parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new GetConfigurationResponsePayload(), data);
  }

  public static GetConfigurationResponsePayload parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetConfigurationResponsePayload().mergeFrom(input);
  }
  private static volatile GetConfigurationResponsePayload[] _emptyArray;

  public static GetConfigurationResponsePayload[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        // The double-checked lazy creation stores a single zero-length instance, shared by every
        // caller.
        if (_emptyArray == null) {
          _emptyArray = new GetConfigurationResponsePayload[0];
        }
      }
    }
    return _emptyArray;
  }
}
