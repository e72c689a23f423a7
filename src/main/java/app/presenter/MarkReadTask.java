/*
 * Snack callbacks tied to one SingleEntryItem. onAction shifts the item's position by the stored
 * offset, writes the stored label and stamp into the PendingItem's summary and endTime, and has
 * the stats presenter select the entry. onDismiss resets the timer only for an inactive item and
 * always notifies the logging model.
 */
package app.presenter;

import app.schedule.PendingItem;
import app.schedule.SingleEntryItem;
import app.core.AppContext;
import app.snack.SnackState;

public final class MarkReadTask extends SnackState {

    public final SingleEntryItem thread;
    public final long offset;
    public final PendingItem cursor;
    public final String label;
    public final long stamp;

    public MarkReadTask(SingleEntryItem singleEntryItem, long offset, PendingItem pendingItem,
                           String label, long stamp) {
        this.thread = singleEntryItem;
        this.offset = offset;
        this.cursor = pendingItem;
        this.label = label;
        this.stamp = stamp;
    }

    @Override
    public final void onDismiss() {
        if (this.thread.isInactive()) {
            ReminderHelper.getTimerModel().resetTimer(this.thread);
        }
        ReminderHelper.getLoggingModel().notifyChanged();
    }

    @Override
    public final void onAction() {
        this.thread.shiftPosition(this.offset);
        this.cursor.summary = this.label;
        this.cursor.endTime = this.stamp;
        StatsPresenter statsPresenter2 = AppContext.getStatsPresenter();
        if (statsPresenter2 != null) {
            // showItemId recomputes the stats and clears the view before selecting this entry's
            // id.
            statsPresenter2.showItemId(this.thread.entry.id);
        }
    }
}
