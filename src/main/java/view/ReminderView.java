package view;

import lib.kit.display.MainScreen;

/**
 * The main screen as the main-view presenter sees it: logging text, messages, progress, dialogs
 * and the page refresh.
 */
public interface ReminderView extends MainScreen {

    void setLoggingText(String text);

    void showMessage(String message);

    void showProgress();

    void hideProgress();

    void showError();

    void closeDialogs();

    /** A filter was picked in the drawer list. */
    void onFilterChosen();

    void refresh();

    default void notifyUpdate() { refresh(); }

    default void requestRefresh() { refresh(); }
}
