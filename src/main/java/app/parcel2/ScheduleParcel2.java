/*
 * Carries a PendingItem through a Parcel. The category is written first as a nested ItemParcel,
 * followed by eight scalar fields. The Parcel constructor reads the nested parcelable, builds the
 * PendingItem from its data, and then reads the scalars in the same order. ScheduleCreator simply
 * delegates to that constructor, so the write order and the read order must stay aligned.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.PendingItem;

import app.lang.StringUtils;

public final class ScheduleParcel2 implements Parcelable {

    public static final ScheduleCreator CREATOR = new ScheduleCreator();

    public final PendingItem schedule;

    public ScheduleParcel2(PendingItem schedule) {
        this.schedule = schedule;
    }

    public ScheduleParcel2(Parcel parcel) {
        // This class's loader is passed so that the nested parcelable's class can be resolved; the
        // result is then cast to ItemParcel.
        Parcelable parcelable = parcel.readParcelable(ScheduleParcel2.class.getClassLoader());
        StringUtils.requireNonNull(parcelable);
        PendingItem schedule = new PendingItem(((ItemParcel) parcelable).data);
        schedule.id = parcel.readLong();
        schedule.title = parcel.readString();
        schedule.reminderMode = parcel.readInt();
        // A positive int restores true; 0 restores false.
        schedule.isDone = parcel.readInt() > 0;
        schedule.endTime = parcel.readLong();
        schedule.snoozeMillis = parcel.readLong();
        schedule.startTime = parcel.readLong();
        schedule.summary = parcel.readString();
        this.schedule = schedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested parcel must stay first, because the constructor reads it before any scalar.
        dest.writeParcelable(new ItemParcel(schedule.category), 0);
        dest.writeLong(schedule.id);
        dest.writeString(schedule.title);
        dest.writeInt(schedule.reminderMode);
        dest.writeInt(schedule.isDone ? 1 : 0);
        dest.writeLong(schedule.endTime);
        dest.writeLong(schedule.snoozeMillis);
        dest.writeLong(schedule.startTime);
        dest.writeString(schedule.summary);
    }

    public static final class ScheduleCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel source) {
            // Unmarshalling is delegated to the Parcel constructor, which holds the read order.
            return new ScheduleParcel2(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ScheduleParcel2[size];
        }
    }
}
