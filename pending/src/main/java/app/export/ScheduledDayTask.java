/*
 * Background task that collects the recurrences active on one day. doInBackground calls
 * ReminderHelper.ensureScheduleService, then loads the occurrences between the date and the next
 * day from ReminderScheduler2. It keeps each recurrence that passes the filter rule and reports
 * isActiveOn for the day, and stores the kept ones in the shared TagState with loaded set.
 * onPostExecute does nothing if the task was cancelled; otherwise it reports the request code as
 * finished to the registry and then calls the listener's onComplete.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.Recurrence;
import app.task.Task;
import app.presenter.ReminderHelper;
import app.presenter.TagState;
import app.presenter.TaskRunnable;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDate;

public final class ScheduledDayTask extends Task {
   
   public final TagState result;
   public final LocalDate date;
   public final ItemRegistry repo;
   public final int requestCode;
   public final ActivityFilter filter;
   public final DismissListener listener;
   
   public ScheduledDayTask(int requestCode, ActivityFilter filter, ItemRegistry repo, TagState result, TaskRunnable listener, LocalDate date) {
      this.result = result;
      this.repo = repo;
      this.date = date;
      this.filter = filter;
      this.requestCode = requestCode;
      this.listener = listener;
   }
   
   @Override
   public final void doInBackground() {
      TagState result = this.result;
      LocalDate day = this.date;
      ActivityFilter filter = this.filter;
      ReminderHelper.ensureScheduleService();
      LocalDate start = this.date;
      LongSparseMap occurrences = ReminderScheduler2.loadBetween(start, start.plusDays(1));
      ArrayList localList = new ArrayList();
      Iterator iter = occurrences.valueIterator();
      
      while (iter.hasNext()) {
         Recurrence recurrence = (Recurrence) iter.next();
         boolean matches;
         // Both checks must pass, so a recurrence loaded for the span is dropped unless isActiveOn
         // confirms the exact day.
         if(FilterRule.matches(filter, recurrence) && recurrence.isActiveOn(day)) {
            matches = true;
         } else {
            matches = false;
         }
         
         if(matches) {
            localList.add(recurrence);
         }
      }
      
      // The list keeps the map's iteration order, because no sort is applied here.
      result.items = localList;
      result.loaded = true;
   }
   
   @Override
   public final void onPostExecute() {
      if (!this.cancelled) {
         ItemRegistry.onTaskFinished(this.repo, this.requestCode);
         this.listener.onComplete();
      }
      
   }
}
