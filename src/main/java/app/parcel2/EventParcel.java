/*
 * Moves an ActLogEntry through a Parcel as ten values: ids, kind, offset, label index, title, tag,
 * flags, start time and label. The creator reads them in the writer's exact order. The start time
 * is written as the long from LocalMillis.of and rebuilt as a LocalDateTime, with the reader
 * interpreting that long in UTC.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.ActLogEntry;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class EventParcel implements Parcelable {
  
  public static final EventParcelCreator CREATOR = new EventParcelCreator();
  public final ActLogEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.data.id);
    dest.writeInt(this.data.kind);
    dest.writeLong(this.data.offset);
    dest.writeInt(this.data.labelIndex);
    dest.writeString(this.data.title);
    dest.writeString(this.data.tag);
    dest.writeInt(this.data.flags);
    dest.writeLong(LocalMillis.of(this.data.start));
    dest.writeLong(this.data.id2);
    dest.writeString(this.data.label);
  }


  public EventParcel(ActLogEntry input) {
    this.data = input;
  }

  public static final class EventParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new EventParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      // A new ActLogEntry is filled field by field. Each string may come back null when null was
      // written, as no empty-string default is applied here.
      ActLogEntry v = new ActLogEntry();
      v.id = source.readLong();
      v.kind = source.readInt();
      v.offset = source.readLong();
      v.labelIndex = source.readInt();
      v.title = source.readString();
      v.tag = source.readString();
      v.flags = source.readInt();
      long st = source.readLong();
      // The long is read as a UTC instant, so the rebuilt local time is the UTC wall-clock reading
      // of the written millis.
      v.start = new LocalDateTime(st, DateTimeZone.UTC);
      v.id2 = source.readLong();
      v.label = source.readString();
      EventParcel result = new EventParcel(v);

      return result;
    }
  }
}
