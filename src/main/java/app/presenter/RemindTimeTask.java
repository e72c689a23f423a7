package app.presenter;

import app.export.ActivityLogService;
import app.export.ScheduleController;
import app.schedule.ActLogEntry;
import app.schedule.ScheduleGroup;
import app.snack.SnackState;

/**
 * Behaviour for the reminder actions.
 */
public final class RemindTimeTask extends SnackState {

    public final ScheduleGroup event;
    public final long timestamp;
    public final StatsPresenter presenter;

    public RemindTimeTask(ScheduleGroup event, long timestamp, StatsPresenter presenter) {
        this.event = event;
        this.timestamp = timestamp;
        this.presenter = presenter;
    }

    /**
     * Logs an activity for the reminder and resets the reminder.
     */
    @Override
    public final void onDismiss() {
        ReminderHelper.getActLogModel();
        // A pinned event is logged with measure 1, and any other event with its own type.
        final ActLogEntry actLogEntry = new ActLogEntry(
                event, event.isPinned() ? 1 : event.type);
        // Reset runs only after the log entry has been built, so the entry reflects the event as
        // it was before the reset.
        event.reset();
        ActivityLogService.cacheActivity(actLogEntry);
        ReminderHelper.getActSchModel();
        ScheduleController.refreshCompletion(actLogEntry.offset);
    }

    @Override
    public final void onAction() {
        // Put the group back at its old position and show it again
        event.setPosition(timestamp);
        presenter.showItem(event);
    }
}
