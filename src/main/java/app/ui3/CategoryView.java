package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Timer form contract. setKeepScreenOn receives the keep-screen-on state as a flag.
 */
public interface CategoryView extends Loadable, Refreshable {
    void refreshBubbleAndButtons();

    void refreshReminder();

    void onDataChanged();

    void onDataRefresh();

    void setKeepScreenOn(boolean keepScreenOn);

    void hideKeyboard();

    void refreshLapField();

    void refreshTimeViews();

    /** Leaves the form (the timer form has it from FormFragment). */
    void close();

    default void finish() {
        close();
    }
}
