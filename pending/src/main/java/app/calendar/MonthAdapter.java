/*
 * Supplies one row per month to a list, each row a DayView filled with that month's year, month,
 * first weekday, length and week count, plus today's date and the selected date. Every value is
 * derived from the row position, the controller's focus month and the getTurn() year, so no item
 * objects are kept. A tap on a day comes back through onDaySelected, which updates the controller
 * and selectedDate and redraws the rows.
 */
package app.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.joda.time.LocalDate;

import app.config.PickerModel;
import app.controller.PickerController;
import app.model.DateTimeValue;

public final class MonthAdapter extends BaseAdapter implements DayView.OnDayClickListener
{
    public final PickerController controller;
    public final DateTimeValue today;
    /**
     * Set by MonthListView.onLayout to the list's own height, so every month row fills the whole
     * list.
     */
    public int rowHeight;
    public final Context context;
    /**
     * Copied into every row by getView; replaced by onDaySelected and by
     * MonthListView.scrollToSelectedMonth.
     */
    public DateTimeValue selectedDate;

    public MonthAdapter(Context context, PickerModel controller)
    {
        this.context = context;
        this.controller = controller;
        // Taken once at construction, so the today marker does not move while this adapter lives.
        today = new DateTimeValue(System.currentTimeMillis());
        selectedDate = this.controller.getOwner();
    }


    @Override
    public final void onDaySelected(DateTimeValue calendardate)
    {
        PickerController calendarcontroller = controller;
        calendarcontroller.reset();
        calendarcontroller.setSelectedDate(calendardate.getYear(), calendardate.getMonthOfYear(), calendardate.getDayOfMonth());
        selectedDate = calendardate;
        // Makes getView run again for the visible rows, so each copies the new selectedDate and
        // moves its highlight.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        // Months from focus to start inclusive, counted as year*12+month: focus Jan 2020 (24241)
        // and start Dec 2020 (24252) give 12 rows; start must not be earlier than focus.
        int i = controller.getFocus().getYear() * 12 + controller.getFocus().getMonthOfYear();
        int j = controller.getStart().getYear();
        int k = controller.getStart().getMonthOfYear();
        return (j * 12 + k) - i + 1;
    }



    @Override
    public final Object getItem(int i)
    {
        // Rows have no backing object; getView rebuilds everything from the position.
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        // Ids equal positions, which is what lets hasStableIds return true.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        DayView dayview = null;
        // A recycled row is reused only if it is a DayView; otherwise a new match-parent row is
        // built.
        if (view instanceof DayView)
            dayview = (DayView)view;

        if (dayview == null)
        {
            dayview = new DayView(context, controller);
            dayview.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -1));
        }

        dayview.setOnDayClickListener(this);
        dayview.setViewHeight(rowHeight);
        int j = controller.getFocus().getMonthOfYear();
        // Zero-based month offset from the focus month: focus month 11 and position 3 give k = 13,
        // so l = 1 and month = 2, February of getTurn() + 1.
        int k = j - 1 + i;
        int l = k / 12;

        int year = controller.getTurn() + l;
        int month = k % 12 + 1;
        int dayOfMonth = today.getYear();
        int month1 = today.getMonthOfYear();
        int dayOfMonth1 = today.getDayOfMonth();
        int dayOfWeek = today.date.getDayOfWeek();
        int weekstart = controller.getLevel();
        int selectedYear = selectedDate.getYear();
        int selectedMonth = selectedDate.getMonthOfYear();
        int selectedDay = selectedDate.getDayOfMonth();
        dayview.selectedYear = selectedYear;
        dayview.selectedMonth = selectedMonth;
        dayview.selectedDay = selectedDay;
        dayview.todayDay = dayOfMonth1;
        dayview.todayDayOfWeek = dayOfWeek;
        dayview.year = year;
        dayview.month = month;
        dayview.weekStart = weekstart;
        // This local shadows the today field; it is the first day of the month being shown.
        LocalDate today = new LocalDate(year, month, 1);
        boolean flag;

        dayview.firstDayOfWeek = today.getDayOfWeek();
        flag = false;
        // dayOfMonth holds today's year and month1 today's month, so the flag marks only the row
        // for the current month.
        if (year == dayOfMonth)
        {
            flag = false;
            if (month == month1)
                flag = true;
        }


        dayview.isCurrentMonth = flag;
        dayview.daysInMonth = today.dayOfMonth().withMaximumValue().getDayOfMonth();
        // Blank cells before day one, wrapped into 0 to 6 as long as getLevel() uses the same
        // Monday 1 to Sunday 7 numbering as Joda's getDayOfWeek.
        int dayOneOfWeek = dayview.firstDayOfWeek - dayview.weekStart ;
        if (dayOneOfWeek < 0)
            dayOneOfWeek += 7;
        int daysInWeek = dayOneOfWeek + dayview.daysInMonth;

        // A month starting on Sunday (7) with weekStart 1 has 6 blank cells; 6 + 31 = 37 cells
        // gives ceil(37 / 7) = 6 weeks.
        dayview.weekCount = (int)Math.ceil((float)daysInWeek / 7);
        return dayview;
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }
}
