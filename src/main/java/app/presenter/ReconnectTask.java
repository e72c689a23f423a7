/*
 * Background task that calls ReminderHelper.openNewNote only when the category model is scheduled
 * and AppStartup.isEnabledFor(3) holds.
 */
package app.presenter;

import app.export.PendingEntryBatcher;
import app.task.Task;

public final class ReconnectTask extends Task {
    @Override public void doInBackground() {
        final PendingEntryBatcher catModel = ReminderHelper.getCatModel();
        if (catModel.scheduled) {
            if (AppStartup.isEnabledFor(3)) {
                ReminderHelper.openNewNote(null, null, null, null, 15);
            }
        }
    }
}
