/*
 * Manages pins between a long key and tasks, kept in three places: IdMultiMap maps each key to an
 * array of task ids, EventIdSet holds the pinned task ids, and the repository sits under
 * TASK_PIN_REP. pinTasks registers tasks under a key and can add newly pinned ones to the logging
 * model's task list. unpinTask drops a task only when no given key still lists it. unpinTasks
 * strips tasks from every key's array before clearing them from EventIdSet.
 */
package app.export;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.dao.LevelStore;
import app.base.BaseDao;
import app.presenter.ReminderHelper;
import app.presenter.StatusPresenter;
import app.schedule.EventIdSet;
import app.schedule.IdMultiMap;
import app.schedule.TaskEntry;
import app.collections.ArrayUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TaskPinManager extends BaseDao {

    public static final LevelStore getTaskPinRepo() {
        return (LevelStore) m_2.m0().get("TASK_PIN_REP", null);
    }

    public static final boolean pinTasks(long param1, boolean param3, ArrayList<TaskEntry> param4) {
        // An empty list returns before any map or repository change.
        if (param4.isEmpty()) {
            return false;
        }

        boolean result = false;
        Iterator iterator = param4.iterator();

        while (iterator.hasNext()) {
            TaskEntry item = (TaskEntry) iterator.next();

            // Every task is listed under the key whether or not param3 is set, and only the
            // EventIdSet step depends on it.
            IdMultiMap.add(param1, item.id);

            if (param3) {
                // Only ids that add reports as new reach the task list, so an already pinned task
                // does not make the result true.
                if (EventIdSet.INSTANCE.add(item.id)) {
                    AppContext.invalidate();
                    TaskScheduler mgr = ReminderHelper.getLoggingModel();
                    mgr.taskList.addRecord(item, param1, null);
                    mgr.scheduleRefresh();
                    result = true;
                }
            }
        }

        getTaskPinRepo().mergeSegments(param1, param4);

        return result;
    }

    public static final boolean unpinTask(TaskEntry item, LongSparseMap<Long> param2) {
        if (item == null) return false;
        else {
            // Keep the task while another pin still references it
            for(Number k: param2.keySet()) {
                long[] v = IdMultiMap.get(k.longValue());
                if (v != null && ArrayUtils.contains(item.id, v)) {
                    return false;
                }
            }

            EventIdSet.INSTANCE.remove(item.id);

            AppContext.invalidate();

            StatusPresenter.removeItem(item);

            return true;
        }
    }

    public static final boolean unpinTasks(List<? extends TaskEntry> param2, boolean param3) {
        if (param2.isEmpty()) {
            return false;
        }

        LongSparseMap index = IdMultiMap.index;

        long[] ids = AppContext.toIdArray(param2);
        Set<Long> set = new LinkedHashSet<>();

        // Walks the index from its last position down, so removeAt on the current position does
        // not shift entries still to be visited.
        for (int i = m_2.e0(IdMultiMap.index); -1 < i; --i) {
            long[] entries = (long[]) index.valueAt(i);
            if (entries == null) {
                continue;
            }

            for (int j = ids.length - 1; j >= 0; --j) {
                long taskId = ids[j];
                int pos = ArrayUtils.indexOf(taskId, entries);
                if (pos != -1) {
                    set.add(taskId);
                    // A one-element array that matches is removed along with its key and the inner
                    // loop stops, so an empty array is never stored.
                    if (entries.length == 1) {
                        IdMultiMap.index.removeAt(i);
                        break;
                    }
                    entries = TaskUtils.removeIndex(entries, pos);
                }

                // Store the shortened array once all ids were checked
                if (j == 0) {
                    Number key = (Number) IdMultiMap.index.keyAt(i);
                    if (key == null) {
                        continue;
                    }

                    long keyLong = key.longValue();
                    long[] oldEntry = (long[]) IdMultiMap.index.putInternal(keyLong, entries);

                }
            }
        }

        boolean updated = false;
        Iterator<? extends TaskEntry> taskIterator = param2.iterator();

        while (taskIterator.hasNext()) {
            TaskEntry item = taskIterator.next();

            // Views are refreshed only for tasks that were actually in EventIdSet.
            if (EventIdSet.INSTANCE.remove(item.id)) {
                AppContext.invalidate();
                StatusPresenter.removeItem(item);
                updated = true;
            }
        }

        if (param3) {
            getTaskPinRepo().setItems((List<TaskEntry>) param2);
        }

        return updated;
    }
}
