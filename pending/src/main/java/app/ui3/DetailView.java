package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * The reminder input form's contract: its time values, day buttons, repeat, dates and time block.
 */
public interface DetailView extends Loadable, Dismissable, Refreshable {
    void updateTimeValues();

    void refreshDayButtons();

    void onRepeatChanged();

    void updateDateViews();

    void inflateTimeBlock();
}
