/*
 * Shared lambda that resets the category model, stops the logging model and empties its task
 * cache, then reloads everything and repopulates and refreshes. The cache is cleared before
 * loadAll(), so populateIfEmpty() sees an empty task list.
 */
package app.presenter;

import app.export.TaskScheduler;
import app.schedule.ItemRegistry;

public final class ResetAllAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final ResetAllAction instance = new ResetAllAction();

    public ResetAllAction() {
        super(0);
    }

    @Override public final Object invoke() {
        ReminderHelper.getCatModel().reset();
        TaskScheduler taskScheduler = ReminderHelper.getLoggingModel();
        // Marks the logging model as not running before its task cache is cleared.
        taskScheduler.running = false;
        ItemRegistry cache = taskScheduler.taskList;
        // Both the id map and the item list are cleared, so neither keeps entries the other lacks.
        cache.itemsById.clear();
        cache.itemList.clear();
        AppStartup.loadAll();

        ReminderHelper.getLoggingModel().populateIfEmpty();
        ReminderHelper.getLoggingModel().scheduleRefresh();
        AppStartup.refreshData(false, false);

        return kotlin.Unit.INSTANCE;
    }
}
