package app.picker

import android.content.Context
import androidx.activity.m_2
import androidx.core.content.ContextCompat
import app.config.Picker
import app.config.PickerAttrs
import app.config.PickerColors
import app.config.PickerParams
import materialdialog.AppDialog
import materialdialog.DialogBuilder
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class PickerBuilder(context:Context):BaseBuilder<PickerBuilder, PickerParams>(context)
{
    val options = PickerParams(context)

    var listener : PickerDialog.OnDateTimeSetListener? = null

    override fun create(): AppDialog
    {
        prepare()
        // assigned once the dialog is created; the callbacks read it later
        var dialog: PickerDialog? = null

        //Create on-set, on-cancel callback function
        options.onSetCallback = { dialog?.dismiss() }
        options.onCancelCallback = { dialog?.cancel() }

        //Setup properties
        //Setup Accent Color
        if (!options.accentSet) {
            val color = m_2.f1(options.context, android.R.attr.colorAccent, 0)
            options.accentColor = m_2.f1(options.context, PickerAttrs.dtp_accent_color, color)
        }

        //Setup Primary Background color
        if (!options.primaryBgSet) {
            val color = m_2.f1(options.context, android.R.attr.colorPrimary, 0)
            options.primaryBg = m_2.f1(options.context, PickerAttrs.dtp_primary_background_color, color)
        }

        //Setup Secondary Background color
        if (!options.secondaryBgSet) {
            val color = m_2.f1(
                options.context,
                android.R.attr.colorBackground,
                0
            )
            options.secondaryBg = m_2.f1(
                options.context,
                PickerAttrs.dtp_secondary_background_color,
                color
            )
        }

        //Setup light theme
        val light: Boolean = m_2.O0(options.secondaryBg)
        // This flag comes from the secondary background, so that colour must be settled first, and
        // the disabled text colour below depends on it.
        options.isLightTheme = light

        //Setup primary text color
        if (!options.textPrimarySet) {
            options.textPrimary = m_2.f1(
                options.context,
                android.R.attr.textColorPrimary,
                0
            )
        }

        //Setup secondary text color
        if (!options.textSecondarySet) {
            options.textSecondary = m_2.f1(
                options.context,
                android.R.attr.textColorSecondary,
                0
            )
        }

        options.currentItem = -1

        //Setup disable text color
        if (!options.disabledTextSet) {
            val color: Int = ContextCompat.getColor(
                options.context,
                if (light) PickerColors.dtp_disabled_text_lt else PickerColors.dtp_disabled_text_dt
            )
            options.disabledTextColor = m_2.f1(
                options.context,
                PickerAttrs.dtp_disabled_text_color,
                color
            )
        }

        // with no start time the defaults are
        // date   -> 01/01/1970
        // time   ->  00 : 00

        var startDate: LocalDate
        var startTime: LocalTime
        val current: Long = 0

        if (current == 0L) {
            // fill date time with default date time which is 01/01/1970 - 00:00
            startDate = LocalDate(1970, 1, 1)
            startTime = LocalTime(0, 0)
        } else {
            // fill date time from the start time
            val startDateTime = DateTime(current).withMillisOfSecond(0)

            startDate = startDateTime.toLocalDate()
            startTime = startDateTime.toLocalTime()
        }

        //Give disabled items fixed values: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second
        for (i in 0 until 6) {
            // A disabled field (0 year to 5 second) is pinned to its start value in the defaults,
            // both bounds and every range, so it cannot vary.
            if (!options.enabled[i]) {
                val t: Int = when (i) {
                    0 -> startDate.year
                    1 -> startDate.monthOfYear
                    2 -> startDate.dayOfMonth
                    3 -> startTime.hourOfDay
                    4 -> startTime.minuteOfHour
                    5 -> startTime.secondOfMinute
                    else -> -1
                }
                options.defaults[0].setField(i, t)
                options.minValues[0]?.setField(i, t)
                options.maxValues[0]?.setField(i, t)
                options.ranges[0]?.forEach {
                    it.setField(i, t)
                }
            }
        }

        //Sort the ranges
        options.ranges[0]?.sort()
        // Sorting comes after the pinning above, so the order reflects the fixed values.
        options.ranges[1]?.sort()

        //Check consistency
        val enabled = options.enabled
        if (options.selectedItem == -1) {
            //Try to select day, then month, then year
            for (i in 2 downTo 0) {
                if (enabled[i]) {
                    options.selectedItem = i
                    break
                }
            }

            //If no day (or year, month) selected which can only happens if the dialog is set to
            //display time only, we try select hour to second
            if (options.selectedItem == -1) {
                for (i in 3..5) {
                    if (enabled[i]) {
                        options.selectedItem = i
                        break
                    }
                }
            }
        }

        val selectedItemIndex = options.selectedItem
        // Still -1 here means every field is disabled; a caller-set index outside 0..5 is also
        // rejected.
        if (selectedItemIndex < 0 || selectedItemIndex >= 6) {
            throw IllegalArgumentException("invalid item index")
        }

        //Check if selected item is disabled
        if (!enabled[selectedItemIndex]) {
            // A selected item must be one of the enabled fields.
            throw IllegalArgumentException("item disable but selected")
        }

        //Check if min > max
        val pMin = options.minValues[0]
        val pMax = options.maxValues[0]
        // The bounds are compared only when both are set.
        if (pMin != null && pMax != null) {
            if (pMin > pMax) throw IllegalArgumentException("start min > start max")
        }
        // The view must exist before the dialog is built, because the dialog and its title read
        // builder.view as a Picker.
        customView(Picker(options.context, options), false)

        val d = PickerDialog(this)
        // The set and cancel callbacks made above read this variable, so it must be assigned
        // before the dialog is returned.
        dialog = d
        d.updateTitle((d.builder.customView as Picker).currentItem)
        return dialog
    }

    override fun setOption(index: Int, value: Boolean): DialogBuilder
    {
        throw NullPointerException()
    }

    override fun self(): PickerBuilder = this
}
