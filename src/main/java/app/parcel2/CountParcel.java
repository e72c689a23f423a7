/*
 * Carries a NoteEntry across a Parcel as three values: id, title and createdMillis, in that order.
 * CREATOR reads them back in the same order into a new NoteEntry, so a change to the writer must
 * be mirrored in the reader.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.NoteEntry;

public final class CountParcel implements Parcelable {
  
  public static final CountParcelCreator CREATOR = new CountParcelCreator();
  public final NoteEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.data.id);
    dest.writeString(this.data.title);
    dest.writeLong(this.data.createdMillis);
  }


  public CountParcel(NoteEntry input) {
    this.data = input;
  }

  public static final class CountParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new CountParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      // A fresh NoteEntry is filled here; title may come back null if null was written, as no
      // default is applied.
      NoteEntry v = new NoteEntry();
      v.id = source.readInt();
      v.title = source.readString();
      v.createdMillis = source.readLong();
      CountParcel result = new CountParcel(v);

      return result;
    }
  }
}
