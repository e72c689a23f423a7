package app.ui4;

import app.callback.DismissListener;
import app.presenter.ReminderHelper;

/**
 * Runs once notifications may be shown after the reminder mode changed: the reminders are
 * scheduled again under the new mode.
 */
public final class RecordItem implements DismissListener {

    @Override
    public final void onDismiss() {
        ReminderHelper.notifyRemindersChanged();
    }
}
