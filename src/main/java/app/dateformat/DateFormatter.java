package app.dateformat;

import org.joda.time.LocalDate;

/**
 * Turns a date into the text a picker or chart shows for it.
 */
public interface DateFormatter {

    String format(LocalDate date);
}
