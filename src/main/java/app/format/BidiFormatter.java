/*
 * Builds display strings for durations, clock times, counts and decimals. Each string is assembled
 * in one of two static builders, wrapped in directional controls and, for most methods, passed
 * through BidiUtils.postProcess with AppStartup.sRetryCount before being copied out. Unit words,
 * am/pm labels and the decimal separator come from static fields of TaskUtils, and the length of a
 * day comes from SettingsKeys.workingDayHours, so these must be set first. formatDuration turns
 * milliseconds into seconds and delegates to formatDurationDetailed. formatSeconds calls
 * formatMillisFraction, which fills digitBuilder, so the sharedBuilder that formatSeconds is
 * filling is not reset mid-build.
 */
package app.format;

import app.assetpack.TaskUtils;
import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.settings.SettingsKeys;
import app.text.BidiUtils;

/**
 * Every method writes into a shared static builder and returns a new String, so calls are not
 * thread-safe. Numbers are wrapped in isolates (U+2068…U+2069) or embeddings (U+202A…U+202C) with
 * a direction mark: RLM when AppStartup.sRtl is set, LRM otherwise.
 */
public final class BidiFormatter {
    /**
     * Reset with setLength(0) at the start of each method that uses it; its contents are valid
     * only until the next call.
     */
    public static final StringBuilder sharedBuilder = new StringBuilder();
    /**
     * Used only by formatMillisFraction, so that method can run while sharedBuilder holds a
     * partial result.
     */
    public static final StringBuilder digitBuilder = new StringBuilder();

    /**
     * Takes days, hours and minutes. Each positive part becomes one isolate with its unit label,
     * and parts are separated by single spaces; a negative part is skipped like a zero.
     */
    public static final String formatHoursMinutesSeconds(final int days, final int hours, final int minutes) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        final char mark = AppStartup.sRtl ? '\u200f' : '\u200e';

        sb.append('\u202a');

        if (days > 0) {
            sb.append('\u2068');
            sb.append(mark);
            sb.append(days);
            sb.append(TaskUtils.dayLabel);
            sb.append('\u2069');
        }

        if (hours > 0) {
            if (days > 0)
                sb.append(' ');

            sb.append('\u2068');
            sb.append(mark);
            sb.append(hours);
            sb.append(TaskUtils.hourLabel);
            sb.append('\u2069');
        }

        // The minutes part is also written when all three are zero, so (0,0,0) gives "0" plus
        // minuteLabel. (1,0,5) gives the day part, a space, then the minute part, with hours
        // skipped.
        if (minutes > 0 || (days == 0 && hours == 0 && minutes == 0)) {
            if (days > 0 || hours > 0)
                sb.append(' ');

            sb.append('\u2068');
            sb.append(mark);
            sb.append(minutes);
            sb.append(TaskUtils.minuteLabel);
            sb.append('\u2069');
        }

        sb.append('\u202c');
        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    public static final String formatTimeOfDay(final int hour, final int minute, final boolean spaced) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        // Opens an LRI followed by an LRM. In 24-hour form the isolate closes after the minutes;
        // in 12-hour form it closes before the am/pm label, so the label sits outside it.
        sb.append('\u2066');
        sb.append('\u200e');

        // 24-hour form when use24HourClock is set; otherwise 12-hour form with an am/pm label.
        if (TaskUtils.use24HourClock) {
            sb.append(ReminderHelper.formatNumber(hour));
            if (spaced) {
                sb.append(' ');
                sb.append(':');
                sb.append(' ');
            } else {
                sb.append(':');
            }

            sb.append('\u200e');
            sb.append(ReminderHelper.formatTwoDigits(minute));
            sb.append('\u2069');
        } else {
            sb.append('\u200e');
            // Maps hours onto 1–12: 0 and 12 both become 12, and 13 becomes 1.
            int displayHour = hour % 12;
            if (displayHour == 0) {
                displayHour = 12;
            }

            sb.append(displayHour);
            if (spaced) {
                sb.append(' ');
                sb.append(':');
                sb.append(' ');
            } else {
                sb.append(':');
            }

            sb.append('\u200e');
            sb.append(ReminderHelper.formatTwoDigits(minute));

            sb.append('\u2069');
            sb.append(' ');
            // Hour 24 counts as am, like 0–11. So 0 and 24 both give 12 with amLabel, while 12
            // gives 12 with pmLabel.
            String label = hour == 24 || hour < 12
                    ? TaskUtils.amLabel
                    : TaskUtils.pmLabel;
            sb.append(label);
        }

        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    public static final String formatCountsWithUnits(final int hours, final int minutes) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        final char mark = AppStartup.sRtl ? '\u200f' : '\u200e';

        // workingDayHours must be nonzero, or the division below throws ArithmeticException.
        final int hoursPerDay = SettingsKeys.workingDayHours.value;
        final int days = hours / hoursPerDay;
        // Hours stay unsplit when they make up less than one day, or when a day is one hour long.
        // With 8-hour days, 5 hours gives "5" plus hourLabel.
        boolean daysSpanHours = days == 0 || hoursPerDay == 1;

