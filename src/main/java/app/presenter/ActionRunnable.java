/*
 * Runs one of five dismiss actions chosen by kind. Each action casts target and arg to the types
 * it needs and passes a value to the target's view when one is attached. Kinds 0 to 3 pass an id,
 * an id array or a date to a presenter's view. Any other kind hit-tests a touch event on a grid.
 */
package app.presenter;

import android.view.MotionEvent;

import app.callback.DismissListener;
import app.schedule.ActSchEntry;
import app.schedule.NoteEntry2;
import org.joda.time.LocalDate;
import app.ui3.ArrayValueListener;
import app.ui3.CalendarView;
import app.ui3.DurationListener;
import app.ui3.ValueListener;
import widget.GridView;

public final class ActionRunnable implements DismissListener
{
	/**
	 * Selects the branch in onDismiss; every value outside 0 to 3 takes the grid branch.
	 */
	public final int kind;
	public final Object target;
	public final Object arg;

	public ActionRunnable(int kind, Object target, Object arg)
	{
		this.kind = kind;
		this.target = target;
		this.arg = arg;
	}

	@Override
	public final void onDismiss()
	{
		// target and arg must have the types the chosen branch casts to, or the cast throws
		// ClassCastException.
		switch(kind)
		{
		case 0:
		{
			TagListPresenter dayChartController = (TagListPresenter)target;
			ActSchEntry entry = (ActSchEntry)arg;

			ValueListener valueView = (ValueListener) dayChartController.getView();

			if((valueView != null))
				valueView.onValueSet(entry.id);

			return;
		}
		case 1:
		{
			AppState logUtils = (AppState)target;
			long[] ids = (long[])arg;

			ArrayValueListener view1 = (ArrayValueListener) logUtils.getView();

			if((view1 != null))
				view1.onValuesSet(ids);

			return;
		}
		case 2:
		{
			EntryListPresenter dayChartController = (EntryListPresenter)target;
			NoteEntry2 noteEntry2 = (NoteEntry2)arg;

            DurationListener durationView = dayChartController.getView();

            if(durationView != null)
                durationView.onValueSet(noteEntry2.id);

            return;
		}
		case 3:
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
			GridView cameraTypesView4 = (GridView)target;
			MotionEvent motionEvent = (MotionEvent)arg;

            int value = GridView.y;
            // A touch that lands on no cell gives null, and nothing is clicked.
            GridView.GridItem item = cameraTypesView4.hitTest(motionEvent.getX(), motionEvent.getY());

			if((item != null))
				cameraTypesView4.onItemClick(item);
		}
		}
	}
}
