/*
 * Background task that returns at once while the schedule filter setting is disabled; otherwise it
 * asks the schedule presenter, when one is registered, to refresh its view with argument 3.
 */
package app.presenter;

import app.task.Task;
import app.core.AppContext;
import app.settings.SettingsKeys;

public final class AlarmRefresher extends Task {
    public AlarmRefresher() {
        super();
    }

    @Override
    public final void doInBackground() {
        if (!SettingsKeys.schedFilter.isEnabled()) {
            return;
        }
        SchedulePresenter presenter = AppContext.getSchedulePresenter();
        if (presenter != null) {
            presenter.refreshView(3);
        }
    }
}
