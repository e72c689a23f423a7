package app.dateformat;

import org.joda.time.LocalDate;

/**
 * Turns a range of dates into the text a picker or chart shows for it.
 */
public interface DateRangeFormatter {

    String formatRange(LocalDate start, LocalDate end);
}
