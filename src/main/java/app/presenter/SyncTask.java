/*
 * Background task that asks the schedule presenter, if one exists, to refreshView(3) while the
 * schedFilter setting is enabled.
 */
package app.presenter;

import app.core.AppContext;
import app.settings.SettingsKeys;
import app.task.Task;

public final class SyncTask extends Task {
    @Override public void doInBackground() {
        if (SettingsKeys.schedFilter.isEnabled()) {
            final SchedulePresenter presenter = AppContext.getSchedulePresenter();
            if (presenter != null) presenter.refreshView(3);
        }
    }
}
