package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Timer form contract. setKeepScreenOn receives the keep-screen-on state as a flag.
 */
public interface CategoryView extends Loadable, Refreshable {
    void hideKeyboard();

    void refreshLapField();

    void refreshTimeViews();

    void refreshBubbleAndButtons();

    void setKeepScreenOn(boolean archived);

    void refreshReminder();

    void onDataChanged();

    void onDataRefresh();

    /** The presenter's name once the category's reminder was saved or the timer applied. */
    default void finish() {
        refreshReminder();
    }
}
