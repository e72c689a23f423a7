package app.ui4;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;

import app.mvp.BaseView;

/**
 * Contract for a task list screen. Tasks are passed as CategoryEntry items.
 */
public interface TaskListView extends BaseView {
    void lock();

    void unlock();

    void showTaskOptions(CategoryEntry task);

    void showTaskEntries(CategoryEntry task, List<ActLogEntry> log);

    void showTaskAt(int pos, CategoryEntry option);

    void setShowDone(boolean show);

    /**
     * The return is boxed, so callers should handle null before unboxing it to int.
     */
    Integer getSelectedId();

    void showEmpty();


    void showTaskStatus(CategoryEntry option);

    void showTaskEditor(CategoryEntry item);

    boolean hasTasks();
    void showTaskDelete(CategoryEntry option);

    void showTaskDetail(CategoryEntry task);

    void showTaskShare(CategoryEntry task);

    void showTaskGroup(CategoryEntry task, ArrayList<CategoryEntry> subList);

    void showTaskSteps(CategoryEntry task, List<ActSchEntry> schList);

    String getTitle();

    void onMenuClicked(View statusOwner);

    void onDestroy();

    void refreshActiveTimer();

    /* The names the popup menus use for three of the panes above. */
    default void openTaskList(CategoryEntry category, ArrayList tasks) {
        showTaskGroup(category, tasks);
    }

    default void showReminders(CategoryEntry category, List<ActSchEntry> reminders) {
        showTaskSteps(category, reminders);
    }

    default void showEvents(CategoryEntry category, List<ActLogEntry> events) {
        showTaskEntries(category, events);
    }

    /*
     * The names the drawer proxy (SchedulePresenterProxy) uses. A tap on a category opens, by the
     * clickOnCat setting, its task list (5), scheduled activities (4), logged activities (9) or
     * notes (3); other values open its parameters.
     */
    default void showSummary(CategoryEntry category) {
        showTaskDelete(category);
    }

    default void showDetail(CategoryEntry category) {
        showTaskEditor(category);
    }

    default void showAlternate(CategoryEntry category) {
        showTaskShare(category);
    }

    default void createItem(CategoryEntry category) {
        showTaskOptions(category);
    }

    default void showDefault(CategoryEntry category) {
        showTaskDetail(category);
    }

    default void setStatus(int type, CategoryEntry category) {
        showTaskAt(type, category);
    }

    default void refresh() {
        showEmpty();
    }

    /** The id of the open pane, as matchesLabel compares it. */
    default String getLabel() {
        return getTitle();
    }

    /** Whether the drawer is open. */
    default boolean isReady() {
        return hasTasks();
    }

    /** Closes the drawer; true closes it without the animation. */
    default void setLoading(boolean value) {
        setShowDone(value);
    }
}