        if (hours > 0) {
            if (daysSpanHours) {
                sb.append('\u202a');
                sb.append(mark);
                sb.append(hours);
                sb.append(TaskUtils.hourLabel);
                sb.append('\u202c');
            } else {
                // With 8-hour days, 19 hours gives days 2 and a remainder of 3, written as two
                // embeddings separated by a space.
                final int hoursRemainder = hours % hoursPerDay;

                sb.append('\u202a');
                sb.append(mark);
                sb.append(days);
                sb.append(TaskUtils.dayLabel);
                sb.append('\u202c');

                if (hoursRemainder > 0) {
                    sb.append(' ');
                    sb.append('\u202a');
                    sb.append(mark);
                    sb.append(hoursRemainder);
                    sb.append(TaskUtils.hourLabel);
                    sb.append('\u202c');
                }
            }

            if (minutes > 0) {
                sb.append(' ');
            }
        }

        // When hours and minutes are both zero or negative, nothing is appended before
        // postProcess.
        if (minutes > 0) {
            sb.append('\u202a');
            sb.append(mark);
            sb.append(minutes);
            sb.append(TaskUtils.minuteLabel);
            sb.append('\u202c');
        }

        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    public static String formatDuration(
            long value,
            boolean detailed,
            boolean roundUp,
            int flags
    ) {
        // Bit 1 of flags forces detailed on, and bit 2 forces roundUp off. The millisecond value
        // is then divided by 1000, truncating toward zero.
        boolean detailedValue = (flags & 1) != 0 ? true : detailed;
        boolean roundUpValue = (flags & 2) != 0 ? false : roundUp;
        return BidiFormatter.formatDurationDetailed(value / 1000L, detailedValue, roundUpValue, false);
    }

    /**
     * value is in seconds, and one of three layouts is picked by magnitude: under an hour it shows
     * minutes and seconds, under one working day it shows hours and minutes, and otherwise it
     * shows days and leftover hours with minutes dropped.
     */
    public static final String formatDurationDetailed(
            long value,
            boolean detailed,
            boolean roundUp,
            boolean includeSign
    ) {
        StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        final long absValue = Math.abs(value);
        final long minutesTotal = absValue / 60L;
        final long hoursTotal = minutesTotal / 60L;
        final long daysTotal = hoursTotal / (long) SettingsKeys.workingDayHours.value;

        final char format = AppStartup.sRtl ? '\u200f' : '\u200e';

        if (includeSign) {
            if (value < 0) {
                sb.append('-');
            } else {
                sb.append('+');
            }
        } else if (value < 0) {
            sb.append('+');
        }

        if (hoursTotal == 0) {
            long secondsRemainder = absValue % 60L;
            sb.append('\u202a');

            // Detailed form: 125 s gives "2m 5s", 120 s gives "2m", and 0 s gives "0s" (each with
            // its unit labels).
            if (detailed) {
                if (minutesTotal != 0) {
                    sb.append('\u2068');
                    sb.append(format);
                    sb.append(minutesTotal);
                    sb.append(TaskUtils.minuteLabel);
                    sb.append('\u2069');
                }

                if (secondsRemainder > 0 || minutesTotal == 0) {
                    if (minutesTotal != 0)
                        sb.append(' ');

                    sb.append('\u2068');
                    sb.append(format);
                    sb.append(secondsRemainder);
                    sb.append(TaskUtils.secondLabel);
                    sb.append('\u2069');
                }
            } else {
                sb.append('\u2068');
                sb.append(format);

                // Rounds up only for positive values with leftover seconds: with roundUp, 61 s
                // shows 2 minutes and 60 s shows 1; without it, 61 s shows 1.
                if (roundUp && secondsRemainder != 0 && value > 0) {
                    sb.append(minutesTotal + 1);
                } else {
                    sb.append(minutesTotal);
                }
                sb.append(TaskUtils.minuteLabel);
                sb.append('\u2069');
            }
            sb.append('\u202c');
        } else if (daysTotal == 0 || SettingsKeys.workingDayHours.value == 1) {
            long minutesRemainder = minutesTotal % 60L;
            sb.append('\u202a');
            sb.append('\u2068');
            sb.append(format);
            sb.append(hoursTotal);
            sb.append(TaskUtils.hourLabel);
            sb.append('\u2069');

            if (minutesRemainder > 0) {
                sb.append(' ');
                sb.append('\u2068');
                sb.append(format);
                sb.append(minutesRemainder);
                sb.append(TaskUtils.minuteLabel);
                sb.append('\u2069');
            }
            sb.append('\u202c');
        } else {
            // With 8-hour days, 108000 s is 30 hours, so daysTotal is 3 and hoursRemainder is 6.
            long hoursRemainder = hoursTotal % (long) SettingsKeys.workingDayHours.value;
            sb.append('\u202a');
            sb.append('\u2068');
            sb.append(format);
            sb.append(daysTotal);
            sb.append(TaskUtils.dayLabel);
            sb.append('\u2069');

            if (hoursRemainder > 0) {
                sb.append(' ');
                sb.append('\u2068');
                sb.append(format);
                sb.append(hoursRemainder);
                sb.append(TaskUtils.hourLabel);
                sb.append('\u2069');
            }
        }
        sb.append('\u202c');
        sb.append(format);
        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    public static final String formatPercent(final String percent) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        final char percentSign = AppStartup.sRtl ? '\u200f' : '\u200e';
        // Puts the direction mark between the given text and '%'. Unlike most methods here, it
        // skips postProcess.
        return sb.append(percent).append(percentSign).append('%').toString();
    }

