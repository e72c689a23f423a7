/*
 * Click handler that casts the current activity holder's view to CalendarView and calls reset then
 * refresh on it; it does nothing when there is no holder or the view is null.
 */
package app.ui4;

import android.view.View;

import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.ui3.CalendarView;

public final class ConfirmClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ActivityHolder currentActivity = AppContext.getCurrent();
        if (currentActivity != null) {
            CalendarView calendarView = (CalendarView) currentActivity.getView();
            if (calendarView != null) {
                calendarView.reset();
                calendarView.refresh();
            }
        }
    }

}
