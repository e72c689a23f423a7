package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * The task form: title hint, completion field, note, offset and priority buttons, pinned activities.
 */
public interface TaskEditView extends Loadable, Refreshable {
    void showTaskCreated();

    void updateHint();

    void updateCheckField();

    void updateOffsetButtons();

    void updateNoteField();

    void scrollToPosition(long value);

    void updatePriorityViews();

    void setEnabledState(boolean checked);

    void refreshActList();

    void onInputDismissed();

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

    /* The category picker (PinCatListAdapter) redraws the form after the task's category changed
     * and its pins were cleared: category field, pinned list, completion field, hint. */
    default void update() {
        onInputDismissed();
    }

    default void reloadData() {
        refreshActList();
    }

    default void bindFields() {
        updateCheckField();
    }

    default void applyStyle() {
        updateHint();
    }

    /** The task's note changed (the note editor). */
    default void render() {
        updateNoteField();
    }

    /* The names the task presenters and dialogs use. */
    /** Another screen opens over the form: the keyboard goes away. */
    default void dismiss() {
        closeKeyboard();
    }

    /** Pending input is kept in the task before another screen opens. */
    default void clearInputs() {
        saveState();
    }

    /** A restored pinned activity is shown. */
    default void selectItem(long id) {
        scrollToPosition(id);
    }

    default void refreshList() {
        refreshActList();
    }

    /** A pinned activity changed: the list and the completion field follow it. */
    default void notifyChanged() {
        refreshActList();
    }

    default void refreshDisplay() {
        updateCheckField();
    }
}
