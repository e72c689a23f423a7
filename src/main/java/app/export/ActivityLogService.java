/*
 * Static service that writes logged activity entries through the ActivityDao and keeps
 * ActLogCache.cache, the in-memory map of entries by id, in step with them. An entry is cached
 * when it touches today or belongs to an active task. Updates are copied into the cached instance,
 * so holders of that object see the change. An entry that leaves today is removed from the cache,
 * with a data-changed notice and removal from the controller. Titles are filled from task names in
 * one lookup per batch, and the two sort methods pick a comparator from user settings.
 */
package app.export;

import android.annotation.SuppressLint;

import app.core.AppContext;
import app.base.BaseDao;
import app.function.Supplier;
import app.collections.CollectionSort;
import app.collections.ListUtils;
import app.collections.LongSparseMap;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.EntryComparator;
import app.schedule.PriorityComparator;
import app.schedule.ScheduleGroup;
import app.schedule.SlotScheduler;
import app.schedule.TaskComparator;
import app.schedule.ActSchEntry;
import app.settings.SettingsKeys;
import app.dao.ActivityDao;
import kotlin.sequences.SequencesKt;
import app.presenter.ListPresenter;
import app.presenter.ReminderHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

@SuppressLint({"StaticFieldLeak"})
public final class ActivityLogService extends BaseDao {
   
   public static final ActivityLogService.ActivityLogFactory FACTORY = new ActivityLogService.ActivityLogFactory();
   
   // When canMerge allows it, merges the group into its last log entry and updates the stored row.
   // Otherwise it creates a new entry with the group's status and inserts and caches it through
   // cacheActivity. Both branches finish the group and refresh completion for the entry's task
   // (offset).
   public static final ActLogEntry upsertActivity(ScheduleGroup entry) {
      ActLogEntry logEntry = entry.findLastLog();
      
      if((logEntry != null) && (logEntry.canMerge(entry))) {
         long duration = entry.position;
         // The group's position is added to id2; with id2 at 300 and position 60, the merged entry
         // holds 360.
         logEntry.id2 += duration;
         logEntry.initStart();
         entry.finish();
         getActivityRepo().updateLogged(logEntry);
         ReminderHelper.ensureTaskService();
         ScheduleController.refreshCompletion(logEntry.offset);
         ReminderHelper.getController().notifyChanged();
      } else {
         int status = entry.getStatus();
         logEntry = new ActLogEntry(entry, status);
         entry.finish();
         cacheActivity(logEntry);
         ReminderHelper.ensureTaskService();
         ScheduleController.refreshCompletion(logEntry.offset);
      }
      
      return logEntry;
   }
   
   public static final void cacheActivity(ActLogEntry logEntry) {
      // The row is inserted before the cache decision, so the entry is stored even when it stays
      // out of the cache.
      getActivityRepo().insertLogged(logEntry);
      LocalDate date = LocalDate.now();
      
      // entries of today are cached, as are those of an active task
      boolean cacheEntry = logEntry.overlapsRange(date, date.plusDays(1));
      if(!cacheEntry) {
         LongSparseMap<ActSchEntry> tasks = SlotScheduler.activeBlocks;
         long taskId = logEntry.offset;
         // An offset of zero or less means the entry has no task, so an entry of that kind that is
         // not from today is not cached.
         if(taskId > 0L) {
            ActSchEntry task = SlotScheduler.activeBlocks.get(taskId);
            if(task != null) {
               cacheEntry = task.isActive();
            }
         }
      }
      
      if(cacheEntry) {
         LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
         cache.put(logEntry.id, logEntry);
         AppContext.notifyDataChanged();
         TaskScheduler controller = ReminderHelper.getController();
         controller.taskList.addEvent(logEntry);
         controller.scheduleTick();
         controller.notifyChanged();
      }
      
      // The presenter may be null; when it is present, it hears of every added entry, whether
      // cached or not.
      ListPresenter presenter = AppContext.getListPresenter();
      if(presenter != null) {
         presenter.onEntryAdded(logEntry);
      }
   }
   
   // When the id is cached, the fields are copied into the cached instance and that instance is
   // written, so one shared object stays current. Only an actual removal of an entry no longer
   // from today sends the data-changed notice and the removal from the controller.
   public static final void updateActivityCache(ActLogEntry logEntry) {
      ActLogEntry updateLog = logEntry;
      long entryId = logEntry.id;
      LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
      ActLogEntry cachedEntry = cache.get(entryId);
      
      if(cachedEntry != null) {
         cachedEntry.copyFrom(logEntry);
         updateLog = cachedEntry;
      }
      
      getActivityRepo().updateLoggedTime(updateLog, entryId);
      if(!updateLog.isToday() && cache.remove(Long.valueOf(entryId)) != null) {
         AppContext.notifyDataChanged();
         ReminderHelper.getController().removeEntry(updateLog);
      }
   }
   
