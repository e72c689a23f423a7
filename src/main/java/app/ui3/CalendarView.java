package app.ui3;

import app.callback.ItemListener;
import org.joda.time.LocalDate;
import view.PagerView;

/**
 * The schedule screen as its presenter and the schedule helpers drive it: the tag of the screen,
 * the switch between its day and month pages, the move to a date and the refreshes after loads
 * and edits.
 */
public interface CalendarView extends ItemListener, PagerView {
    /** The screen tag, e.g. "SCHEDULE_ACT_SCH_VIEW". */
    String getComponentId();

    /** The days loaded from date on have their entries now. */
    void onDateSelected(LocalDate date);

    void onDateChanged(LocalDate date);

    void notifyChanged();

    /** A range load from date on has ended (SchedulePresenter.loadDateRange); scrollToDate follows. */
    void setDate(LocalDate date);

    /** Shows the selected day in the pages and the header. */
    void scrollToDate();

    void refresh();

    void refreshCalendar();

    void refreshPage(int action);

    void updateList();

    void updateView();

    void invalidate();

    void invalidateNotes();

    void reset();

    void onFilterChanged();

    void onStateChanged();

    /** A double tap on a month day: remember the day, then switchView shows it in the day page. */
    void prepareSwitch();

    void switchView();

    /** Selects date and scrolls to it. */
    void showDate(LocalDate date);
}
