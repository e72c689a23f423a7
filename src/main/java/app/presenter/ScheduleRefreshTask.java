/*
 * Background task that adds an event log through PlannerUtils only once categories are loaded and
 * type 9 may be created. A refusal from canCreate also posts its delayed PeriodicAction(1).
 */
package app.presenter;

import app.planner.util.PlannerUtils;
import app.task.Task;

public final class ScheduleRefreshTask extends Task {

    @Override
    public final void doInBackground() {
        if (ReminderHelper.getCatModel().ready && AppStartup.canCreate(9)) {
            PlannerUtils.addEventLog(null, null, 15);
        }
    }
}
