/*
 * Snack state for log entries moved out of a schedule group. Dismissing the snack commits the
 * move: it deletes the events and schedules a refresh. Choosing the snack action puts the items
 * back at their stored position and shows the group again.
 */
package app.presenter;

import app.planner.util.PlannerUtils;
import app.schedule.ActLogEntry;
import app.schedule.ScheduleGroup;
import app.snack.SnackState;

import java.util.List;

/**
 * The snack state for the items moving handling.
 */
public final class MoveItemsTask extends SnackState {

    public final ScheduleGroup target;
    public final long position;
    public final List<ActLogEntry> items;
    public final StatsPresenter presenter;

    public MoveItemsTask(
            ScheduleGroup target,
            long position,
            List<ActLogEntry> items,
            StatsPresenter presenter
    ) {
        this.target = target;
        this.position = position;
        this.items = items;
        this.presenter = presenter;
    }

    /**
     * Action for the items removing.
     */
    @Override
    public final void onDismiss() {
        target.setPosition(0L);
        // plus() puts the moved items ahead of the group's existing events.
        target.events = kotlin.collections.CollectionsKt.plus(items, target.events);
        // The cached label is reset so the group builds it again from the changed events.
        target.cachedLabel = "";
        PlannerUtils.deleteEvents(items);
        ReminderHelper.getLoggingModel().scheduleRefresh();
    }

    /**
     * Action for the items restoring.
     */
    @Override
    public final void onAction() {
        // Restores the position saved when the task was built, where a dismiss sets it to 0.
        target.setPosition(position);
        target.events = kotlin.collections.CollectionsKt.plus(items, target.events);
        target.cachedLabel = "";
        presenter.showItem(target);
    }
}
