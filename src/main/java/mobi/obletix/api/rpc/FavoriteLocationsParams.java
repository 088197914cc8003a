/*
 * Holds an ObjectId in field 1 and a repeated list of FavoriteLocation messages in field 2. clear
 * sets the list to FavoriteLocation's shared empty array rather than null. writeTo and
 * computeSerializedSize walk the list with the same checks. mergeFrom appends each run of field-2
 * entries to whatever the list already holds, so merging twice accumulates elements.
 */
package mobi.obletix.api.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

import mobi.obletix.api.rpc.internal.personalisation.FavoriteLocation;
import mobi.obletix.api.rpc.model.ObjectId;

public final class FavoriteLocationsParams extends MessageNano {
  private static volatile FavoriteLocationsParams[] _emptyArray;
  public ObjectId userId;
  public FavoriteLocation[] favoriteLocations;

  public static FavoriteLocationsParams[] emptyArray() {
      if (_emptyArray == null) {
          synchronized (InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                  _emptyArray = new FavoriteLocationsParams[0];
              }
          }
      }
      return _emptyArray;
  }

  public FavoriteLocationsParams() {
    clear();
  }

  public FavoriteLocationsParams clear() {
    this.userId = null;
    // On a fresh or cleared object the list is an empty array rather than null. The write paths
    // still accept a null list as well.
    this.favoriteLocations = FavoriteLocation.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano input) throws IOException {
    if (this.userId != null) {
      input.writeMessage(1, this.userId);
    }
    // Each element is written as its own tag-18 entry, not as one packed block.
    if (this.favoriteLocations != null && this.favoriteLocations.length > 0) {
        for (int i = 0; i < this.favoriteLocations.length; i++) {
            FavoriteLocation element = this.favoriteLocations[i];
            // Null elements are skipped both here and in computeSerializedSize, so a round trip
            // returns an array without those entries.
            if (element != null) {
              input.writeMessage(2, element);
            }
        }
    }
    super.writeTo(input);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.userId != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, this.userId);
    }
    if (this.favoriteLocations != null && this.favoriteLocations.length > 0) {
        for (int i = 0; i < this.favoriteLocations.length; i++) {
            FavoriteLocation element = this.favoriteLocations[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(2, element);
            }
        }
    }
    return size;
  }

  @Override
  public FavoriteLocationsParams mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
        int tag = input.readTag();
        if (tag == 0) {
            return this;
        }
        if (tag == 10) {
            if (this.userId == null) {
                this.userId = new ObjectId();
            }
            input.readMessage(this.userId);
        } else if (tag == 18) {
            // This counts how many tag-18 entries follow in an unbroken run, including the one
            // already read, and then rewinds the input to this point. The count sizes the new
            // array in a single allocation.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            // The new array holds the old elements followed by the new ones. For example, with 2
            // existing locations and a run of 3, the array has 5 slots, slots 0 and 1 are copied,
            // and slots 2 to 4 are parsed.
            int i = this.favoriteLocations == null ? 0 : this.favoriteLocations.length;
            FavoriteLocation[] locations = new FavoriteLocation[arrayLength + i];
            if (i != 0) {
                System.arraycopy(this.favoriteLocations, 0, locations, 0, i);
            }
            while (i < locations.length - 1) {
                locations[i] = new FavoriteLocation();
                input.readMessage(locations[i]);
                input.readTag();
                i++;
            }
            locations[i] = new FavoriteLocation();
            input.readMessage(locations[i]);
            this.favoriteLocations = locations;
        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
        }
    }
  }

  /**
   * The result is built on a fresh instance, so the list starts empty and holds only what the
   * input contains.
   */
  public static FavoriteLocationsParams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new FavoriteLocationsParams(), data);
  }

  public static FavoriteLocationsParams parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new FavoriteLocationsParams().mergeFrom(input);
  }
}
