/*
 * Builds one date per day, for as many days as the reference date's month has, counting forward
 * from the reference date. For a reference on the 15th of a 30-day month the array holds 30 dates,
 * running from the 15th to the 14th of the next month.
 */
package app.presenter;

import java.util.ArrayList;
import org.joda.time.LocalDate;

public final class MonthDays {
    public final LocalDate[] dates;
    public double[] durations;
    public ArrayList items;

    public MonthDays(LocalDate reference) {
        LocalDate start = reference;

        int dayMax = start.dayOfMonth().getMaximumValue();
        int days = dayMax;
        this.dates = new LocalDate[dayMax];

        for (int i = 0; i < days; i++) {
            LocalDate day = start.plusDays(i);
            this.dates[i] = day;
        }
    }

}
