package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

import app.schedule.ActSchEntry;

/**
 * Write and read pair by position, not by name. Any change must be made on both sides in the same
 * place.
 */
public final class DateRecordParcel implements Parcelable {
  
  public static final DateRecordParcelCreator CREATOR = new DateRecordParcelCreator();
  public final ActSchEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.data.id);
    dest.writeInt(this.data.order);
    dest.writeLong(this.data.lastModified);
    dest.writeInt(this.data.type);
    dest.writeString(this.data.title);
    dest.writeInt(this.data.flags);
    // allDay is stored as a 0/1 int, and the reader treats any positive value as true.
    dest.writeInt(this.data.allDay ? 1 : 0);
    // This long is read back into rule.anchorDate. The long after startMinute is read into
    // rule.anchorMillis.
    dest.writeLong(this.data.getStartMillis());
    dest.writeInt(this.data.startMinute);
    dest.writeLong(this.data.rule.anchorMillis);
    dest.writeLong(this.data.lastUpdated);
    dest.writeInt(this.data.rule.interval);
    dest.writeInt(this.data.rule.count);
    dest.writeInt(this.data.rule.unit);
    dest.writeString(this.data.note);
  }


  public DateRecordParcel(ActSchEntry input) {
    this.data = input;
  }

  public static final class DateRecordParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new DateRecordParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      ActSchEntry v = new ActSchEntry();
      v.id = source.readLong();
      v.order = source.readInt();
      v.lastModified = source.readLong();
      v.type = source.readInt();
      v.title = source.readString();
      v.flags = source.readInt();
      v.allDay = source.readInt() > 0;
      long dt = source.readLong();
      v.rule.anchorDate = new LocalDate(dt, true);
      v.startMinute = source.readInt();
      long bt = source.readLong();
      v.rule.anchorMillis = bt;
      v.lastUpdated = source.readLong();
      int si = source.readInt();
      v.rule.interval = si;
      int sc = source.readInt();
      v.rule.count = sc;
      int su = source.readInt();
      v.rule.unit = su;
      v.note = source.readString();
      DateRecordParcel result = new DateRecordParcel(v);

      return result;
    }
  }
}
