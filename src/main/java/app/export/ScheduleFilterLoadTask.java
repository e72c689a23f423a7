/*
 * Saves a new schedule filter in the background. The constructor reads the stored filter count and
 * the current time. doInBackground clears the store when that count was 0, adds the filter at the
 * count and sets the filter's id from the result. onPostExecute passes the filter's position and
 * the filter to ScheduleFilterInserter.
 */
package app.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.schedule.ActivityFilter;
import app.schedule.OffsetBase;
import app.task.ValueTask;
import ui.ScheduleFilterInserter;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class ScheduleFilterLoadTask extends ValueTask {
   
   public final long timestamp;
   public final Function2<Integer, ActivityFilter, Unit> callback;
   public final ActivityFilter filter;
   public final ScheduleFilterAccess access;
   public final int initialCount;
   
   public ScheduleFilterLoadTask(ScheduleFilterAccess access, ActivityFilter filter, Unit unit) {
      super(unit);
      this.initialCount = ScheduleFilterAccess.scheduleFilterRepo().getCount();
      this.timestamp = LocalMillis.of(new LocalDateTime());
      this.access = access;
      this.filter = filter;
      this.callback = ScheduleFilterInserter.INSTANCE;
   }
   
   @Override
   public final Object doInBackground(Object arg) {
      if(this.initialCount == 0) {
         ScheduleFilterAccess.scheduleFilterRepo().clear();
      }
      
      // The filter is used through its OffsetBase type only to set the id.
      OffsetBase target = this.filter;
      target.id = ScheduleFilterAccess.scheduleFilterRepo().addItem(this.filter, this.initialCount, this.timestamp);
      return this.filter;
   }
   
   @Override
   public final void onPostExecute(Object result) {
      ActivityFilter saved = (ActivityFilter) result;
      // With the four built-in prefixes and three stored filters, the saved filter is reported at
      // position 7.
      if(saved != null) {
         Function2<Integer, ActivityFilter, Unit> callback = this.callback;
         // positions follow the built-in prefixes
         callback.invoke(this.access.prefixes.size() + this.initialCount, saved);
      }
      
   }
}
