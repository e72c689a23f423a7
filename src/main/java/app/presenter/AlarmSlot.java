package app.presenter;

import app.schedule.BaseEntry;

/**
 * State of the ringing alarm: the reminder, when it rang, the notification id, and whether it may
 * still be postponed. unlocked is set once the captcha is solved; pendingAction is the action held
 * back until then.
 */
public final class AlarmSlot {
    public final BaseEntry entry;
    public final long whenMillis;
    public final int id;
    public final boolean postponable;
    public boolean snoozed;
    public boolean unlocked;
    public int pendingAction;
    public int elapsedMillis;

    public AlarmSlot(BaseEntry entry, long whenMillis, int id, boolean postponable) {
        this.entry = entry;
        this.whenMillis = whenMillis;
        this.id = id;
        this.postponable = postponable;
    }
}
