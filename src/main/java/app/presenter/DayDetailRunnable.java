/*
 * On dismiss, does what kind 0 of TaskRunnable does: it marks the date as selected on the attached
 * calendar view, then calls notifyChanged. Without a view it does nothing.
 */
package app.presenter;

import app.callback.DismissListener;
import org.joda.time.LocalDate;
import app.ui3.CalendarView;

public final class DayDetailRunnable implements DismissListener
{
	public final SchedulePresenter owner;
	public final LocalDate date;

	public DayDetailRunnable(SchedulePresenter dayChartController, LocalDate date)
	{
		this.owner = dayChartController;
		this.date = date;
	}

	@Override
	public final void onDismiss()
	{
		SchedulePresenter dayChartController = owner;

        LocalDate date = this.date;

        CalendarView view2 = (CalendarView) dayChartController.getView();

        if((view2 != null))
        {
            view2.onDateSelected(date);
            view2.notifyChanged();
        }
    }
}
