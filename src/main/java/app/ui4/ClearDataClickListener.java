/*
 * Click handler that, when AppContext has a current holder, calls showTaskMenu with a null entry
 * on m_2.Q()'s result, then refreshes the holder's view, cast to CalendarView, if present.
 */
package app.ui4;

import android.view.View;

import androidx.activity.m_2;
import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.ui3.CalendarView;

public final class ClearDataClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ActivityHolder currentActivity = AppContext.getCurrent();
        if (currentActivity != null) {
            m_2.Q().showTaskMenu((app.schedule.ActSchEntry) null);
            CalendarView calendarView = (CalendarView) currentActivity.getView();
            if (calendarView != null) calendarView.refresh();
        }
    }

}
