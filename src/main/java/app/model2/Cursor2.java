package app.model2;

import app.schedule.ScheduleItem;

/**
 * Pairs a priority with a schedule span, and exposes both only for reading.
 */
public interface Cursor2 {
      int getPriority();

      ScheduleItem getSpan();

      /** The span, under the name the bubble comparators use. */
      default ScheduleItem getItem() {
            return getSpan();
      }

      /** The priority, which groups the bubbles when they are sorted. */
      default int getGroupKey() {
            return getPriority();
      }
}
