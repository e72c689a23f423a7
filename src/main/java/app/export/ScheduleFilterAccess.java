/*
 * Gives static access to the ItemStore registered under "FILTER_SCHED_REP", wraps it in a
 * PlateQuery, and offers a factory for new instances. Each instance holds four built-in filters,
 * one per path prefix for scheduled activities, logged activities, reminders and notes.
 */
package app.export;

import app.base.BaseDao;
import app.function.Supplier;
import app.schedule.ActivityFilter;
import app.dao.ItemStore;

import java.util.List;

public final class ScheduleFilterAccess extends BaseDao {
   
   public static final ScheduleFilterAccess.ScheduleFilterFactory FACTORY = new ScheduleFilterAccess.ScheduleFilterFactory();
   public final List<ActivityFilter> prefixes;
   
   public ScheduleFilterAccess() {
      // The order of this list fixes the built-in positions, and ScheduleFilterLoadTask counts
      // them ahead of the stored filters.
      this.prefixes = androidx.activity.m_2.R0(new ActivityFilter[]{new ActivityFilter("//scheduled_activities/ "), new ActivityFilter("//logged_activities/ "), new ActivityFilter("//reminders/ "), new ActivityFilter("//notes/ ")});
   }
   
   public static ItemStore scheduleFilterRepo() {
      return (ItemStore) androidx.activity.m_2.m0().get("FILTER_SCHED_REP", null);
   }
   
   public static final class ScheduleFilterFactory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new ScheduleFilterAccess();
      }
   }

   /** A delete of one schedule filter through the schedule filter repository (see PlateQuery). */
   public static app.query.PlateQuery query() {
      return new app.query.PlateQuery(scheduleFilterRepo());
   }
}
