package app.calendar;

/**
 * Week layout shared by the calendars, pickers and recurrence rules. Days are Joda day-of-week
 * values (1 Monday to 7 Sunday); AppConfigurator sets them from the first-day-of-week setting.
 */
public final class DayOfWeekConstants {

    /** The day the week starts with. */
    public static int firstDayOfWeek = 1;

    /** The seven days in display order, beginning with firstDayOfWeek. */
    public static final int[] weekDays = {1, 2, 3, 4, 5, 6, 7};

    /** One dp in pixels. */
    public static int oneDp = 1;

    private DayOfWeekConstants() {
    }
}
