/*
 * Describes a repeating schedule that begins at startDate and repeats every interval days, weeks,
 * months or years. Weekly rules also use a weekday bit mask, and endMillis can set an end.
 * occursOn checks one date against the start, the end, the exclusions kept in ExcludedDates and
 * the unit's own pattern. daysUntilNext counts the days to the next date the pattern allows and
 * does not check the end or the exclusions. Both take the distance from the start modulo interval,
 * so an interval of 0 throws ArithmeticException once that step is reached.
 */
package app.schedule;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.core.AppContext;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import app.calendar.DayOfWeekConstants;

public final class RecurrenceRule {
    /**
     * 0 means there is no end.
     */
    public long endMillis;
    public int repeatUnit; // 0 day, 1 week, 2 month, 3 year
    public int interval;
    /**
     * Joda weekdays 1 (Monday) to 7 (Sunday) map to bits: Tuesday is bit 0, Sunday bit 5 and
     * Monday bit 6; 127 sets all seven.
     */
    public int daysOfWeekMask;
    public LocalDate startDate;


    public RecurrenceRule(LocalDate startDate) {
        this.startDate = startDate;
    }

    /**
     * A value equal to endMillis already counts as past.
     */
    public final boolean isPastEnd(long month) {
        return this.endMillis != 0 && month >= this.endMillis;
    }


    /**
     * The second argument is the key into ExcludedDates, and the date is looked up as LocalMillis
     * in that key's sorted array.
     */
    public static boolean isExcluded(LocalDate localDate, long day) {
        LongSparseMap<long[]> exclusions = ExcludedDates.excludedDatesById;
        long localMillis = LocalMillis.of(localDate);
        long[] dates = exclusions.get(day);
        if (dates != null) {
            if (TaskUtils.binarySearchLong(dates, localMillis, 0, 6) >= 0) {
                return true;
            }
        }

        return false;
    }


