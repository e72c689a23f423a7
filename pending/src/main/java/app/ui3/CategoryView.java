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

    /* The same members under the names DownloadPresenter calls. */
    default void setHighlighted(boolean keepScreenOn) {
        setKeepScreenOn(keepScreenOn);
    }

    default void clearFocus() {
        hideKeyboard();
    }

    /** Commits the form's fields (see refresh). */
    default void dismiss() {
        refresh();
    }

    /** The reloaded item's chart, lap and buttons. */
    default void refreshItem() {
        onDataChanged();
    }

    /** Leaves the form (the timer form has it from FormFragment). */
    void close();

    default void finish() {
        close();
    }
}
