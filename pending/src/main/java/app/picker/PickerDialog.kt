/*
 * Wraps the builder's Picker view in a dialog: on a positive press it passes the picked date and
 * time to the builder's listener, then runs the base handling. On state restore the title is
 * refreshed from the view's current item, unless the caller set a title.
 */
package app.picker

import android.os.Bundle
import app.config.Picker
import materialdialog.AppDialog

class PickerDialog(val builder:PickerBuilder) : AppDialog(builder)
{
    override fun onPositive()
    {
        val pickerListener = builder.listener
        // When no value is picked the listener is skipped, but the dialog still completes through
        // super.onPositive().
        val selectedDT = (builder.customView as Picker).selectedDt
        if (pickerListener != null && selectedDT != null)
        {
            // Only year to minute are passed, so seconds are dropped.
            pickerListener.onDateTimeSet(
                    selectedDT.year,
                    selectedDT.monthOfYear,
                    selectedDT.dayOfMonth,
                    selectedDT.hourOfDay,
                    selectedDT.minuteOfHour)
        }
        super.onPositive()
    }

    fun updateTitle(viewIndex: Int)
    {
        val originalTitle = builder.title
        // a title set by the caller is left as it is
        if (originalTitle != null && originalTitle.isNotEmpty()) return

        if ((viewIndex in 0..5) == false)
        {
            setTitle("")
        }
        else
        {
            // Items 0 to 2 are the date fields and 3 to 5 the time fields.
            if (viewIndex in 0..2)
                setTitle("")
            else
                setTitle("")
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)

        val currentViewIndex = (builder.customView as Picker).currentItem
        updateTitle(currentViewIndex)
    }

    interface OnDateTimeSetListener
    {
        fun onDateTimeSet(year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minuteOfHour : Int)
    }
}
