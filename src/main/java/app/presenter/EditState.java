package app.presenter;

import app.schedule.BaseEntry;
import app.schedule.ReminderEntry;

/**
 * Holds the original entry and an editable copy.
 */
public final class EditState extends BaseState {

    /** Snapshot of the entry before edit. */
    public final ReminderEntry original;
    /** Working copy that accumulates changes. */
    public final ReminderEntry edited;

    public int startValue;
    public int endValue;
    public int pendingValue;

    /** Bit 1 of the mask creates a new original, bit 2 an editable copy of it. */
    public EditState(ReminderEntry original, int defaultsMask) {
        // The parameter is reassigned inside this(), so with bit 1 set the copy is taken from the
        // new original. Bit 2 must be set, because the other constructor reads edited.repeatType.
        this(original = (defaultsMask & 1) != 0 ? new ReminderEntry() : original,
                (defaultsMask & 2) != 0 ? copyOf(original) : null);
    }

    public EditState(ReminderEntry original, ReminderEntry edited) {
        super(0);
        this.original = original;
        this.edited = edited;
        // -1 marks a value as unset. Only the field matching the repeat type receives notifyFlag,
        // and any other type leaves all three at -1.
        startValue = -1;
        endValue = -1;
        pendingValue = -1;
        int type = edited.repeatType;
        switch (type) {
            case 0:
            case 2:
                startValue = edited.notifyFlag;
                break;
            case 3:
                endValue = edited.notifyFlag;
                break;
            case 4:
                pendingValue = edited.notifyFlag;
                break;
        }
        syncLabels();
    }

    private static ReminderEntry copyOf(ReminderEntry source) {
        ReminderEntry copy = new ReminderEntry();
        copy.copyFrom(source);
        return copy;
    }

    @Override
    public final BaseEntry getState() {
        return edited;
    }

    public final boolean isValid() {
        // True only while the original has never been saved.
        return !this.original.hasId();
    }

    /** The original entry and an editable copy of it. */
    public EditState(ReminderEntry original) {
        this(original, 2);
    }
}
