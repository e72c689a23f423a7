package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

import app.schedule.ReminderEntry;

/**
 * Write and read pair fields by position. Adding or moving a field on one side misaligns all later
 * reads.
 */
public final class ScheduleParcel implements Parcelable {
  
  public static final ScheduleParcelCreator CREATOR = new ScheduleParcelCreator();
  public final ReminderEntry data;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    // The anchor date goes first because the reader needs it to construct ReminderEntry before any
    // other field is set.
    dest.writeLong(this.data.state.anchorDate.getLocalMillis());
    dest.writeLong(this.data.id);
    dest.writeLong(this.data.lastModified);
    dest.writeInt(this.data.kind);
    dest.writeString(this.data.title);
    dest.writeInt(this.data.repeatType);
    dest.writeInt(this.data.notifyFlag);
    dest.writeInt(this.data.minuteOfDay);
    dest.writeLong(this.data.state.anchorMillis);
    dest.writeInt(this.data.endMinute);
    dest.writeInt(this.data.state.interval);
    dest.writeInt(this.data.state.count);
    dest.writeInt(this.data.state.unit);
    dest.writeInt(this.data.sequence);
    dest.writeInt(this.data.volume);
    dest.writeInt(this.data.snoozeMinutes);
    dest.writeInt(this.data.colorIndex);
    dest.writeString(this.data.sound);
    dest.writeInt(this.data.priority);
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
      LocalDate subDate = new LocalDate(tm, true);
      ReminderEntry v = new ReminderEntry(subDate);
      v.id = source.readLong();
      v.lastModified = source.readLong();
      v.kind = source.readInt();
      v.title = source.readString();
      v.repeatType = source.readInt();
      v.notifyFlag = source.readInt();
      v.minuteOfDay = source.readInt();
      long st = source.readLong();
      // anchorMillis, interval, count and unit are set on v.state after construction. The anchor
      // date itself only reaches the constructor.
      v.state.anchorMillis = st;
      v.endMinute = source.readInt();
      int si = source.readInt();
      v.state.interval = si;
      int sc = source.readInt();
      v.state.count = sc;
      int su = source.readInt();
      v.state.unit = su;
      v.sequence = source.readInt();
      v.volume = source.readInt();
      v.snoozeMinutes = source.readInt();
      v.colorIndex = source.readInt();
      v.sound = source.readString();
      v.priority = source.readInt();
      ScheduleParcel result = new ScheduleParcel(v);

      return result;
    }
  }
}
