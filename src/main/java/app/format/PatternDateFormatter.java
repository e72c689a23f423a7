/*
 * Formats a LocalDate with whatever Joda formatter the caller supplies, applying
 * BidiUtils.applyDirection in the shared DateFormatHelper buffer before returning a copy of the
 * text.
 */
package app.format;

import app.dateformat.DateFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;

  /**
   * Class describes data format with custom pattern.
   */
  public final class PatternDateFormatter implements DateFormatter {

    public final DateTimeFormatter formatter;

    public PatternDateFormatter(final DateTimeFormatter _formatter) {
      formatter = _formatter;
    }

    @Override
    public String format(final LocalDate localDate) {
      final StringBuilder buffer = DateFormatHelper.buffer;
      // Resets the buffer so text left by any other formatter using it is dropped.
      buffer.setLength(0);
      buffer.append(formatter.print(localDate));
      BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
      return buffer.toString();
    }
  }
