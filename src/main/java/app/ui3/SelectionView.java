package app.ui3;

import view.Dismissable;
import view.Refreshable;

/**
 * The schedule input form's contract: its reminders, dates, measure, parent, note and linked
 * tasks, each refreshed on its own.
 */
public interface SelectionView extends Dismissable, Refreshable {
    void refreshReminders();

    void postUpdate();

    void refreshAll();

    void refreshMeasure();

    void onParentChanged();

    void scrollToReminder(long id);

    void onDatesChanged();

    void refreshTimeFields();

    void onValueChanged();

    void updateAll();

    void updateNote();

    void refreshTasks();

    void reloadInputs();

    /** A restored reminder is shown: the form scrolls to it by id. */
    default void selectItem(long id) {
        scrollToReminder(id);
    }
}