   // Collects the active tasks whose kind matches, asks the repository for their logged entries
   // and puts those entries into the cache by id, replacing any entry with the same id. If no task
   // matches, the repository is not queried.
   public static final void loadFilteredActivities(int status) {
      LongSparseMap<ActSchEntry> tasks = SlotScheduler.activeBlocks;
      ArrayList l = new ArrayList();
      
      // -3 selects the active tasks of every status
      for(ActSchEntry task : SlotScheduler.activeBlocks.values()) {
         if(task.isActive() && (status == -3 || status == task.kind)) {
            l.add(task);
         }
      }
      
      if(!l.isEmpty()) {
         List activityList = getActivityRepo().filterLogged(l);
         LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
         int size = cache.size();
         cache.ensureCapacity(activityList.size() + size);
         Iterator iter = activityList.iterator();
         
         while(iter.hasNext()) {
            ActLogEntry activity = (ActLogEntry) iter.next();
            ActLogCache.cache.put(activity.id, activity);
         }
      }
   }
   
   // The repository row is cleared first, and the notices go out only if the id was in the cache.
   public static final void deleteActivity(ActLogEntry logEntry) {
      long entryId = logEntry.id;
      getActivityRepo().clearBubble(entryId);
      if(ActLogCache.cache.remove(Long.valueOf(entryId)) != null) {
         AppContext.notifyDataChanged();
         ReminderHelper.getController().removeEntry(logEntry);
      }
   }
   
   // Rebuilds the cache from scratch. It appends every logged entry, then adds the logged entries
   // of the active tasks of all statuses, then fills titles for all cached entries.
   public static final void reloadAll() {
      LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
      cache.clear();
      List all = getActivityRepo().listAllLogged();
      cache.ensureCapacity(all.size());
      Iterator iter = all.iterator();
      
      while(iter.hasNext()) {
         ActLogEntry entry = (ActLogEntry) iter.next();
         ActLogCache.cache.append(entry.id, entry);
      }
      
      loadFilteredActivities(-3);
      fillTitles(SequencesKt.toList(SequencesKt.asSequence(ActLogCache.cache.valueIterator())));
   }
   
   // Loads the entries for the millisecond span from start to end and swaps in cached instances by
   // id, so callers share the cached objects. It fills titles only when includeEntries is set.
   // DatesActivitiesTask passes the day after its last day as end.
   public static final LongSparseMap getActivitiesBetween(LocalDate start, LocalDate end, boolean includeEntries) {
      LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
      LongSparseMap result = getActivityRepo().observeLoggedRange(LocalMillis.of(start), LocalMillis.of(end));
      Iterator<ActLogEntry> iter = ActLogCache.cache.valueIterator();
      
      // cached instances replace the freshly loaded ones
      while(iter.hasNext()) {
         ActLogEntry entry = iter.next();
         if(result.containsKey(entry.id)) {
            result.put(entry.id, entry);
         }
      }
      
      if(includeEntries) {
         fillTitles((List) result.values());
      }
      
      return result;
   }
   
   // Gathers the distinct nonzero task ids (offset) into a set, fetches their names in one
   // repository call and writes each name into the entry's tag. Entries with offset 0 keep their
   // tag, and the method returns early when no entry has a task.
   public static final void fillTitles(List entries) {
      TreeSet<Long> taskIds = new TreeSet<>();
      Iterator iter = entries.iterator();
      
      while(iter.hasNext()) {
         long taskId = ((ActLogEntry) iter.next()).offset;
         if(taskId != 0L) {
            taskIds.add(taskId);
         }
      }
      
      if(taskIds.isEmpty()) {
         return;
      }
      
      LongSparseMap<String> taskNames = getActivityRepo().observeNamesByIds(taskIds);
      for(ActLogEntry entry : (List<ActLogEntry>) entries) {
         boolean hasTask;
         if(entry.offset != 0L) {
            hasTask = true;
         } else {
            hasTask = false;
         }
         
         if(hasTask) {
            entry.tag = taskNames.get(entry.offset);
         }
      }
   }
   
   // Looks up the object registered under the key "ACT_LOG_REP" and casts it to ActivityDao; all
   // repository access in this class goes through here.
   public static final ActivityDao getActivityRepo() {
      return (ActivityDao) androidx.activity.m_2.m0().get("ACT_LOG_REP", null);
   }
   
