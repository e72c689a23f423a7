package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.collections.LongSparseMap;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.EventIdSet;
import app.schedule.IdMultiMap;
import app.schedule.SlotScheduler;
import app.schedule.TaskEntryList;
import model.TaskItem;
import app.task.ValueTask;
import app.presenter.ReminderHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Copies the task's status to every task in its group and detaches their log entries. The group is
 * the parent's group when the task has a parent.
 */
public final class ActivitySyncTask extends ValueTask {
   
   public final Function1<TaskItem, Unit> onUpdated;
   public final TaskItem task;
   public final TaskService taskService;
   
   public ActivitySyncTask(TaskItem task, TaskService taskService, Function1<? super TaskItem, Unit> onUpdated, Unit unit) {
      super(unit);
      this.task = task;
      this.taskService = taskService;
      this.onUpdated = (Function1<TaskItem, Unit>) onUpdated;
   }
   
   /**
    * Only loads the group here. Every write happens in onPostExecute.
    */
   @Override
   public final Object doInBackground(Object arg) {
      long groupId;
      if(this.task.hasParent()) {
         groupId = this.task.parentId;
      } else {
         groupId = this.task.id;
      }
      
      LongSparseMap<TaskItem> tasks = SlotScheduler.tasks;
      return SlotScheduler.fromRows(TaskService.getTaskRepo().loadGroup(groupId));
   }
   
   @Override
   public final void onPostExecute(Object result) {
      List updated = (List) result;
      // A null result skips every update.
      if(updated != null) {
         TaskItem source = this.task;
         Function1<TaskItem, Unit> onUpdated = this.onUpdated;
         
         for(TaskItem item : (List<TaskItem>) updated) {
            // The source task keeps its pins. Each other task has its pins removed from the map
            // and from the repository.
            if(item.id != source.id) {
               ReminderHelper.ensurePinManager();
               LongSparseMap pins = IdMultiMap.index;
               long[] pinIds = IdMultiMap.index.remove(Long.valueOf(item.id));
               if(pinIds != null && pinIds.length != 0) {
                  TaskPinManager.getPinRepo().deleteForTask(item.id);
                  boolean active = false;
                  // Rescheduling happens only when at least one removed pin is in
                  // EventIdSet.ACTIVE, and then it covers every removed pin.
                  for(int i = 0; i < pinIds.length; i++) {
                     if(EventIdSet.ACTIVE.contains(pinIds[i])) {
                        active = true;
                        break;
                     }
                  }
                  
                  // pins still in use are rescheduled from the task's entries
                  if(active) {
                     TaskEntryList entries = item.getPlan().entries;
                     for(int i = 0; i < pinIds.length; i++) {
                        TaskPinManager.reschedule(entries.findById(pinIds[i]), SlotScheduler.tasksById);
                     }
                  }
               }
            }

            // This also applies to the source task.
            item.status = source.status;
            TaskService.getTaskRepo().updateStatus(item.status, item.id);
            if(item.isVisible()) {
               ReminderHelper.getController().resetTask(item);
            }

            ReminderHelper.ensureActivityLogService();
            long taskId = item.id;
            Iterator<ActLogEntry> iter = ActLogCache.cache.valueIterator();
            
            // detach the cached log entries from the task
            while(iter.hasNext()) {
               ActLogEntry entry = iter.next();
               if(entry.offset == taskId) {
                  entry.offset = 0L;
                  entry.tag = null;
               }
            }
            
            // The stored entries are unlinked after the cached ones, so both end up without the
            // task.
            ActivityLogService.getActivityRepo().deleteLogged(taskId);
            ReminderHelper.ensureActManager();
            ActManager.getRepo().updateTaskStatus(item.status, item.id);
            // Called once for each task in the group, the source included.
            onUpdated.invoke(item);
         }
         
         ReminderHelper.ensureTaskListService();
         // The whole group is saved in one call after the loop.
         TaskListService.getRepo().updateAll(updated);
      }

   }
}
