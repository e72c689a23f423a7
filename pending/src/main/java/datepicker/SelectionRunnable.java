/*
 * Deferred call that applies a stored row position through YearPickerView.setSelection when the
 * picker's message queue runs it.
 */
package datepicker;

public final class SelectionRunnable implements Runnable {
   public final int position;
   public final YearPickerView yearPicker;

   public SelectionRunnable(YearPickerView yearPicker, int position)
   {
      this.yearPicker = yearPicker;
      this.position = position;
   }

   public final void run()
   {
      this.yearPicker.setSelection(this.position);
   }
}
