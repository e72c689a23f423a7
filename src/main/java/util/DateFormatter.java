/*
 * Formats a LocalDateTime as year-month-day plus hours and minutes, in 24-hour or 12-hour form
 * according to TaskUtils.use24HourClock. When AppStartup.sRetryCount is nonzero, the text is
 * passed through BidiUtils.format. It also builds a compact timestamp of the current time.
 */
package util;


import app.assetpack.TaskUtils;
import app.presenter.AppStartup;
import app.text.BidiUtils;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public final class DateFormatter {

    public static final String formatDateTime(final LocalDateTime ldt) {
        String date = DateTimeFormat.forPattern(new StringBuilder("yyyy-MM-dd ")
                .append(TaskUtils.use24HourClock ? "HH:mm" : "hh:mm").toString())
                .print(ldt);
        if (AppStartup.sRetryCount != 0) {
            // The static buffer is reused by every call, so its contents last only until the next
            // call.
            buffer.setLength(0);
            buffer.append(date);
            BidiUtils.format(buffer, AppStartup.sRetryCount);
            date = buffer.toString();
        }
        return date;
    }

    public static final StringBuilder buffer = new StringBuilder(25);

    public static final String currentTimestamp() {
        // Underscores stand in for the space and colon of the display format.
        return DateTimeFormat.forPattern("yyyy-MM-dd__HH_mm").print(LocalDateTime.now());
    }
}
