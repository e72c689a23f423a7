/*
 * Dismiss listener whose only action is calling ReminderHelper.notifyNoteChanged when a dismissal
 * is reported.
 */
package app.ui4;

import app.callback.DismissListener;
import app.presenter.ReminderHelper;

public final class AppResetCallback implements DismissListener {

    @Override
    public final void onDismiss() {
        ReminderHelper.notifyNoteChanged();
    }
}
