/*
 * Builds a compact date-range label from two LocalDates in one of three shapes: full dates when
 * the years differ, day and month on both sides when only the months differ, and otherwise just
 * the start day before the full end date. Each side is wrapped in a directional isolate chosen by
 * AppStartup.sRtl, and the text is built in the buffer shared with this package's other
 * formatters.
 */
package app.format;

import app.dateformat.DateRangeFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

  /**
   * This formatter displays short date range.
   * - dd - dd MMM yyyy
   * - dd MMM - dd MMM yyyy
   * - dd MMM yyyy - dd MMM yyyy
   */
  public final class DateRangeFormatter2 implements DateRangeFormatter {

    /**
     * The pattern ends with a space, so appending the year directly after it reads like "05 Mar
     * 2024".
     */
    public final DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM ");

    @Override
    public String formatRange(final LocalDate startDate, final LocalDate endDate) {
      final StringBuilder builder = DateFormatHelper.buffer;
      // The buffer is shared, so it is cleared first to drop the previous result.
      builder.setLength(0);
      boolean changed = false;
      final int startMonth = startDate.getMonthOfYear();
      final int startYear = startDate.getYear();
      final int endMonth  = endDate.getMonthOfYear();
      final int endYear   = endDate.getYear();
      // Unicode directional isolates, closed by '\u2069'
      final char ltr = '\u2066';
      final char rtl = '\u2067';
      final char activeChar = AppStartup.sRtl ? rtl : ltr;
      // For example, 30 Dec 2023 to 02 Jan 2024 gives "30 Dec 2023 - 02 Jan 2024".
      if (startYear != endYear) {
        // Rendering years
        builder.append(activeChar);
        builder.append(startDate.toString(formatter));
        builder.append(startYear);
        builder.append('\u2069');
        RegexHelper.appendChars(builder, ' ', '-', ' ', activeChar);
        builder.append(endDate.toString(formatter));
        builder.append(endYear);
        builder.append('\u2069');
        changed = true;
      }
      // The years are equal here, so comparing months alone is enough; 30 Jan to 02 Feb 2024 gives
      // "30 Jan - 02 Feb 2024".
      if (!changed && startMonth != endMonth) {
        // Rendering months
        builder.append(activeChar);
        builder.append(startDate.toString(formatter));
        builder.append('\u2069');
        builder.append('-');
        builder.append(' ');
        builder.append(activeChar);
        builder.append(endDate.toString(formatter));
        builder.append(endYear);
        builder.append('\u2069');
        changed = true;
      }
      // This branch handles the same year and month: 5 to 9 Mar 2024 gives "05 - 09 Mar 2024".
      if (!changed) {
        // Rendering days
        final int startDay = startDate.getDayOfMonth();
        builder.append(activeChar);
        // Zero-padding matches the two-digit dd field used for the end date.
        if (startDay < 10) {
          builder.append('0');
        }
        builder.append(startDay);
        builder.append('\u2069');
        builder.append(' ');
        builder.append('-');
        builder.append(' ');
        builder.append(activeChar);
        builder.append(endDate.toString(formatter));
        builder.append(endYear);
        builder.append('\u2069');
      }
      BidiUtils.applyDirection(builder, AppStartup.sRetryCount);
      return builder.toString();
    }
  }
