/*
 * Holds the payload for a detected road item: an optional detection under field 1 and a list of
 * display images under field 2. It converts them to and from the protocol buffer wire format, and
 * writeTo and computeSerializedSize apply the same null checks so the size matches the output.
 * mergeFrom merges into the single detection and appends image runs to the existing array.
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
 * Payload of the response to get a detected road item.
 *
 *
 */
public final class GetDetectionResponsePayload extends MessageNano {

  /**
   * <code>optional RoadItemDetection roadItemDetection = 1;</code>
   */
  public RoadItemDetection roadItemDetection;
  /**
   * <code>repeated DisplayImage displayImages = 2;</code>
   */
  public DisplayImage[] displayImages;

  public GetDetectionResponsePayload() {
    clear();
  }

  public GetDetectionResponsePayload clear() {
    roadItemDetection = null;
    // A shared empty array instead of null lets callers read the length right after construction.
    displayImages = DisplayImage.emptyArray();
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (this.roadItemDetection != null) {
      output.writeMessage(1, this.roadItemDetection);
    }
    // Null slots are skipped, so they vanish when the message is parsed again.
    if (this.displayImages != null && this.displayImages.length > 0) {
      for (int i = 0; i < this.displayImages.length; i++) {
        DisplayImage element = this.displayImages[i];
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
    if (this.roadItemDetection != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(1, this.roadItemDetection);
    }
    if (this.displayImages != null && this.displayImages.length > 0) {
      for (int i = 0; i < this.displayImages.length; i++) {
        DisplayImage element = this.displayImages[i];
        if (element != null) {
          size += CodedOutputByteBufferNano
              .computeMessageSize(2, element);
        }
      }
    }
    return size;
  }

  @Override
  public GetDetectionResponsePayload mergeFrom(
          CodedInputByteBufferNano input) throws IOException {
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
      case 10: {
        // A repeated field-1 entry merges into the existing detection.
        if (this.roadItemDetection == null) {
          this.roadItemDetection = new RoadItemDetection();
        }
        input.readMessage(this.roadItemDetection);
        break;
      }
      case 18: {
        // Counts the consecutive tag-18 entries, starting with the one just read, without
        // consuming them. For example, 3 stored images and a run of 2 give 5 slots: slots 0 to 2
        // are copied and slots 3 and 4 are parsed.
        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
        int i = this.displayImages == null ? 0 : this.displayImages.length;
        DisplayImage[] newArray =
            new DisplayImage[i + arrayLength];
        if (i != 0) {
          System.arraycopy(this.displayImages, 0, newArray, 0, i);
        }
        // Reading the following tag after each non-final entry skips the 18 that the count
        // guarantees comes next.
        for (; i < newArray.length - 1; i++) {
          newArray[i] = new DisplayImage();
          input.readMessage(newArray[i]);
          input.readTag();
        }
        // Last one without readTag.
        newArray[i] = new DisplayImage();
        // The tag after the last entry stays unread, so the outer loop dispatches the next field.
        input.readMessage(newArray[i]);
        this.displayImages = newArray;
        break;
      }
      }
    }
  }

  public static GetDetectionResponsePayload parseFrom(
      byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new GetDetectionResponsePayload(), data);
  }

  public static GetDetectionResponsePayload parseFrom(
      CodedInputByteBufferNano input)
      throws IOException {
    return new GetDetectionResponsePayload().mergeFrom(input);
  }
  private static volatile GetDetectionResponsePayload[] _emptyArray;

  public static GetDetectionResponsePayload[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
              InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          // Created once under the shared lock and published through the volatile field.
          _emptyArray = new GetDetectionResponsePayload[0];
        }
      }
    }
    return _emptyArray;
  }
}
