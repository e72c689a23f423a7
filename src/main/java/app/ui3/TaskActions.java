package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * The activity log input form's contract: its start, data, time, date, note and reset refreshes.
 */
public interface TaskActions extends Loadable, Dismissable, Refreshable {
    void onScreenStart();

    void onDataChanged();

    void onTimeChanged();

    void onDateChanged();

    void updateNoteView();

    void onDataReset();
}
