/*
 * Sends an ActivityFilter through a Parcel as its serialized form, followed by id and title. The
 * serialized string goes first because the reader passes it to the ActivityFilter constructor
 * before setting the other two fields. A null string read there is replaced by "".
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.ActivityFilter;

public final class NoteParcel implements Parcelable {
  
  public static final NoteParcelCreator CREATOR = new NoteParcelCreator();
  public final ActivityFilter data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.data.serialize());
    dest.writeInt(this.data.id);
    dest.writeString(this.data.title);
  }


  public NoteParcel(ActivityFilter input) {
    this.data = input;
  }

  public static final class NoteParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new NoteParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      String s = source.readString();
      ActivityFilter v = new ActivityFilter(s == null ? "" : s);
      // id and title are assigned after construction from the next two values, in the order they
      // were written.
      v.id = source.readInt();
      v.title = source.readString();
      NoteParcel result = new NoteParcel(v);

      return result;
    }
  }
}