    public static final String formatSignedCount(final long count) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);

        if (count >= 0) {
            // Non-negative counts are written as bare digits, with no direction mark.
            sb.append(count);
        } else {
            final char direction = AppStartup.sRtl ? '\u200f' : '\u200e';
            sb.append(direction);
            sb.append('+');
            // For Long.MIN_VALUE the negation overflows, and the appended value stays negative.
            sb.append(-count);
        }
        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    /**
     * Writes the millisecond part of |value| as digits after a decimal point, keeping leading
     * zeros and stripping trailing ones. So 500 gives "5", 50 gives "05", 5 gives "005", 120 gives
     * "12", 1234 gives "234" and 0 gives "0".
     */
    public static final String formatMillisFraction(final long value) {
        final StringBuilder sb = digitBuilder;
        sb.setLength(0);
        final long fraction = Math.abs(value) % 1000L;

        if (fraction == 0L) {
            sb.append('0');
        } else if (fraction % 100L == 0L) {
            sb.append(fraction / 100L);
        } else if (fraction % 10L == 0L) {
            if (fraction < 100L) {
                sb.append('0');
            }
            sb.append(fraction / 10L);
        } else {
            if (fraction < 10L) {
                sb.append('0');
                sb.append('0');
            } else if (fraction < 100L) {
                sb.append('0');
            }
            sb.append(fraction);
        }

        return sb.toString();
    }

    public static final String formatSeconds(final long val) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);

        Math.abs(val);

        if (val < 0L) {
            final char direction = AppStartup.sRtl ? '\u200f' : '\u200e';
            sb.append(direction);
            sb.append('+');
        }

        // Whole seconds of |val|, then the separator, then the fraction. With '.' as separator,
        // 1500 gives "1.5" and 2050 gives "2.05".
        sb.append(String.valueOf(Math.abs(val) / 1000L));
        sb.append(TaskUtils.decimalSeparator);
        sb.append(formatMillisFraction(val));

        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    /**
     * Rounds to one decimal place, dropping a zero tenths digit; negative values give "0". 2.75
     * has tenths 7 and hundredths digit 5, so it gives "2.8". 3.99 rounds tenths up to 10 and
     * gives "4".
     */
    public static String formatDecimal(float value) {
        StringBuilder sb = sharedBuilder;
        char decimalSeparator = TaskUtils.decimalSeparator;
        sb.setLength(0);

        if (value < 0.0f) {
            sb.append('0');
        } else {
            int intPart = (int) value;
            float fracPart = value - intPart;
            int tenthsPlaceValue = (int) (fracPart * 10.0f);
            int roundingDigit = ((int) (fracPart * 100.0f)) % 10;

            if (roundingDigit >= 5) {
                tenthsPlaceValue++;
            }

            if (tenthsPlaceValue >= 10) {
                sb.append(intPart + 1);
            } else if (tenthsPlaceValue != 0) {
                sb.append(intPart);
                sb.append(decimalSeparator);
                sb.append(tenthsPlaceValue);
            } else {
                sb.append(intPart);
            }
        }
        BidiUtils.postProcess(sb, AppStartup.sRetryCount);
        return sb.toString();
    }

    /**
     * Splits |value| milliseconds into minutes, seconds and millis, and omits the minutes and
     * their '.' when zero. It always uses '.' rather than TaskUtils.decimalSeparator and skips
     * postProcess.
     */
    public static final String formatMinSec(final long value) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);

        final long absValue = Math.abs(value);
        final int millis = (int) (absValue % 1000L);
        final int seconds = (int) (absValue / 1000L % 60L);
        final int minutes = (int) (absValue / 60000L);

        if (minutes > 0) {
            sb.append(minutes);
            sb.append('.');
        }

        return sb.append(ReminderHelper.formatNumber(seconds)).append('.').append(ReminderHelper.formatThreeDigits(millis)).toString();
    }

    public static final String formatHourMinSec(final long value) {
        final StringBuilder sb = sharedBuilder;
        sb.setLength(0);
        final long absValue = Math.abs(value);
        final int millis = (int) (absValue % 1000L);
        final int seconds = (int) (absValue / 1000L % 60L);
        // Minutes are not reduced to hours, so 3725000 ms gives minutes 62, seconds 5 and millis
        // 0.
        final int minutes = (int) (absValue / 60000L);

        return sb.append(ReminderHelper.formatNumber(minutes)).append('.').append(ReminderHelper.formatNumber(seconds)).append('.').append(ReminderHelper.formatThreeDigits(millis)).toString();
    }
}
