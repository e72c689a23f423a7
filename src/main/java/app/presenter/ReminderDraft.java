package app.presenter;

import app.schedule.ActSchEntry;
import app.schedule.BaseEntry;
import app.schedule.TimerSchedule;

/**
 * State of the activity reminder form: the stored reminder (saved) and the copy the form changes
 * (reminder), with the value each reminder kind last held, so a kind switch can bring it back.
 */
public final class ReminderDraft extends BaseState {

    public final TimerSchedule saved;
    public final TimerSchedule reminder;

    /** Per-kind values; -1 means the kind has not been visited yet. */
    public int shift;
    public int when;
    public int border;
    public int interval;
    public int endTime;
    public int times;

    public String notification;
    public String alarm;

    /** Bit 1 of the mask creates a new blank reminder, bit 2 an editable copy of it. */
    public ReminderDraft(TimerSchedule original, int mask) {
        this(original = (mask & 1) != 0 ? new TimerSchedule(new ActSchEntry()) : original,
                (mask & 2) != 0 ? copyOf(original) : null);
    }

    /** Only the values of the copy's kind are taken from it; the others stay unset. */
    public ReminderDraft(TimerSchedule original, TimerSchedule current) {
        super(0);
        this.saved = original;
        this.reminder = current;
        shift = when = border = interval = endTime = times = -1;
        switch (current.mode) {
            case 0:
                shift = current.duration;
                when = current.endMinutes;
                border = current.offsetMode;
                break;
            case 2:
                interval = current.duration;
                endTime = current.endMinutes;
                break;
            case 3:
                times = current.duration;
                endTime = current.endMinutes;
                break;
        }
        syncLabels();
    }

    private static TimerSchedule copyOf(TimerSchedule source) {
        TimerSchedule copy = new TimerSchedule(source.owner);
        copy.copyFrom(source);
        copy.current = source.current;
        return copy;
    }

    @Override
    public final BaseEntry getState() {
        return reminder;
    }

    /** True while the reminder has never been saved. */
    public final boolean isTimed() {
        return !saved.hasId();
    }
}
