/*
 * Carries an icon's name and tint colour across a Parcel. writeToParcel writes the label and then
 * the flags, and CREATOR reads a string and then an int in that same order, so the two must change
 * together.
 */
package app.icons;

import android.os.Parcel;
import android.os.Parcelable;

import app.schedule.DataRecord;

/**
 * An icon given by its drawable's entry name, with its tint color kept in the flags.
 */
public final class IconLabel extends DataRecord implements Parcelable {

    public IconLabel(String name, int color) {
        // The first DataRecord argument is always null here; only name and color are kept.
        super(null, name, color);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(this.flags);
    }

    public static final Creator<IconLabel> CREATOR = new Creator<IconLabel>() {
        @Override
        public IconLabel createFromParcel(Parcel source) {
            return new IconLabel(source.readString(), source.readInt());
        }

        @Override
        public IconLabel[] newArray(int size) {
            return new IconLabel[size];
        }
    };
}
