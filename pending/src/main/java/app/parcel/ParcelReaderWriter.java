/*
 * Writes values straight into an Android Parcel and frames them as numbered fields: startField
 * writes a header of a length slot and the id, and finishField later fills in the length.
 * skipToField walks those headers from position toward end and leaves the parcel just past the
 * matching header, so the next read calls return that field's payload. createChild opens a nested
 * reader on the same parcel that shares the method and class caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Reads and writes field data from/to a parcel.
 */
public final class ParcelReaderWriter
    extends ParcelSerializer {
  /*-------------------------------------------------------------
                             Data
  -------------------------------------------------------------*/
  public final Parcel parcel;
  public final int start, end;

  /**
   * Parcel offset of the next field header skipToField will read; it only moves forward.
   */
  public int position;
  public final String prefix;
  /**
   * Maps each started field id to the parcel offset of its length slot.
   */
  public final SparseIntArray offsets = new SparseIntArray();

  /**
   * Id of the field being written, or -1 before any startField call.
   */
  public int writingFieldId = -1;
  public int readFieldId = -1;

  /*-------------------------------------------------------------
                           Construction
  -------------------------------------------------------------*/
  public ParcelReaderWriter(Parcel p) {
    this(p, p.dataPosition(), p.dataSize(), "",
        new ArrayMap<String, Method>(),
        new ArrayMap<String, Method>(),
        new ArrayMap<String, Class>());
  }

  public ParcelReaderWriter(
      Parcel p,
      int start, int end, String prefix,
      ArrayMap<String, Method> a,
      ArrayMap<String, Method> b,
      ArrayMap<String, Class> c
  ) {
    super(a, b, c);
    this.parcel = p;
    this.start = start;
    this.end = end;
    position = start;
    this.prefix = prefix;
  }

  /*-------------------------------------------------------------
                            VMethods
  -------------------------------------------------------------*/
  @Override
  public ParcelReaderWriter createChild() {
    // The child starts at the current data position. It keeps this reader's end only if nothing
    // has been scanned yet; otherwise it ends at position. Its prefix is indented by two spaces.
    return new ParcelReaderWriter(
        parcel,
        parcel.dataPosition(), position == start ? end : position, prefix + "  ",
        readMethodCache, writeMethodCache, classCache
    );
  }

  /*
  * ***************************** Writing ***********************************
  */

  @Override
  public void writeParcelable(Parcelable value) {
    parcel.writeParcelable(value, 0);
  }

  @Override
  public void writeInt(int value) {
    parcel.writeInt(value);
  }

  @Override
  public void writeBoolean(boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }

  @Override
  public void writeString(String value) {
    parcel.writeString(value);
  }

  @Override
  public void writeByteArray(byte[] value) {
    // A length prefix precedes the array and -1 stands for null; readByteArray reads that prefix
    // back first.
    if (value != null) {
      parcel.writeInt(value.length);
      parcel.writeByteArray(value);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public void writeCharSequence(CharSequence value) {
    TextUtils.writeToParcel(value, parcel, 0);
  }

  /*
  * ***************************** Reading ***********************************
  */

  @Override
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(ParcelReaderWriter.class.getClassLoader());
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public boolean readBoolean() {
    return parcel.readInt() != 0;
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public byte[] readByteArray() {
    final int length = parcel.readInt();
    if (length < 0) return null;
    final byte[] value = new byte[length];
    parcel.readByteArray(value);
    return value;
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  /*---------------------------------------------------
                Methods for fields extras
  ---------------------------------------------------*/
  @Override
  public void startField(int id) {
    // Closes the previous field first, so only the last field needs an explicit finishField call.
    finishField();
    writingFieldId = id;
    offsets.put(id, parcel.dataPosition());
    writeInt(0);
    writeInt(id);
  }

  // Writes the length of the field being written into its header slot
  public void finishField() {
    if (writingFieldId >= 0) {
      final int lengthPos = offsets.get(writingFieldId);
      final int dataPos = parcel.dataPosition();
      parcel.setDataPosition(lengthPos);
      // The length counts from the length slot, so it includes the two-int header; a field started
      // at offset 100 whose payload ends at 120 stores 20, and adding that to 100 lands on the
      // next header.
      parcel.writeInt(dataPos - lengthPos);
      parcel.setDataPosition(dataPos);
    }
  }

  @Override
  public boolean skipToField(int id) {
    while (position < end) {
      if (readFieldId == id) {
        return true;
      } else if (String.valueOf(readFieldId).compareTo(String.valueOf(id)) > 0) {
        break;
      } else {
        // Seeks to the next header, reads its length and id, and advances position to the field
        // after it.
        parcel.setDataPosition(position);
        final int length = parcel.readInt();
        readFieldId = parcel.readInt();
        position += length;
      }
    }
    return readFieldId == id;
  }
}
