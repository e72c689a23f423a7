/*
 * Snack state for one recurrence: dismissing does nothing, and the action toggles the recurrence's
 * enabled state through ReminderHelper.
 */
package app.presenter;

import app.schedule.Recurrence;
import app.snack.SnackState;

public final class DeleteAction extends SnackState {
    public final Recurrence target;

    public DeleteAction(final Recurrence recurrence) {
        this.target = recurrence;
    }

    @Override public void onDismiss() {}

    @Override public void onAction() {
        ReminderHelper.toggleEnabled(this.target);
    }
}
