/*
 * Formats a single LocalDate as day, abbreviated month and year, such as "05 Mar 2024", then
 * applies BidiUtils.applyDirection in the shared DateFormatHelper buffer and returns a copy of the
 * text.
 */
package app.format;

import app.dateformat.DateFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

  /**
   * Class describes data format: dd MMM yyyy
   */
  public final class DayMonthYearFormatter implements DateFormatter {

    public final DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM yyyy");

    @Override
    public String format(final LocalDate localDate) {
      final StringBuilder buffer = DateFormatHelper.buffer;
      // Clears text left in the shared buffer by its previous use.
      buffer.setLength(0);
      buffer.append(formatter.print(localDate));
      BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
      return buffer.toString();
    }
  }
