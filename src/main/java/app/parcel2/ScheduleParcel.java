/*
 * Round-trips a ReminderEntry through a Parcel, including the end time, interval, weekday mask and
 * repeat unit kept in its state object. The reader rebuilds the start date in UTC first and
 * constructs the entry from it. It then assigns the remaining eighteen values in the order the
 * writer produced them. The format is purely positional, so a write added or moved on one side
 * must be matched on the other or every later field is misread.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import app.schedule.ReminderEntry;

public final class ScheduleParcel implements Parcelable {
  
  public static final ScheduleParcelCreator CREATOR = new ScheduleParcelCreator();
  public final ReminderEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    // The start date goes first because the reader needs it to construct ReminderEntry before any
    // other field is set.
    dest.writeLong(LocalMillis.of(this.data.state.startDate));
    dest.writeLong(this.data.id);
    dest.writeLong(this.data.entryId);
    dest.writeInt(this.data.flag);
    dest.writeString(this.data.title);
    dest.writeInt(this.data.repeatType);
    dest.writeInt(this.data.notifyFlag);
    dest.writeInt(this.data.minuteOfDay);
    dest.writeLong(this.data.state.endMillis);
    dest.writeInt(this.data.endMinute);
    dest.writeInt(this.data.state.interval);
    dest.writeInt(this.data.state.daysOfWeekMask);
    dest.writeInt(this.data.state.repeatUnit);
    // The last six values, type through extra, follow the same order as in TaskParcel and
    // SettingsParcel.
    dest.writeInt(this.data.type);
    dest.writeInt(this.data.order);
    dest.writeInt(this.data.limit);
    dest.writeInt(this.data.priority);
    dest.writeString(this.data.name);
    dest.writeInt(this.data.extra);
  }


  public ScheduleParcel(ReminderEntry input) {
    this.data = input;
  }

  public static final class ScheduleParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new ScheduleParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
      long tm = source.readLong();
      // Building a LocalDate in UTC keeps only the calendar date from the written millis.
      LocalDate subDate = new LocalDate(tm, DateTimeZone.UTC);
      ReminderEntry v = new ReminderEntry(subDate);
      v.id = source.readLong();
      v.entryId = source.readLong();
      v.flag = source.readInt();
      // title, and later name, may come back null when null was written; no default is
      // substituted.
      v.title = source.readString();
      v.repeatType = source.readInt();
      v.notifyFlag = source.readInt();
      v.minuteOfDay = source.readInt();
      long st = source.readLong();
      // endMillis, interval, daysOfWeekMask and repeatUnit are set on v.state after construction.
      // The start date itself only reaches the constructor.
      v.state.endMillis = st;
      v.endMinute = source.readInt();
      int si = source.readInt();
      v.state.interval = si;
      int sc = source.readInt();
      v.state.daysOfWeekMask = sc;
      int su = source.readInt();
      v.state.repeatUnit = su;
      v.type = source.readInt();
      v.order = source.readInt();
      v.limit = source.readInt();
      v.priority = source.readInt();
      v.name = source.readString();
      v.extra = source.readInt();
      ScheduleParcel result = new ScheduleParcel(v);

      return result;
    }
  }
}
