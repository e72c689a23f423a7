/*
 * Once the task's work completes, its post-execute step asks ReminderHelper to schedule a refresh.
 */
package app.export;

import app.presenter.ReminderHelper;
import app.task.Task;

public final class CacheRefreshTask extends Task {
    @Override
    public final void onPostExecute() {
        ReminderHelper.scheduleRefresh();
    }
}
