/*
 * Click handler that calls handleMenuAction on AppContext's current SchedulePresenter, or does
 * nothing when none is current.
 */
package app.ui4;

import android.view.View;

import app.core.AppContext;
import app.presenter.SchedulePresenter;

public final class RefreshClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        SchedulePresenter presenter = AppContext.getCurrent();
        if (presenter != null) presenter.handleMenuAction();
    }

}
