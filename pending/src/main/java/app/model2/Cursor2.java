package app.model2;

import app.schedule.ScheduleItem;

/**
 * Pairs a priority with a schedule span, and exposes both only for reading.
 */
public interface Cursor2 {
      int getPriority();

      ScheduleItem getSpan();

      /** The schedule span, under the name the comparators use. */
      default ScheduleItem getItem() {
            return getSpan();
      }

      /** Key of the group the span is sorted in; spans of one group stay together. */
      long getGroupKey();
}
