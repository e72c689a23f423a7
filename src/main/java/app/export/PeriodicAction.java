/*
 * Dismiss handler whose action depends on the mode. Mode 0 fills the logging model when it is
 * empty, mode 1 reloads the data manager, and any other value refreshes the schedule view with
 * argument 3. That refresh happens only when the schedule filter setting is on and a schedule
 * presenter exists.
 */
package app.export;

import app.callback.DismissListener;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.settings.SettingsKeys;
import app.core.AppContext;

public final class PeriodicAction implements DismissListener {
    @Override
    public final
    void onDismiss() {
        switch (this.mode) {
            case 0:
                ReminderHelper.getLoggingModel().populateIfEmpty();
                return;
            case 1:
                AppContext.getDataManager().reload();
                return;
            default:
                if (SettingsKeys.schedFilter.isEnabled()) {
                    SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                    if (schedulePresenter != null) {
                        schedulePresenter.refreshView(3);
                    }
                }
                return;
        }
    }

    public PeriodicAction(
            int mode
    )
    {
        this.mode = mode;
    }

    public final int mode;
}
