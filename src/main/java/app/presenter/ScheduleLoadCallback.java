/*
 * Loads the timers of the entry passed at construction on a background step, then hands them to
 * the ScheduleInputPresenter only while this callback is still that presenter's loadTask.
 */
package app.presenter;

import app.schedule.ActSchEntry;
import app.task.LoadTask;
import app.ui3.SelectionView;
import app.lang.StringUtils;
import java.util.ArrayList;
import java.util.List;

public final class ScheduleLoadCallback extends LoadTask {

    public final ScheduleInputPresenter presenter;

    @Override
    public final Object loadInBackground(Object value) {
        ActSchEntry entry = (ActSchEntry) value;
        return ReminderHelper.getActManager().loadTimers(entry);
    }

    @Override
    public final void onResult(Object value) {
        List localRefs = (List) value;
        // A result from a load the presenter has replaced is dropped; the current one clears
        // loadId and loadTask even when cancelled, so a later setState starts afresh.
        if (StringUtils.areEqual(this, this.presenter.loadTask)) {
            this.presenter.loadId = -1;
            this.presenter.loadTask = null;
            if (!this.cancelled) {
                if (localRefs != null) {
                    final ScheduleInputPresenter instance = this.presenter;
                    instance.state.alarms = localRefs;
                    // pendingAlarms gets its own ArrayList copy, so edits to it leave alarms as
                    // loaded.
                    instance.state.pendingAlarms = new ArrayList<>(localRefs);

                    final SelectionView view = (SelectionView) instance.getView();
                    if (view != null) {
                        view.refreshReminders();
                    }
                }

            }
        }
    }

    public ScheduleLoadCallback(ScheduleInputPresenter presenter, ActSchEntry $end) {
        super($end);
        this.presenter = presenter;
    }

}
