package app.ui3;

import app.schedule.ScheduleGroup;
import view.Loadable;

/**
 * The logging screen: its bubbles, refreshed as the timers run, and a bubble to point at.
 */
public interface DateView extends Loadable {
    void refresh();

    /** The running times changed. */
    void refreshDate();

    /** The header counts changed. */
    void updateDate();

    /** Drops what is selected before another bubble is shown. */
    void clearAll();

    void selectId(long id);

    void showGroup(ScheduleGroup group);
}
