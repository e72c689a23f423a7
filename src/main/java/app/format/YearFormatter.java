/*
 * Formats a LocalDate as just its numeric year, such as 2024, with the same shared-buffer and
 * BidiUtils.applyDirection handling as the other formatters.
 */
package app.format;

import app.dateformat.DateFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;

  /**
   * Class describes data format: yyyy (year)
   */
  public final class YearFormatter implements DateFormatter {

    @Override
    public String format(final LocalDate localDate) {
      final StringBuilder buffer = DateFormatHelper.buffer;
      buffer.setLength(0);
      buffer.append(localDate.getYear());
      BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
      return buffer.toString();
    }
  }
