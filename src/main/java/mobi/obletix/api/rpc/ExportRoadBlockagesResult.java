/*
 * Holds one string field, exportedFileLink, and moves it to and from the protocol buffer wire
 * format through the nano runtime. clear sets the defaults. writeTo and computeSerializedSize must
 * agree on which fields they emit. mergeFrom reads tags until the input ends.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ExportRoadBlockagesResult extends MessageNano {
  /**
   * A zero-length array is created lazily and shared by every caller of emptyArray. The volatile
   * field and the lock let the double check see a fully built array.
   */
  private static volatile ExportRoadBlockagesResult[] _emptyArray;
  public String exportedFileLink;

  public static ExportRoadBlockagesResult[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new ExportRoadBlockagesResult[0];
              }
          }
      }
      return _emptyArray;
  }

  public ExportRoadBlockagesResult() {
    clear();
  }

  public ExportRoadBlockagesResult clear() {
    this.exportedFileLink = "";
    // -1 marks the cached size as stale, so the runtime's next size query recomputes it instead of
    // reusing an old value.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    // The empty default is left off the wire. A reader that finds no field 1 keeps the empty value
    // that clear assigned, so a round trip still gives back an equal object.
    if (!this.exportedFileLink.equals("")) {
      input.writeString(1, this.exportedFileLink);
    }
    super.writeTo(input);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.exportedFileLink.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.exportedFileLink);
    }
    return size;
  }

  @Override
  public ExportRoadBlockagesResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2. If field 1 appears
        // twice, the later string overwrites the earlier one.
        if (tag == 10) {
            this.exportedFileLink = input.readString();
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  public static ExportRoadBlockagesResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new ExportRoadBlockagesResult(), data);
  }

  public static ExportRoadBlockagesResult parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new ExportRoadBlockagesResult().mergeFrom(input);
  }
}
