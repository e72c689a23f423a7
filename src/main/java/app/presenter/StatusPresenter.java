/*
 * Presenter that ties the logging model's tick listener to its own lifetime. onStart stamps the
 * model's times and registers the listener with the callback manager, and onDestroy unregisters it
 * before the parent's teardown. started records whether the presenter is between those two calls.
 * removeItem is a static helper that takes a task entry out of its group and the registry.
 */
package app.presenter;

import app.assetpack.TaskUtils;
import app.export.TaskScheduler;
import app.schedule.ItemRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskGroup;
import app.ui4.ProgressView;
import app.mvp.BasePresenter;

public final class StatusPresenter extends BasePresenter<ProgressView, Boolean> {

    public static final StatusFactory factory = new StatusFactory();
    /**
     * Being volatile makes writes in onStart and onDestroy visible to readers on other threads.
     */
    public volatile boolean started;

    public static void removeItem(TaskEntry todoEntry) {
        TaskScheduler todoModel = ReminderHelper.getLoggingModel();
        ItemRegistry todoRepository = todoModel.taskList;
        Object todoGroup = todoRepository.itemsById.get(todoEntry.id);
        TaskGroup todoList = todoGroup instanceof TaskGroup ? (TaskGroup) todoGroup : null;
        if (todoList != null) {
            // The group leaves itemList only when removeItem returns true; the entry's id key and
            // the group's negated id key are removed from itemsById either way.
            if (todoList.removeItem(todoEntry)) {
                todoRepository.itemList.remove(todoList);
            }
            todoRepository.itemsById.remove(Long.valueOf(todoEntry.id));
            todoRepository.itemsById.remove(Long.valueOf(-todoList.groupId));
        }
        // The model is notified even when no group was found for the entry.
        todoModel.notifyChanged();
    }

    @Override
    public final void onStart() {
        this.started = true;
        TaskScheduler todoModel = ReminderHelper.getLoggingModel();
        long now = androidx.activity.m_2.C0().uptimeMillis();
        // Both times receive the same single reading.
        todoModel.currentTime = now;
        todoModel.lastFlushTime = now;
        TaskUtils.getCallbackManager().registerListener(todoModel.tickListener);
    }

    public final void syncRefresh() {
        // Holding the presenter's monitor serializes this call with any other code synchronized on
        // this presenter.
        synchronized (this) {
            androidx.activity.m_2.s0().scheduleLoggingSaver();
        }
    }

    @Override
    public final void onDestroy() {
        this.started = false;
        TaskScheduler todoModel = ReminderHelper.getLoggingModel();
        TaskUtils.getCallbackManager().unregisterListener(todoModel.tickListener);
        super.onDestroy();
    }

    public static final class StatusFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new StatusPresenter();
        }
    }

}
