/*
 * Background task that groups scheduled items by a set of dates. It calls
 * ReminderHelper.ensureTaskService, collects the items from start through the end of end, and lets
 * the registry split them per date under the filter. It stores those lists and the dates'
 * durations in the shared MonthDays. onPostExecute does nothing if the task was cancelled;
 * otherwise it reports the request code as finished to the registry and then calls the listener's
 * onDismiss.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.schedule.ActivityFilter;
import app.task.Task;
import app.presenter.DeferredCall;
import app.presenter.MonthDays;
import app.presenter.ReminderHelper;

import org.joda.time.LocalDate;

public final class ScheduleDateTask extends Task {
   
   public final MonthDays result;
   public final LocalDate[] dates;
   public final LocalDate end;
   public final LocalDate start;
   public final ItemRegistry repo;
   public final ActivityFilter filter;
   public final int requestCode;
   public final DismissListener listener;
   
   public ScheduleDateTask(MonthDays result, ItemRegistry repo, LocalDate[] dates, ActivityFilter filter, LocalDate start, LocalDate end, int requestCode, DeferredCall listener) {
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
      ReminderHelper.ensureTaskService();
      // One day is added so the whole of the last date is included.
      LongSparseMap entries = ScheduleController.collectItemsInRange(this.start, this.end.plusDays(1));
      result.items = ItemRegistry.groupByDates(dates, filter, entries);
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
