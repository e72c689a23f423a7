/*
 * Abstract holder of two labels and a pending flag around an entry that subclasses supply through
 * getState.
 */
package app.presenter;

import app.schedule.BaseEntry;

public abstract class BaseState {

    public String primaryLabel;
    public String secondaryLabel;
    public boolean pending;

    public abstract BaseEntry getState();

    public BaseState() {
        this(0);
    }

    public BaseState(int i) {
        this.pending = false;
    }

    public final void syncLabels() {
        // Type 0 copies the entry's name into primaryLabel, types 1 and 2 copy it into
        // secondaryLabel, and any other type leaves both labels as they were.
        int i = getState().type;
        if (i != 0) {
            if (i == 1 || i == 2) {
                this.secondaryLabel = getState().name;
                return;
            }
            return;
        }
        this.primaryLabel = getState().name;
    }
}
