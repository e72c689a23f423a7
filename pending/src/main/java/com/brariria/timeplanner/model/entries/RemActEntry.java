/*
 * Wraps an ActEntry as a reminder: title, color and icons come from the wrapped act, while the
 * reminder's own settings (enabled state, message, flag bits in params, strength, captcha,
 * vibration, sound and volume ramp) are stored here. Instances come from a new act, a database
 * cursor or a Parcel. The cursor and parcel constructors leave actEntry unset, so an act must be
 * attached with setActEntry or assignFrom before toString, the getters, isRunnable, equals or
 * toContentValues, all of which dereference it.
 */
package com.brariria.timeplanner.model.entries;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.model.utils.FlagUtils;
import com.brariria.timeplanner.model.utils.ResHelper;
import app.lang.StringUtils;

public class RemActEntry extends BaseEntry2 implements Parcelable {

    /**
     * Bit set read and changed only through FlagUtils; the act-based constructor starts it at 1.
     */
    int params;
    ActEntry actEntry;

    @Override
    public String toString() {
        return "Act: " + actEntry.getLabel() + ", id: " + getId();
    }

    public RemActEntry() {
    }

    public RemActEntry(ActEntry e) {
        customMsg = ResHelper.getString(R.string.rem_run_msg);
        params = 1;
        this.actEntry = e;
    }

    // generic

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final boolean isRunnable() {
        // Runnable only when flag 0 is set both on this reminder and on its act.
        return hasParam(0) && actEntry.hasParam(0);
    }

    @Override
    public String getTitle() {
        return actEntry.title;
    }

    @Override
    public int getColor() {
        return actEntry.color;
    }

    // customization

    @Override
    public BitmapDrawable getIcon() {
        return actEntry.getIcon();
    }

    @Override
    public int getIconId() {
        return actEntry.getIconId();
    }

    // specific

    public final int getActId() {
        return actEntry.id;
    }

    public final ActEntry getActEntry() {
        return actEntry;
    }

    public final void setActEntry(ActEntry e) {
        actEntry = e;
    }

    public final boolean hasActEntry() {
        // An act id of -1 means no act is linked; the act object itself must still be present.
        return actEntry.id != -1;
    }

    public final boolean hasParam(final int param) {
        return FlagUtils.hasFlag(params, param);
    }

    /**
     * Sets or clears one flag and leaves the other bits untouched.
     */
    public final void setParam(final int param, final boolean toggle) {
        if (toggle) {
            params = FlagUtils.setFlag(params, param);
        } else {
            params = FlagUtils.clearFlag(params, param);
        }
    }

    // persistence

    public RemActEntry(Cursor cursor) {
        // Columns are read by position, so the query must return them in this exact order; column
        // 1 is skipped and actEntry stays unset here.
        remId = cursor.getInt(0);
        // column 1 is not read here
        enabled = cursor.getInt(2);
        customMsg = cursor.getString(3);
        params = cursor.getInt(4);
        strength = cursor.getInt(5);
        captcha = cursor.getInt(6);
        captchaComplexity = cursor.getInt(7);
        vibrate = cursor.getInt(8);
        alarmSound = cursor.getString(9);
        volIncDuration = cursor.getInt(10);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RemActEntry)) return false;
        RemActEntry e = (RemActEntry) o;
        // The act is compared by id only, so an act with edited title or color still counts as
        // equal; both entries need an attached act.
        return remId == e.remId
                && actEntry.id == e.actEntry.id
                && enabled == e.enabled
                && StringUtils.areEqual(customMsg, e.customMsg)
                && params == e.params
                && strength == e.strength
                && captcha == e.captcha
                && captchaComplexity == e.captchaComplexity
                && vibrate == e.vibrate
                && StringUtils.areEqual(alarmSound, e.alarmSound)
                && volIncDuration == e.volIncDuration;
    }

    /**
     * Keeps this entry's current act, so it can refresh the settings without relinking.
     */
    public final void copyFrom(RemActEntry src) {
        remId = src.remId;
        // the act entry is not copied here
        enabled = src.enabled;
        customMsg = src.customMsg;
        params = src.params;
        strength = src.strength;
        captcha = src.captcha;
        captchaComplexity = src.captchaComplexity;
        vibrate = src.vibrate;
        alarmSound = src.alarmSound;
        volIncDuration = src.volIncDuration;
    }

    public final RemActEntry assignFrom(RemActEntry src) {
        copyFrom(src);
        // Takes the source's act by reference, so both entries then share one ActEntry object.
        actEntry = src.actEntry;
        return this;
    }

    public final ContentValues toContentValues() {
        // Starts from the ContentValues held by entryValues and adds this entry's columns to it.
        final ContentValues cv = entryValues.getContentValues();
        // Stores the act's id under "pid", which links the saved reminder to its act.
        cv.put("pid", actEntry.id);
        cv.put("enabled", enabled);
        cv.put("custom_msg", customMsg);
        cv.put("params", params);
        cv.put("strength", strength);
        cv.put("captcha", captcha);
        cv.put("captcha_complexity", captchaComplexity);
        cv.put("vibrate", vibrate);
        cv.put("alarm_sound", alarmSound);
        cv.put("vol_inc_duration", volIncDuration);
        return cv;
    }

    // Parcelable

    public RemActEntry(Parcel parcel) {
        // Fields must be read in exactly the order writeToParcel writes them, or each later value
        // lands in the wrong field.
        remId = parcel.readInt();
        // the act entry is not parcelled
        enabled = parcel.readInt();
        customMsg = parcel.readString();
        params = parcel.readInt();
        strength = parcel.readInt();
        captcha = parcel.readInt();
        captchaComplexity = parcel.readInt();
        vibrate = parcel.readInt();
        alarmSound = parcel.readString();
        volIncDuration = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor; any added field must go in the same position
        // in both.
        dest.writeInt(remId);
        // the act entry is not parcelled
        dest.writeInt(enabled);
        dest.writeString(customMsg);
        dest.writeInt(params);
        dest.writeInt(strength);
        dest.writeInt(captcha);
        dest.writeInt(captchaComplexity);
        dest.writeInt(vibrate);
        dest.writeString(alarmSound);
        dest.writeInt(volIncDuration);
    }

    /**
     * Lets Android rebuild entries from a Parcel; rebuilt entries have no act until one is set.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public RemActEntry createFromParcel(Parcel parcel) {
                    return new RemActEntry(parcel);
                }

                public RemActEntry[] newArray(int size) {
                    return new RemActEntry[size];
                }
            };
}
