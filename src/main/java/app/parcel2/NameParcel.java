/*
 * Parcels an AttachedFile as its id, modification time, type id, file path and MIME type, in that
 * order. Reading happens in the Parcel constructor, which the creator calls. It replaces a null
 * path or MIME type with an empty string, so the rebuilt entry never holds a null mimeType.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.AttachedFile;

import app.file.FileData;

public final class NameParcel implements Parcelable {
  
  public static final NameParcelCreator CREATOR = new NameParcelCreator();
  public final AttachedFile data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.data.id);
    dest.writeLong(this.data.lastModified);
    dest.writeInt(this.data.typeId);
    // Only fileName.path travels. On read it is wrapped in a new FileData with a fixed second
    // argument of 1.
    dest.writeString(this.data.fileName.path);
    dest.writeString(this.data.mimeType);
  }


  public NameParcel(AttachedFile input) {
    this.data = input;
  }

  public NameParcel(Parcel source) {
    AttachedFile v = new AttachedFile();
    v.id = source.readLong();
    v.lastModified = source.readLong();
    v.typeId = source.readInt();
    String f = source.readString();
    // A null path becomes "", so FileData always receives a non-null string.
    v.fileName = new FileData(f == null ? "" : f, 1);
    String m = source.readString();
    v.mimeType = m == null ? "" : m;

    this.data = v;
  }

  public static final class NameParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new NameParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
        return new NameParcel(source);
    }
  }
}
