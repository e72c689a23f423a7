/*
 * Flattens an ActSchEntry, including fields of its rule, into a Parcel and rebuilds it through
 * CREATOR. The writer and reader walk the same fixed sequence of longs, ints and strings, so each
 * read takes the value written at the same position. Inserting, removing or reordering one write
 * shifts every later field. SettingsParcel nests this parcel as the first value it writes.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import app.schedule.ActSchEntry;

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
    dest.writeInt(this.data.kind);
    dest.writeLong(this.data.offset);
    dest.writeInt(this.data.labelIndex);
    dest.writeString(this.data.title);
    dest.writeInt(this.data.flags);
    // Stored as int 1 or 0; the reader treats any value above 0 as true.
    dest.writeInt(this.data.allDay ? 1 : 0);
    // This long is read back into rule.startDate. The long after startMinute is read into
    // rule.endMillis.
    dest.writeLong(this.data.getStartMillis());
    dest.writeInt(this.data.startMinute);
    dest.writeLong(this.data.rule.endMillis);
    dest.writeLong(this.data.id2);
    dest.writeInt(this.data.rule.interval);
    dest.writeInt(this.data.rule.daysOfWeekMask);
    dest.writeInt(this.data.rule.repeatUnit);
    dest.writeString(this.data.label);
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
      // The reader assigns into v.rule without creating it, so ActSchEntry's no-arg constructor
      // has to supply the rule object.
      ActSchEntry v = new ActSchEntry();
      v.id = source.readLong();
      v.kind = source.readInt();
      v.offset = source.readLong();
      v.labelIndex = source.readInt();
      v.title = source.readString();
      v.flags = source.readInt();
      v.allDay = source.readInt() > 0;
      long dt = source.readLong();
      // Building a LocalDate from the long in UTC keeps only the calendar date; the time-of-day
      // part of the written millis is dropped.
      v.rule.startDate = new LocalDate(dt, DateTimeZone.UTC);
      v.startMinute = source.readInt();
      long bt = source.readLong();
      v.rule.endMillis = bt;
      v.id2 = source.readLong();
      int si = source.readInt();
      v.rule.interval = si;
      int sc = source.readInt();
      v.rule.daysOfWeekMask = sc;
      int su = source.readInt();
      v.rule.repeatUnit = su;
      v.label = source.readString();
      DateRecordParcel result = new DateRecordParcel(v);

      return result;
    }
  }
}
