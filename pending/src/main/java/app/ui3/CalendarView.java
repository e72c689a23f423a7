package app.ui3;

import app.callback.ItemListener;
import org.joda.time.LocalDate;
import view.PagerView;

/**
 * Calendar pager contract. scrollToDate takes an animate flag, while showDate and selectDate take
 * only the date.
 */
public interface CalendarView extends ItemListener, PagerView {
    void showToday();

    void showPrevious();

    void showNext();

    void refreshMonth();

    void refreshWeek();

    void refreshDay();

    void openPicker();

    void setFirstDayOfWeek(int day);

    void showDate(LocalDate date);

    void selectDate(LocalDate date);

    void refreshHeader();

    void scrollToDate(LocalDate date, boolean animate);
}
