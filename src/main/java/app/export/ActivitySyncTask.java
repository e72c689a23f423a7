/*
 * Asynchronous task that copies a scheduled task's kind to every entry of its group.
 * doInBackground only reads: it uses the task's offset as the group id, or the task's own id when
 * offset is 0, loads the group's scheduled entries and swaps in cached blocks. onPostExecute then
 * handles each entry in turn. It drops the pins of entries other than the source, sets and saves
 * the kind, and re-registers timers in the current period. It also detaches cached log entries
 * from the entry, calls deleteLogged with its id, updates cached timer schedules and calls
 * onUpdated. Finally it saves the whole list.
 */
package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.collections.LongSparseMap;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.EventIdSet;
import app.schedule.IdMultiMap;
import app.schedule.Caches;
import app.schedule.SlotScheduler;
import app.schedule.TaskEntryList;
import app.schedule.TimerSchedule;
import app.schedule.ActSchEntry;
import app.task.ValueTask;
import app.presenter.ReminderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivitySyncTask extends ValueTask {
   
   public final Function1<ActSchEntry, Unit> onUpdated;
   public final ActSchEntry task;
   public final ScheduleController taskService;
   
   public ActivitySyncTask(ActSchEntry task, ScheduleController taskService, Function1<? super ActSchEntry, Unit> onUpdated, Unit unit) {
      super(unit);
      this.task = task;
      this.taskService = taskService;
      this.onUpdated = (Function1<ActSchEntry, Unit>) onUpdated;
   }
   
   /**
    * Only loads the group here. Every write happens in onPostExecute.
    */
   @Override
   public final Object doInBackground(Object arg) {
      long groupId;
      if(this.task.offset != 0) {
         groupId = this.task.offset;
      } else {
         groupId = this.task.id;
      }
      
      LongSparseMap<ActSchEntry> tasks = SlotScheduler.activeBlocks;
      return SlotScheduler.replaceWithCached(ScheduleController.getScheduleRepository().listScheduledByDay(groupId));
   }
   
   @Override
   public final void onPostExecute(Object result) {
      List updated = (List) result;
      // A null result skips every write.
      if(updated != null) {
         ActSchEntry source = this.task;
         Function1<ActSchEntry, Unit> onUpdated = this.onUpdated;
         
         for(ActSchEntry item : (List<ActSchEntry>) updated) {
            // The source entry keeps its pins; only the other entries of the group lose theirs.
            if(item.id != source.id) {
               ReminderHelper.ensurePinManager();
               LongSparseMap pins = IdMultiMap.index;
               // The removal both returns and clears the entry's pin ids in the shared index.
               long[] pinIds = IdMultiMap.index.remove(Long.valueOf(item.id));
               if(pinIds != null && pinIds.length != 0) {
                  TaskPinManager.getTaskPinRepo().seek(item.id);
                  boolean active = false;
                  // Unpinning happens only when at least one removed pin is in
                  // EventIdSet.INSTANCE, and then it covers every removed pin.
                  for(int i = 0; i < pinIds.length; i++) {
                     if(EventIdSet.INSTANCE.contains(pinIds[i])) {
                        active = true;
                        break;
                     }
                  }
                  
                  // the removed pins' tasks are unpinned from the old kind's entries
                  if(active) {
                     TaskEntryList entries = item.modeOrDefault().children;
                     for(int i = 0; i < pinIds.length; i++) {
                        TaskPinManager.unpinTask(entries.findById(pinIds[i]), (LongSparseMap) SlotScheduler.bufferedBlocks);
                     }
                  }
               }
            }

            item.kind = source.kind;
            ScheduleController.getScheduleRepository().updateScheduled(item);
            // Only entries in the current period get their timer removed and added again after the
            // kind changes.
            if(item.occursInCurrentPeriod()) {
               ReminderHelper.getController().removeTimer(item);
               ReminderHelper.getController().addTimer(item);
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
            
            // This is called with the task id only after the cached entries no longer point to it.
            ActivityLogService.getActivityRepo().deleteLogged(taskId);
            ReminderHelper.ensureActManager();
            // Each cached timer schedule for this entry gets its current kind set to the new kind.
            for(TimerSchedule act : Caches.groupCache.values()) {
               if(act.entryId == item.id) {
                  act.current.kind = item.kind;
               }
            }
            onUpdated.invoke(item);
         }
         
         ReminderHelper.ensureTaskListService();
         // The list is saved as a whole once more, after each entry was saved on its own.
         ScheduleController.getScheduleRepository().updateScheduledList((ArrayList<ActSchEntry>) updated);
      }

   }
}
