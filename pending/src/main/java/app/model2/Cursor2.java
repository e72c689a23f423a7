package app.model2;

import app.schedule.ScheduleItem;

/**
 * Pairs a priority with a schedule span, and exposes both only for reading.
 */
public interface Cursor2 {
      int getPriority();

      ScheduleItem getSpan();
}
