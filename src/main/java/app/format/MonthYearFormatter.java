/*
 * Formats a LocalDate as month and year in the default locale's preferred field order and
 * punctuation, then applies BidiUtils.applyDirection in the shared buffer and returns a copy of
 * the text.
 */
package app.format;

import android.text.format.DateFormat;

import app.dateformat.DateFormatter;
import app.presenter.AppStartup;
import app.text.BidiUtils;
import app.util3.ViewUtils;

import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

  /**
   * Class describes data format: locale's best pattern for "MM yyyy"
   */
  public final class MonthYearFormatter implements DateFormatter {

    public final DateTimeFormatter formatter;

    public MonthYearFormatter() {
      final int apiLevel = ViewUtils.apiLevel;
      // The locale-specific pattern is resolved only once here, so a locale change after
      // construction is not reflected until a new instance is made.
      final String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM yyyy");
      formatter = DateTimeFormat.forPattern(pattern);
    }

    @Override
    public String format(final LocalDate localDate) {
      final StringBuilder buffer = DateFormatHelper.buffer;
      buffer.setLength(0);
      buffer.append(formatter.print(localDate));
      BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
      return buffer.toString();
    }
  }
