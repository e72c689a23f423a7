/*
 * Pairs an original log entry with the copy being edited, together with the form's dirty flag,
 * times and texts.
 */
package app.presenter;

import app.schedule.ActLogEntry;

public final class InputState {

    public final ActLogEntry original;
    public final ActLogEntry edited;
    public boolean changed;
    public long startMillis;
    public long endMillis;
    public long remindMillis;
    public String titleText;
    public String noteText;

    /**
     * fs is a bit set: bit 1 replaces original with a new ActLogEntry, and bit 2 sets edited to a
     * copy of original, after bit 1. So 3 gives a fresh pair, and 0 keeps both arguments as
     * passed.
     */
    public InputState(ActLogEntry original, ActLogEntry edited, int fs) {
        if ((fs & 1) != 0) {
            original = new ActLogEntry();
        }
        if ((fs & 2) != 0) {
            edited = original.copy();
        }
        this.original = original;
        this.edited = edited;
        this.changed = false;
        this.startMillis = -1;
        this.endMillis = -1;
        // -1 marks each time as not yet set.
        this.remindMillis = -1;
    }

    // edited starts as a copy of original.
    public InputState(ActLogEntry original) {
        this(original, null, 2);
    }

    public InputState(ActLogEntry original, ActLogEntry edited) {
        this(original, edited, 0);
    }

    /**
     * An original without an id has never been saved, so the state is pending.
     */
    public final boolean isPending() {
        return !original.hasId();
    }
}
