/*
 * Serializes a CategoryEntry to a Parcel and back. Reading happens in the Parcel constructor,
 * which the creator calls, rather than inline in the creator. Most fields are plain ints, strings
 * and longs. The color is written as a nested Parcelable when it is an IconLabel and as null
 * otherwise.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.CategoryEntry;
import app.schedule.DataRecord;

import app.icons.IconLabel;

public final class ItemParcel implements Parcelable {
  
  public static final ItemParcelCreator CREATOR = new ItemParcelCreator();
  public final CategoryEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.data.id);
    dest.writeInt(this.data.position);
    dest.writeInt(this.data.iconId);
    // custom and expanded are sent as 1 or 0 and read back as true for any value above 0.
    dest.writeInt(this.data.custom ? 1 : 0);
    dest.writeInt(this.data.expanded ? 1 : 0);
    dest.writeString(this.data.title);
    // A color that is not an IconLabel, including a null one, is written as a null Parcelable, so
    // after a round trip such an entry has a null color.
    IconLabel temp = null;
    DataRecord otherface = this.data.color;
    if (otherface instanceof IconLabel) {
      temp = (IconLabel) otherface;
    }


    dest.writeParcelable(
      temp,
      0
    );
    dest.writeString(this.data.note);
    dest.writeLong(this.data.createdAt);
    dest.writeLong(this.data.archiveFlag);
  }


  public ItemParcel(CategoryEntry input) {
    this.data = input;
  }

  public ItemParcel(Parcel source) {
    CategoryEntry v = new CategoryEntry();
    v.id = source.readInt();
    v.position = source.readInt();
    v.iconId = source.readInt();
    v.custom = source.readInt() > 0;
    v.expanded = source.readInt() > 0;
    v.title = source.readString();
    // The nested object is resolved with CategoryEntry's class loader and cast back to DataRecord.
    // A null written by the writer comes back as null.
    v.color = (DataRecord) source.readParcelable(CategoryEntry.class.getClassLoader());
    v.note = source.readString();
    v.createdAt = source.readLong();
    v.archiveFlag = source.readLong();
    this.data = v;
  }

  public static final class ItemParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new ItemParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
        return new ItemParcel(source);
    }
  }
}
