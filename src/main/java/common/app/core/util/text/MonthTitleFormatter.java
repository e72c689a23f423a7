package common.app.core.util.text;

import app.dateformat.DateFormatter;
import app.format.DateFormatHelper;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDate;

/**
 * Column title of a day or week chart: the day of the month.
 */
public final class MonthTitleFormatter implements DateFormatter {

    @Override
    public String format(final LocalDate localDate) {
        final StringBuilder buffer = DateFormatHelper.buffer;
        buffer.setLength(0);
        buffer.append(localDate.getDayOfMonth());
        BidiUtils.applyDirection(buffer, AppStartup.sRetryCount);
        return buffer.toString();
    }
}
