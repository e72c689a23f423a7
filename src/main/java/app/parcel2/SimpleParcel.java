/*
 * Parcels a NoteEntry2 as five values: id, category id, title, content and creation time. The
 * Parcel constructor, called by CREATOR, reads them in that same order. The two methods therefore
 * define one positional format and must change together.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.NoteEntry2;

public final class SimpleParcel implements Parcelable {
  
  public static final SimpleParcelCreator CREATOR = new SimpleParcelCreator();
  public final NoteEntry2 data;

  public SimpleParcel(NoteEntry2 input) {
    this.data = input;
  }

  public SimpleParcel(Parcel source) {
    NoteEntry2 v = new NoteEntry2();
    v.id = source.readLong();
    v.categoryId = source.readInt();
    // title and content may come back null when null was written; no empty-string default is
    // applied, unlike in NameParcel.
    v.title = source.readString();
    v.content = source.readString();
    v.createdAt = source.readLong();
    this.data = v;
  }
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.data.id);
    dest.writeInt(this.data.categoryId);
    dest.writeString(this.data.title);
    dest.writeString(this.data.content);
    dest.writeLong(this.data.createdAt);
  }

  public static final class SimpleParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new SimpleParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
        return new SimpleParcel(source);
    }
  }
}