   // A change of kind detaches the entry from its task (offset 0, tag null) and resets it in the
   // controller, while an unchanged kind only notifies. After the write, an entry from today that
   // is not yet cached is appended and announced, and an entry not from today is removed and
   // announced.
   public static final void updateActivityStatus(ActLogEntry logEntry, int status) {
      ActLogEntry logEntry2 = logEntry;
      long logId = logEntry.id;
      int oldStatus = logEntry.kind;
      boolean statusChanged;
      if(status != oldStatus) {
         statusChanged = true;
      } else {
         statusChanged = false;
      }
      
      LongSparseMap<ActLogEntry> idMap = ActLogCache.cache;
      ActLogEntry cached = idMap.get(logId);
      if(cached != null) {
         cached.copyFrom(logEntry);
         logEntry2 = cached;
      }
      
      if(statusChanged) {
         logEntry2.offset = 0L;
         logEntry2.tag = null;
         ReminderHelper.getController().resetEntry(logEntry2);
      } else {
         ReminderHelper.getController().notifyChanged();
      }
      
      getActivityRepo().setLoggedTime(logEntry2, logId);
      
      int index = -1;
      if(logEntry2.isToday()) {
         // Runs gc when needsGc is set, before the values array is scanned directly.
         if (idMap.needsGc) {
            idMap.gc();
         }
         // The search compares by identity, so when the entry was just copied into its cached
         // instance, the search finds that instance and nothing is appended.
         for(int i = 0, count = idMap.size; i < count; ++i) {
            if(idMap.values[i] == logEntry2) {
               index = i;
               break;
            }
         }

         if (index == -1) {
            ActLogCache.cache.append(logId, logEntry2);
            AppContext.notifyDataChanged();
            TaskScheduler controller = ReminderHelper.getController();
            controller.taskList.addEvent(logEntry2);
            controller.scheduleTick();
            controller.notifyChanged();
         }
      } else {
         if(idMap.remove(Long.valueOf(logId)) != null) {
            AppContext.notifyDataChanged();
            ReminderHelper.getController().removeEntry(logEntry2);
         }
      }

   }
   
   // Returns a sorted list from ListUtils.sorted. activityLogSortType 0 picks PriorityComparator,
   // 4 picks TaskComparator, and 2 or any other value picks EntryComparator(0, ...). An
   // activityLogSortOrder of 1 sets the direction flag for each. A list of zero or one entry is
   // returned as given.
   public final List<ActLogEntry> sortActivities(List<ActLogEntry> logEntry) {
      boolean directionFlag = false;
      if (logEntry.size() > 1) {
         int prefPrimary = SettingsKeys.activityLogSortType.getValue();
         int prefSecondary = SettingsKeys.activityLogSortOrder.getValue();
         Comparator comparator;
         switch (prefPrimary) {
            case 0:
               directionFlag = prefSecondary == 1;
               comparator = new PriorityComparator(directionFlag);
               break;
            case 2:
               directionFlag = prefSecondary == 1;
               comparator = new EntryComparator(0, directionFlag);
               break;
            case 4:
               directionFlag = prefSecondary == 1;
               comparator = new TaskComparator(directionFlag);
               break;
            default:
               directionFlag = prefSecondary == 1;
               comparator = new EntryComparator(0, directionFlag);
         }
         logEntry = ListUtils.sorted(logEntry, comparator);
      }
      
      return logEntry;
   }
   
   // Makes the same comparator choice as sortActivities, but sorts the given list itself with
   // CollectionSort.sort.
   public final void sortActivitiesInPlace(List<ActLogEntry> logEntry) {
      boolean directionFlag = false;
      if (logEntry.size() > 1) {
         int prefPrimary = SettingsKeys.activityLogSortType.getValue();
         int prefSecondary = SettingsKeys.activityLogSortOrder.getValue();
         Comparator comparator;
         switch (prefPrimary) {
            case 0:
               directionFlag = prefSecondary == 1;
               comparator = new PriorityComparator(directionFlag);
               break;
            case 2:
               directionFlag = prefSecondary == 1;
               comparator = new EntryComparator(0, directionFlag);
               break;
            case 4:
               directionFlag = prefSecondary == 1;
               comparator = new TaskComparator(directionFlag);
               break;
            default:
               directionFlag = prefSecondary == 1;
               comparator = new EntryComparator(0, directionFlag);
         }
         CollectionSort.sort(logEntry, comparator);
      }
   }

   // Each get creates a new ActivityLogService.
   public static final class ActivityLogFactory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new ActivityLogService();
      }
   }

   public static final ActivityDao getRepository() {
      return getActivityRepo();
   }
}
