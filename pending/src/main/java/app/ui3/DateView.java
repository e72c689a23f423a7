package app.ui3;

import app.schedule.ScheduleGroup;
import view.Loadable;

/**
 * The time arrives as a long and the group separately. clearTime takes no argument.
 */
public interface DateView extends Loadable {
    void setTime(long time);

    void setGroup(ScheduleGroup group);

    void showTimePicker();

    void showDatePicker();

    void clearTime();
}
