/*
 * Background task that groups logged activities by a set of dates. It loads the entries from start
 * through the end of end, with titles filled. Each entry that passes the filter is added to the
 * list of every date whose day it overlaps. Each list with more than one entry is sorted with
 * SortComparator2(3). The lists, one per date in the order of dates, are stored with the dates'
 * durations in the shared MonthDays. onPostExecute does nothing if the task was cancelled;
 * otherwise it reports the request code as finished and calls the listener's onDismiss.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.CollectionSort;
import app.collections.LongSparseMap;
import app.schedule.ActLogEntry;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.SortComparator2;
import app.task.Task;
import app.presenter.DateSelectionRunnable;
import app.presenter.MonthDays;
import app.presenter.ReminderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;

public final class DatesActivitiesTask extends Task {
   
   public final LocalDate[] dates;
   public final ItemRegistry repo;
   public final LocalDate end;
   public final LocalDate start;
   public final ActivityFilter filter;
   public final MonthDays result;
   public final int requestCode;
   public final DismissListener listener;
   
   public DatesActivitiesTask(MonthDays result, ItemRegistry repo, LocalDate[] dates, ActivityFilter filter, LocalDate start, LocalDate end, int requestCode, DateSelectionRunnable listener) {
      this.result = result;
      this.repo = repo;
      this.dates = dates;
      this.filter = filter;
      this.start = start;
      this.end = end;
      this.requestCode = requestCode;
      this.listener = listener;
   }
   
   @Override
   public final void doInBackground() {
      MonthDays result = this.result;
      LocalDate[] dates = this.dates;
      ActivityFilter filter = this.filter;
      ReminderHelper.ensureActivityLogService();
      // end is inclusive, so one day is added to load the whole of its last day.
      LongSparseMap entries = ActivityLogService.getActivitiesBetween(this.start, this.end.plusDays(1), true);
      int dayCount = dates.length;
      // One list per date is made up front, so index i of a date matches its list even when no
      // entry falls on that date.
      ArrayList kv = new ArrayList(dayCount);
      
      for (int i = 0; i < dayCount; i++) {
         kv.add(new ArrayList());
      }
      
      Iterator iter = entries.valueIterator();
      while (iter.hasNext()) {
         ActLogEntry entry = (ActLogEntry) iter.next();
         if (FilterRule.matches(filter, entry)) {
            // an entry that does not span several days is listed under its first matching day only
            boolean singleDay = !entry.spansMidnight();
            int length = dates.length;
            for (int i = 0; i < length; i++) {
               LocalDate day = dates[i];
               // For dates 3 and 4 May, an entry from 22:00 to 02:00 spans midnight and lands in
               // both lists.
               if (entry.overlapsRange(day, day.plusDays(1))) {
                  ((List) kv.get(i)).add(entry);
                  if (singleDay) {
                     break;
                  }
               }
            }
         }
      }
      
      for (List local : (ArrayList<List>) kv) {
         if(local.size() > 1) {
            CollectionSort.sort(local, new SortComparator2(3));
         }
      }
      
      result.items = kv;
      // Durations are derived from the dates alone, not from the entries.
      this.result.durations = ItemRegistry.computeDurations(this.dates);
   }
   
   @Override
   public final void onPostExecute() {
      if (!this.cancelled) {
         ItemRegistry.onTaskFinished(this.repo, this.requestCode);
         this.listener.onDismiss();
      }
      
   }
}
