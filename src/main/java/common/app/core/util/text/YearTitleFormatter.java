/*
 * Formats a date as its short month name with pattern MMM, applies the bidi direction in a shared
 * buffer, and returns a new string.
 */
package common.app.core.util.text;

import app.dateformat.DateFormatter;
import app.format.DateFormatHelper;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Column title of a month chart: the short month name.
 */
public final class YearTitleFormatter implements DateFormatter {

    /**
     * Month names follow the default locale, since no locale is set.
     */
    public final DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM");

    @Override
    public String format(final LocalDate localDate) {
        final StringBuilder buffer = DateFormatHelper.buffer;
        // The buffer is shared, so it is cleared before use, and toString copies the result out
        // before the buffer is reused.
        buffer.setLength(0);
        buffer.append(formatter.print(localDate));
        BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
        return buffer.toString();
    }
}
