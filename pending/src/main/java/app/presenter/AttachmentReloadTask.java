/*
 * When the schedule filter is active and a schedule presenter exists, this task asks that
 * presenter to refresh its view with code 3.
 */
package app.presenter;

import app.core.AppContext;
import app.settings.SettingsKeys;
import app.task.Task;

public final class AttachmentReloadTask extends Task {
    @Override
    public final void doInBackground() {
        if (SettingsKeys.schedFilter.isActive()) {
            SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
            if (schedulePresenter != null) {
                schedulePresenter.refreshView(3);
            }
        }
    }
}
