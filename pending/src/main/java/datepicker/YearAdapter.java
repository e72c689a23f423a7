/*
 * Supplies one MonthView per year row to the picker list and acts as each row's click listener.
 * getView binds the shared selectedDate, today and viewHeight into every row. A tap in any row
 * updates the controller and selectedDate, and notifyDataSetChanged then rebinds all rows so the
 * highlight moves.
 */
package datepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.board.BoardController;
import app.model.DateTimeValue;

public final class YearAdapter extends BaseAdapter implements MonthView.OnMonthClickListener {
   public final DateTimeValue today;
   public final Context context;
   public final BoardController controller;
   public int viewHeight;
   public DateTimeValue selectedDate;

   public final Object getItem(int position)
   {
      return null;
   }

   public final long getItemId(int position)
   {
      return (long)position;
   }

   public final int getCount()
   {
      // The span is inclusive: a cursor year of 2030 and a focus year of 2000 give 31 rows.
      return this.controller.getCursor().getYear() - this.controller.getFocus().getYear() + 1;
   }

   public final View getView(int position, View convertView, ViewGroup parent)
   {
      MonthView monthView = null;
      // A recycled row is reused when it is a MonthView; a fresh one fills its row, since -1 is
      // MATCH_PARENT.
      if (convertView instanceof MonthView) {
         monthView = (MonthView)convertView;
      }

      if (monthView == null) {
         monthView = new MonthView(this.context, this.controller);
         monthView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
      }

      // Every field is rebound on each call because a recycled view may have shown another year.
      monthView.setOnMonthClickListener((MonthView.OnMonthClickListener)this);
      monthView.setViewHeight(this.viewHeight);
      int selectedYear = this.selectedDate.getYear();
      int selectedMonth = this.selectedDate.getMonthOfYear();
      int todayYear = this.today.getYear();
      int todayMonth = this.today.getMonthOfYear();
      // Rows count years from getTurn(), the same offset that scrollToSelectedYear subtracts.
      int year = this.controller.getTurn() + position;
      monthView.selectedYear = selectedYear;
      monthView.selectedMonth = selectedMonth;
      monthView.todayYear = todayYear;
      monthView.todayMonth = todayMonth;
      monthView.monthIndex = year;
      return monthView;
   }

   public final void onDaySelected(DateTimeValue dto)
   {
      BoardController controller = this.controller;
      controller.reset();
      controller.setPosition(dto.getYear(), dto.getMonthOfYear());
      // Storing the date before notifyDataSetChanged ensures that the rebinding pass highlights
      // the new month.
      this.selectedDate = dto;
      this.notifyDataSetChanged();
   }

   public YearAdapter(Context context, BoardController controller)
   {
      this.context = context;
      this.controller = controller;
      this.today = new DateTimeValue(System.currentTimeMillis());
      this.selectedDate = this.controller.getOwner();
   }
}
