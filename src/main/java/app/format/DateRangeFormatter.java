/*
 * Formats a LocalDate in one of two modes chosen at construction. Kind 0 renders the date with a
 * SimpleDateFormat built from the default locale's best pattern for "LLLL yyyy". Kind 1 renders
 * the seven days starting at the date as a start - end range, using a Joda "dd MMM " formatter
 * with the year appended. Both modes write into the shared static DateFormatHelper.buffer and run
 * BidiUtils.postProcess before copying the result out, so calls must not overlap.
 */
package app.format;

import android.text.format.DateFormat;

import app.dateformat.DateFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;
import app.util3.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateRangeFormatter implements DateFormatter {
    public final Object formatter;
    public final int kind;

    public DateRangeFormatter(int kind) {
        this.kind = kind;

        // Every kind except 1 gets the SimpleDateFormat; format only uses it in case 0.
        if (kind != 1) {
            Locale locale = Locale.getDefault();
            int i = ViewUtils.apiLevel;
            String pattern = DateFormat.getBestDateTimePattern(locale, "LLLL yyyy");

            Locale loc = Locale.getDefault();
            this.formatter = new SimpleDateFormat(pattern, loc);
        } else {
            this.formatter = DateTimeFormat.forPattern("dd MMM ");
        }
    }

    @Override
    public final String format(LocalDate date) {
        switch (this.kind) {
            case 0: {
                StringBuilder sb = DateFormatHelper.buffer;
                sb.setLength(0);
                Date d = date.toDate();
                sb.append(((SimpleDateFormat) formatter).format(d));

                BidiUtils.postProcess(sb, AppStartup.sRetryCount);
                return sb.toString();
            }
            default: {
                StringBuilder buffer = DateFormatHelper.buffer;

                buffer.setLength(0);
                // The end date is six days after the start, so the range covers seven days
                // inclusive.
                LocalDate endDate = date.plusWeeks(1).minusDays(1);

                int startMonth = date.getMonthOfYear();
                int startYear = date.getYear();
                int endMonth = endDate.getMonthOfYear();
                int endMonthYear = endDate.getYear();

                // RLI when AppStartup.sRtl is set, LRI otherwise. Every isolate opened
                // here is closed with U+2069.
                char mark = AppStartup.sRtl
                        ? '\u2067'
                        : '\u2066';

                // When the years differ, both sides carry day, month and year. When only the
                // months differ, just the end carries the year. Within one month, the start is
                // only the two-digit day, so days 3 to 9 give "03 - 09" followed by the month and
                // year.
                if (startYear != endMonthYear) {
                    buffer.append(mark);

                    buffer.append(date.toString((DateTimeFormatter) formatter));
                    buffer.append(startYear);
                    buffer.append('\u2069');
                    RegexHelper.appendChars(buffer, ' ', '-', ' ', mark);
                    buffer.append(endDate.toString((DateTimeFormatter) formatter));
                    buffer.append(endMonthYear);
                    buffer.append('\u2069');
                } else if (startMonth != endMonth) {
                    buffer.append(mark);

                    buffer.append(date.toString((DateTimeFormatter) formatter));
                    buffer.append('\u2069');
                    buffer.append('-');
                    buffer.append(' ');
                    buffer.append(mark);
                    buffer.append(endDate.toString((DateTimeFormatter) formatter));
                    buffer.append(endMonthYear);
                    buffer.append('\u2069');
                } else {
                    int startDay = date.getDayOfMonth();
                    buffer.append(mark);

                    // Pads the start day to two digits to match the "dd" on the end side.
                    if (startDay < 10) {
                        buffer.append('0');
                    }
                    buffer.append(startDay);
                    buffer.append('\u2069');
                    buffer.append(' ');
                    buffer.append('-');
                    buffer.append(' ');
                    buffer.append(mark);
                    String format = endDate.toString((DateTimeFormatter) formatter);
                    buffer.append(format);
                    buffer.append(endMonthYear);
                    buffer.append('\u2069');
                }

                BidiUtils.postProcess(buffer, AppStartup.sRetryCount);
                return buffer.toString();
            }
        }
    }
}
