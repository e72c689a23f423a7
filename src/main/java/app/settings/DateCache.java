/*
 * Holds process-wide, lazily computed dates and shared lookup arrays. Each getter fills its cache
 * field on its first call and then returns that same value until resetCache clears it, so callers
 * see a fixed today, tomorrow and day window until a reset. getTomorrow and both limit getters
 * build on getToday. getToday reuses startOfTodayCache if another class has already set it.
 */
package app.settings;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public final class DateCache {

  /** Date Time. */

  public static LocalDate weekStartCache;

  public static LocalDate weekEndCache;

  public static DateTime startOfTodayCache;

  public static LocalDate todayCache;

  public static LocalDateTime todayStart;

  public static LocalDateTime minDateTimeCache;

  public static LocalDate tomorrowCache;

  public static LocalDate pastLimitCache;

  public static LocalDate futureLimitCache;

  public static String[] soundFiles;

  public static String[] notifSoundNames;

  public static String[] soundTitles;

  public static String[] alarmSoundNames;

  /** Helpers. */

  public static final StringBuilder textBuilder = new StringBuilder();

  public static final String priorityMarks[] = new String[]{ "", "*", "!", "!!" };

  /**
   * The indent grows by five spaces per level, giving 0, 5, 10 and 15 spaces for indexes 0 to 3.
   */
  public static final String[] indents = {"", "     ", "          ", "               "};

  public static LocalDate getToday() {
    if (todayCache == null) {
      if (startOfTodayCache == null) {
        startOfTodayCache = DateTime.now().withTimeAtStartOfDay();
      }
      todayCache = startOfTodayCache.toLocalDate();
    }
    return todayCache;
  }

  public static LocalDate getTomorrow() {
    if (tomorrowCache == null) {
      tomorrowCache = getToday().plusDays(1);
    }
    return tomorrowCache;
  }

  public static LocalDateTime getMinDateTime() {
    if (minDateTimeCache == null) {
      minDateTimeCache = new LocalDateTime(0, 1, 1, 0, 0, 0, 0);
    }
    return minDateTimeCache;
  }

  public static LocalDateTime getNextHour() {
    // Only the minute is set to zero, so seconds and milliseconds carry over. At 14:37 the result
    // is 15:00 plus those seconds. During hour 23 the hour is kept, so the result never moves into
    // the next day.
    LocalDateTime nowDt = LocalDateTime.now().withMinuteOfHour(0);
    return nowDt.getHourOfDay() < 23
        ? nowDt.plusHours(1)
        : nowDt;
  }

  public static LocalDate getPastLimitDate() {
    if (pastLimitCache == null) {
      // Together with the future limit this spans 63 days back and 63 days ahead, which is 127
      // days counting today.
      pastLimitCache = getToday().minusDays(63);
    }
    return pastLimitCache;
  }

  public static LocalDate getFutureLimitDate() {
    if (futureLimitCache == null) {
      futureLimitCache = getToday().plusDays(63);
    }
    return futureLimitCache;
  }

  public static void resetCache() {
    // Both startOfTodayCache and todayCache must be cleared, or the next getToday would rebuild
    // today from the old start-of-day instant. minDateTimeCache is a constant and is left alone.
    startOfTodayCache = null;
    todayCache = null;
    todayStart = null;
    tomorrowCache = null;
    pastLimitCache = null;
    futureLimitCache = null;
  }

}
