/*
 * Runs one of three dismiss actions chosen by kind. Kind 0 selects a date on the schedule calendar
 * and redraws, and kind 1 reports a changed date. Any other kind saves a preferences editor,
 * refreshes cached settings and notifies the main view.
 */
package app.presenter;

import android.content.SharedPreferences;

import app.callback.DismissListener;
import app.assetpack.TaskUtils;
import app.ui4.SettingsPrefs;
import org.joda.time.LocalDate;
import view.ReminderView;
import app.ui3.CalendarView;

public final class TaskRunnable implements DismissListener
{
	public final int kind;
	public final Object target;
	public final Object arg;

	public TaskRunnable(int kind, Object target, Object arg)
	{
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final void onDismiss()
	{
		switch(kind)
		{
		case 0:
		{
			SchedulePresenter dayChartController = (SchedulePresenter)target;
			LocalDate date = (LocalDate)arg;

			CalendarView view2 = (CalendarView) dayChartController.getView();

			if((view2 != null))
			{
				view2.onDateSelected(date);
				view2.notifyChanged();
			}

			return;
		}
		case 1:
		{
			SchedulePresenter dayChartController = (SchedulePresenter)target;
			LocalDate date = (LocalDate)arg;

			CalendarView view2 = (CalendarView) dayChartController.getView();

			if((view2 != null))
				view2.onDateChanged(date);

			return;
		}
		default:
		{
			SharedPreferences.Editor editor = (SharedPreferences.Editor)target;
			SettingsPrefs invalidMemory = (SettingsPrefs)arg;

			// apply updates the in-memory preferences at once, so refreshCachedValues reads the
			// new values even before they reach disk. The main view model is then told to update,
			// if one exists.
			editor.apply();
			invalidMemory.refreshCachedValues();

			ReminderView viewModel = TaskUtils.getMainViewModel();

			if((viewModel != null))
			{
				viewModel.notifyUpdate();
			}
		}
		}
	}
}
