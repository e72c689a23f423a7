/*
 * When the auto-switch-tab setting is enabled, the background step selects page 3 of the schedule
 * presenter, if one exists; otherwise it does nothing.
 */
package app.presenter;

import app.core.AppContext;
import app.settings.SettingsKeys;
import app.task.Task;

public final class InputRefreshTask extends Task {

    @Override
    public final void doInBackground() {
        if (SettingsKeys.autoSwitchTab.isEnabled()) {
            SchedulePresenter presenter = AppContext.getSchedulePresenter();

            if (presenter != null) {
                presenter.selectPage(3);
            }
        }

    }
}
