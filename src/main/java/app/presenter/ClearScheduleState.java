package app.presenter;

import app.schedule.EntryList;

import org.joda.time.LocalDate;

/**
 * What the clear-schedule dialog removes: scheduled acts from dateFrom to dateTo (null for that
 * one day), the timed and/or all-day ones, in the categories catIds picked from cats.
 */
public final class ClearScheduleState {
    public final EntryList cats;
    public LocalDate dateFrom;
    public LocalDate dateTo;
    public boolean clearTimed;
    public boolean clearAllDay;
    public int[] catIds;

    public ClearScheduleState(final EntryList cats, final LocalDate dateFrom, final LocalDate dateTo,
                              final boolean clearTimed, final boolean clearAllDay, final int[] catIds) {
        this.cats = cats;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.clearTimed = clearTimed;
        this.clearAllDay = clearAllDay;
        this.catIds = catIds;
    }
}
