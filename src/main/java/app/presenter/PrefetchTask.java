/*
 * Background task that calls NavHelper.openNewTaskSimple only when the category model is scheduled
 * and AppStartup.isEnabledFor(4) holds.
 */
package app.presenter;

import app.export.PendingEntryBatcher;
import app.task.Task;
import app.tutorial.NavHelper;

public final class PrefetchTask extends Task {
    @Override public void doInBackground() {
        final PendingEntryBatcher catModel = ReminderHelper.getCatModel();
        if (catModel.scheduled) {
            if (AppStartup.isEnabledFor(4)) {
                NavHelper.openNewTaskSimple(null, null, 7);
            }
        }
    }
}
