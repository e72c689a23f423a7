package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Edit screen with separate pickers for date, time, category and reminder.
 */
public interface TaskEditView extends Loadable, Refreshable {
    void pickDate();

    void edit();

    void pickTime();

    void update();

    void finish();

    void onValueSet(long value);

    void pickCategory();

    void setChecked(boolean checked);

    void restore();

    void pickReminder();

    /* Members the presenters call, as the form implements them. */
    void setEnabledState(boolean enabled);

    void showTaskCreated();

    void updateCheckField();

    void updateHint();

    void updateOffsetButtons();

    void updatePriorityViews();
    void reloadData();

    void bindFields();

    void applyStyle();

    void refreshActList();

    /** The pinned activities list is drawn again (ScheduleInputPresenter, the pin menu). */
    default void updateList() {
        refreshActList();
    }

    /** The completion field follows the pinned activities. */
    default void updateEmptyState() {
        updateCheckField();
    }

    void closeKeyboard();

    void saveState();
}
