/*
 * Parcels a TimerSchedule by first writing its current ActSchEntry as a nested DateRecordParcel,
 * then the schedule's own ids, strings and ints. Reading happens in the Parcel constructor. The
 * nested entry seeds the TimerSchedule constructor, and the other values are assigned in write
 * order. The mode goes through setMode rather than a direct assignment.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;

public final class SettingsParcel implements Parcelable {
  
  public static final SettingsParcelCreator CREATOR = new SettingsParcelCreator();
  public final TimerSchedule reminder;
  
  @Override
  final public int describeContents() {
    return 0;
  }
  
  @Override
  final public void writeToParcel(Parcel dest, int flags) {
    // Written with flags 0. It is read back by readParcelable using this class's class loader.
    dest.writeParcelable(
      (Parcelable) new DateRecordParcel(this.reminder.current),
      0
    );
    dest.writeLong(this.reminder.id);
    dest.writeLong(this.reminder.entryId);
    dest.writeInt(this.reminder.flag);
    dest.writeString(this.reminder.title);
    dest.writeInt(this.reminder.mode);
    dest.writeInt(this.reminder.duration);
    // duration fills three consecutive int slots and endMinutes fills two. The reader consumes the
    // same number of slots, so dropping one write would shift type, order, limit and every later
    // field.
    dest.writeInt(this.reminder.duration);
    dest.writeInt(this.reminder.duration);
    dest.writeInt(this.reminder.startMinutes);
    dest.writeInt(this.reminder.endMinutes);
    dest.writeInt(this.reminder.endMinutes);
    dest.writeInt(this.reminder.offsetMode);
    dest.writeInt(this.reminder.type);
    dest.writeInt(this.reminder.order);
    dest.writeInt(this.reminder.limit);
    dest.writeInt(this.reminder.priority);
    dest.writeString(this.reminder.name);
    dest.writeInt(this.reminder.extra);
  }


  public SettingsParcel(TimerSchedule input) {
    this.reminder = input;
  }

  public SettingsParcel(Parcel source) {
    DateRecordParcel ptr = (DateRecordParcel) source.readParcelable(SettingsParcel.class.getClassLoader());
    ActSchEntry date;
    TimerSchedule v;
    // A missing nested parcel, or one without data, falls back to a new ActSchEntry, so the
    // constructor always receives a non-null entry.
    if (ptr != null && (date = ptr.data) != null) {
      v = new TimerSchedule(date);
    } else {
      v = new TimerSchedule(new ActSchEntry());
    }
    v.id = source.readLong();
    v.entryId = source.readLong();
    v.flag = source.readInt();
    v.title = source.readString();
    v.setMode(source.readInt());
    // Each of the three reads assigns duration, so the value from the last slot is the one kept.
    // The writer puts the same value in all three slots, so the result equals the original.
    int dc = source.readInt();
    v.duration = dc;
    int hr = source.readInt();
    v.duration = hr;
    int mn = source.readInt();
    v.duration = mn;
    v.startMinutes = source.readInt();
    v.endMinutes = source.readInt();
    // The second endMinutes slot likewise overwrites the first with the same written value.
    int sl = source.readInt();
    v.endMinutes = sl;
    v.offsetMode = source.readInt();
    v.type = source.readInt();
    v.order = source.readInt();
    v.limit = source.readInt();
    v.priority = source.readInt();
    v.name = source.readString();
    v.extra = source.readInt();
    this.reminder = v;
  }

  public static final class SettingsParcelCreator implements Creator {

    @Override
    final public Object[] newArray(int size) {
      return new SettingsParcel[size];
    }

    @Override
    final public Object createFromParcel(Parcel source) {
        return new SettingsParcel(source);
    }
  }
}