    /**
     * A date before startDate, at or past the end, or excluded for key max never occurs. Otherwise
     * the unit decides: a daily rule with interval 3 allows 0, 3, 6 days after the start. An
     * unknown repeatUnit gives false.
     */
    public final boolean occursOn(LocalDate class_index, long max) {
        if (!(LocalMillis.of(this.startDate) > LocalMillis.of(class_index) || this.isPastEnd(LocalMillis.of(class_index)) || isExcluded(class_index, max))) {
            int day;
            int month;
            switch (this.repeatUnit) {
                case 0:
                    day = Days.daysBetween(this.startDate, class_index).getDays();
                    if (this.interval == 1) {
                        day = 0;
                    }

                    if (day % this.interval != 0) {
                        return false;
                    }
                    break;
                case 1:
                    // The weekday's bit must be set, and the number of weeks between the two week
                    // starts must be a multiple of interval; e.g. interval 2 allows weeks 0, 2 and
                    // 4.
                    day = class_index.getDayOfWeek();
                    month = this.daysOfWeekMask;
                    if (month == 0) {
                        return false;
                    }

                    // 127: every day of the week
                    if (month == 127) {
                        day = 1;
                    } else if (this.daysUntilWeekday(day) == 0) {
                        day = 1;
                    } else {
                        day = 0;
                    }

                    if (day == 0) {
                        return false;
                    }

                    day = Weeks.weeksBetween(AppContext.startOfWeek(this.startDate), AppContext.startOfWeek(class_index)).getWeeks();
                    if (this.interval != 1) {
                        day %= this.interval;
                        if (day != 0) {
                            return false;
                        }
                    }
                    break;
                case 2:
                    // Monthly and yearly rules need the same day of month, and yearly ones also
                    // the same month. The gap is counted between first days, so partial months or
                    // years do not matter.
                    if (this.startDate.getDayOfMonth() != class_index.getDayOfMonth()) {
                        return false;
                    }

                    if (this.interval != 1) {
                        day = Months.monthsBetween(this.startDate.withDayOfMonth(1), class_index.withDayOfMonth(1)).getMonths();
                        if (day % this.interval != 0) {
                            return false;
                        }
                    }
                    break;
                case 3:
                    if (this.startDate.getDayOfMonth() != class_index.getDayOfMonth()) {
                        return false;
                    }

                    if (this.startDate.getMonthOfYear() != class_index.getMonthOfYear()) {
                        return false;
                    }

                    if (this.interval != 1) {
                        day = Years.yearsBetween(this.startDate.withDayOfYear(1), class_index.withDayOfYear(1)).getYears();
                        if (day % this.interval != 0) {
                            return false;
                        }
                    }
                    break;
                default:
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }




    // Bit (dayOfWeek + 5) % 7 of the mask marks a selected weekday.
    public final int daysUntilWeekday(int class_ymd) {
        // e.g. mask 64 (Monday only) with Wednesday (3): start is 1, bits 1 to 5 are clear, and
        // bit 6 is hit at offset 5, the days until Monday.
        int start = (class_ymd + 5) % 7;
        int offset = 0;

        while (true) {
            while (offset < 7) {
                if ((1 << (start + offset) % 7 & daysOfWeekMask) > 0) {
                    return offset;
                }

               ++offset;
            }

            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns 0 when class_ymd itself fits the pattern, and Integer.MIN_VALUE for an empty weekday
     * mask or an unknown unit.
     */
    public final int daysUntilNext(LocalDate class_ymd) {

        int remainder;
        int days;
        int offset;
        int shift;
        LocalDate target;
        switch (this.repeatUnit) {
            case 0:
                days = Days.daysBetween(this.startDate, class_ymd).getDays();
                if (this.interval == 1) {
                    days = 0;
                }

                // e.g. interval 3 and a date 4 days after the start: the remainder is 1, so 2 more
                // days.
                remainder = days % this.interval;
                if (remainder != 0) {
                    return this.interval - remainder;
                }
                return 0;
            case 1:
                if (this.daysOfWeekMask == 0) {
                    return Integer.MIN_VALUE;
                }

                int weeks = Weeks.weeksBetween(AppContext.startOfWeek(this.startDate), AppContext.startOfWeek(class_ymd)).getWeeks();
                remainder = weeks % this.interval;
                // weekStart lies a whole number of weeks after the start date's week start.
                LocalDate weekStart = AppContext.startOfWeek(this.startDate).plusWeeks(weeks);
                if (remainder == 0) {
                    days = Days.daysBetween(weekStart, class_ymd).getDays();
                    offset = this.daysUntilWeekday(class_ymd.getDayOfWeek());
                    // The next selected weekday is still in this week when the days into the week,
                    // plus one, plus offset stay within 7; e.g. 2 days in with offset 3 gives 6,
                    // so 3 is returned. Otherwise the result is the first selected weekday of the
                    // next active week.
                    if (days + 1 + offset <= 7) {
                        return offset;
                    }

                    days = Days.daysBetween(class_ymd, weekStart.plusWeeks(this.interval)).getDays();
                    offset = this.daysUntilWeekday(DayOfWeekConstants.firstDayOfWeek);
                } else {
                    days = Days.daysBetween(class_ymd, weekStart.plusWeeks(this.interval - remainder)).getDays();
                    offset = this.daysUntilWeekday(DayOfWeekConstants.firstDayOfWeek);
                }

                return offset + days;
            case 2:
                int months;
                if (this.interval == 1) {
                    months = 0;
                } else {
                    months = Months.monthsBetween(this.startDate.withDayOfMonth(1), class_ymd.withDayOfMonth(1)).getMonths();
                }

                remainder = months % this.interval;
                // target is the start's day of month in class_ymd's month, which Joda clips to the
                // month's last day when needed. It moves ahead by whole months when class_ymd
                // falls in an inactive month or is past that day in an active one.
                target = this.startDate.withMonthOfYear(class_ymd.getMonthOfYear()).withYear(class_ymd.getYear());
                if (remainder == 0) {
                    if (class_ymd.getDayOfMonth() > this.startDate.getDayOfMonth()) {
                        shift = this.interval;
                    } else {
                        shift = 0;
                    }
                } else {
                    shift = this.interval - remainder;
                }

                target = target.plusMonths(shift);
                // e.g. a start on the 31st, clipped to the 28th and then moved a month ahead,
                // becomes that month's last day instead of the 28th.
                if (target.getDayOfMonth() < this.startDate.getDayOfMonth()) {
                    target = target.dayOfMonth().withMaximumValue();
                }

                return Days.daysBetween(class_ymd, target).getDays();
            case 3:
                int years;
                if (this.interval == 1) {
                    years = 0;
                } else {
                    years = Years.yearsBetween(this.startDate.withDayOfYear(1), class_ymd.withDayOfYear(1)).getYears();
                }

                remainder = years % this.interval;
                // Same as the month case but by date within the year; a February 29 start clips to the 28th
                // in other years.
                LocalDate sameDay = this.startDate.withYear(class_ymd.getYear());
                if (remainder == 0) {
                    if (class_ymd.isAfter(sameDay)) {
                        shift = this.interval;
                    } else {
                        shift = 0;
                    }
                } else {
                    shift = this.interval - remainder;
                }

                LocalDate shifted = sameDay.plusYears(shift);
                target = shifted;
                // A shifted day of 28 for a February 29 start becomes the 29th when the target
                // year is a leap year.
                if (shifted.getDayOfMonth() < this.startDate.getDayOfMonth()) {
                    target = shifted.dayOfMonth().withMaximumValue();
                }

                return Days.daysBetween(class_ymd, target).getDays();
            default:
                return Integer.MIN_VALUE;
        }
    }

    @Override
    public String toString() {
        // Weekdays print from Monday to Sunday using the same bit mapping as daysUntilWeekday; an
        // unknown repeatUnit prints nothing after its label.
        StringBuilder b = new StringBuilder("RecurrentEntry{everyNum: ");

        b.append(interval).append(", ");
        b.append("repeatUnit: ");
        switch (repeatUnit) {
            case 0:
                b.append("DAY");
                break;
            case 1:
                b.append("WEEK");
                break;
            case 2:
                b.append("MONTH");
                break;
            case 3:
                b.append("YEAR");
                break;
        }

        b.append(", daysOfWeek: ");
        String[] days = new String[]{"", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
        boolean notFirst = false;
        for (int i = 1; i < 8; i++) {
            if (0 < (1 << ((i + 5) % 7) & daysOfWeekMask)) {
                if (notFirst) {
                    b.append(", ");
                }
                b.append(days[i]);
                notFirst = true;
            }
        }

        b.append("}");
        return b.toString();
    }
}
