/*
 * Carries a TaskEntry through a Parcel. writeToParcel writes nine fields in a fixed order, and
 * ItemCreator reads them back in exactly that order, passing createdAt to the TaskEntry
 * constructor. Booleans travel as 1 or 0. Any change to one side's order must be mirrored in the
 * other.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.TaskEntry;

public final class ItemParcel2 implements Parcelable {

    /**
     * CREATOR is the static field that Parcelable unmarshalling looks up.
     */
    public static final ItemCreator CREATOR = new ItemCreator();

    public final TaskEntry item;

    public ItemParcel2(TaskEntry item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createdAt must come first because the reader passes it to the TaskEntry constructor.
        dest.writeLong(item.createdAt);
        dest.writeLong(item.id);
        dest.writeInt(item.day);
        dest.writeString(item.title);
        dest.writeInt(item.priority);
        dest.writeInt(item.done ? 1 : 0);
        dest.writeInt(item.offset);
        dest.writeInt(item.pinned ? 1 : 0);
        dest.writeString(item.note);
    }

    public static final class ItemCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel source) {
            TaskEntry item = new TaskEntry(source.readLong());
            item.id = source.readLong();
            item.day = source.readInt();
            item.title = source.readString();
            item.priority = source.readInt();
            // Any positive int reads as true; 0 or a negative value reads as false.
            item.done = source.readInt() > 0;
            item.offset = source.readInt();
            item.pinned = source.readInt() > 0;
            item.note = source.readString();
            return new ItemParcel2(item);
        }

        @Override
        public Object[] newArray(int size) {
            return new ItemParcel2[size];
        }
    }
}
