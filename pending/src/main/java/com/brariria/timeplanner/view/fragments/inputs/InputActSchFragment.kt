/*
 * Edits a scheduled activity item in an input form whose measure section changes with the item's
 * type: a time range (type 0), a time value (1), a quantity with unit (2), a decimal value with
 * unit (3) or an event type (10). The fragment is the view for ActSchInputPresenter. The presenter
 * holds an ActSchFormState; the fragment reads it to fill widgets, and saveFieldValues writes
 * widget contents back before steps that depend on them, such as a type switch, saving state or
 * opening the note. Views are found in onCreateView, and the form state is created or restored in
 * onActivityCreated; refreshAll then fills the sections and listeners are attached. Per-type
 * caches on the form state (startTime, endTime, time, quantity, number, the units, type and
 * whenIndex, with -1 or null read as unset) let a type switch carry values across, and they
 * survive recreation through the saved bundle.
 */
package com.brariria.timeplanner.view.fragments.inputs

import a2.IconArrayAdapter
import a2.ReminderListAdapter
import adapters.ScrollAdapterTask
import a2.UnitArrayAdapter
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.m_2
import b5.DialogUtils
import b5.Launcher
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.galberen.androidcore.widgets.CacheImageView
import com.galberen.androidcore.widgets.CacheTextView
import com.galberen.androidcore.widgets.div.DivLinearLayout
import com.galberen.androidcore.widgets.div.DivSwitch
import com.galberen.androidcore.widgets.div.DivTextView
import com.galberen.dslv.DragSortListView
import e5.ScheduleCallback
import f1.Filters
import f2.ActSchClickListener
import f2.LayoutChangeListener
import f5.Formats
import g1.ItemListData
import g1.ReminderData
import g1.TagStore
import g1.UnitTypes
import g4.TextUtils
import g4.ViewUtils
import h4.ActionListener
import i1.ItemFormatter
import k1.ItemParcel
import m2.ActSchInputView
import app.icons.IconLoader
import tasks.ListSnapTask
import o4.Colors
import o4.DayIndexes
import o4.DrawableCache
import r3.AppServices
import r3.TextFormats
import s3.AppNavigator
import t1.ActSchFormState
import t1.ActSchInputPresenter
import t1.InputLaunchArgs
import t1.NoteLauncher
import u1.Formatters
import w5.Registry
import x4.Injector
import x4.Mode
import x4.Policy
import y1.Buffers
import app.settings.SettingsKeys
import kotlin.math.abs
import kotlin.math.min

/**
 * The fragment is its own listener for clicks, long clicks, spinner selections, touches and the
 * repeat switch. Each handler below dispatches on the id of the view or adapter view that raised
 * the event, so any view wired to it must carry one of the ids handled there.
 */
@SuppressLint("WrongConstant")
class InputActSchFragment : InputBaseFragment(),
    ActSchInputView,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    ActionListener,
    View.OnTouchListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the seven day buttons once they are created; it has no children until weekly
     * repetition is shown for the first time.
     */
    var repeatDaysContainer: ViewGroup? = null
    /**
     * Entry i is the button for day DayIndexes.weekOrder[i], the same mapping fillRecurrenceFields
     * uses to mark which days are set.
     */
    var dayViews: Array<TextView>? = null

    var newTaskField: CacheTextView? = null
    var tasksField: TextView? = null
    var pinTaskButton: ImageView? = null

    var noteField: TextView? = null

    var addRemField: View? = null

    /**
     * Assigned in onCreate from the registry, so it is already set when onCreateView builds the
     * reminder adapter with it.
     */
    lateinit var presenter: ActSchInputPresenter
    var reminderAdapter: ReminderListAdapter? = null

    /**
     * Posted with a 300 ms delay in onShow and removed in onHide; onTypeChanged also calls its
     * onScheduleUpdated directly.
     */
    val scheduleCallback: ScheduleCallback = ActSchClickListener(this, 0)

    /**
     * Registered on the root container's view tree by updateDateWidths when the container has no
     * measured width yet. It is removed at the start of each updateDateWidths call, so repeated
     * calls leave at most one registration.
     */
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = LayoutChangeListener(this)

    var rootView: View? = null
    var rootContainer: ViewGroup? = null
    /**
     * Holds the type-specific input block, which rebuildTypeFields empties and refills.
     */
    var measureContainer: LinearLayout? = null
    /**
     * Only one of measureField and measureSpinner is created, chosen in onActivityCreated by
     * formState.hasMeasure().
     */
    var measureField: DivTextView? = null
    var measureSpinner: Spinner? = null
    /**
     * These references point into measureContainer and are reset to null each time the type block
     * is rebuilt, so a null here means the current type has no such field.
     */
    var hourEdit: EditText? = null
    var minuteEdit: EditText? = null
    var quantityEdit: EditText? = null
    var integerEdit: EditText? = null
    var fractionEdit: EditText? = null
    var unitEdit: AutoCompleteTextView? = null
    var startTimeRangeField: TextView? = null
    var endTimeRangeField: TextView? = null
    var whenUnitSpinner: Spinner? = null
    var eventTypeSpinner: Spinner? = null

    var dateContainer: ViewGroup? = null
    var dateField: CacheTextView? = null
    var dateDivField: TextView? = null
    var endDateField: TextView? = null
    var dateActionButton: CacheImageView? = null

    var repeatSwitch: DivSwitch? = null
    /**
     * Inflated the first time the item is recurring and then kept; when repetition is turned off
     * it is only detached from dateContainer.
     */
    var repeatContainer: ViewGroup? = null

    var repeatEveryEdit: EditText? = null
    var repeatUnitSpinner: Spinner? = null

    /**
     * Built from the current form state on every read rather than stored.
     */
    override val initialState: ItemListData
        get() = presenter.formState.toItemList()

    override val sectionId: Int
        get() = 4

    override fun onBackPressed() = presenter.navigateBack(1)

    /**
     * The title field gets the item's title. Its hint comes from the LINKED_NAME argument for
     * linked forms, or otherwise from ItemFormatter.hint over the item and its pins. A null or
     * empty hint falls back to the generic hint string.
     */
    override fun updateTitle() {
        with(presenter.formState) {
            inputField?.let { view ->
                view.setText(item.title)
                val hint: CharSequence? =
                    if (linked) requireArguments().getString("LINKED_NAME")
                    else ItemFormatter.hint(item, pins)
                view.hint =
                    if (hint.isNullOrEmpty()) {
                        getString(R.string.type_sch_act_hint)
                    } else {
                        hint
                    }
            }
        }
        super.updateTitle()
    }

    override fun onHeaderChanged() {
        updateHeader()
    }

    override fun onDateChanged() {
        updateDateViews()
        updateHourFilter()
    }

    override fun onRepeatChanged() {
        updateDateViews()
        updateHourFilter()
        updateRepeatSwitch()
    }

    /**
     * Switches the date row between a single-date layout and a start-to-end layout. When both
     * start and end dates exist, the start field is right-aligned next to the divider and end
     * field, the action button shows a close icon, and updateDateWidths splits the row. Otherwise
     * the end parts are hidden, and the action button is shown only when a start date exists.
     */
    fun updateDateViews() {
        with(presenter.formState) {
            if (item.hasEndDate() && item.hasStartDate()) {
                dateField?.setGravity(Gravity.END)
                dateDivField?.visibility = View.VISIBLE
                endDateField?.visibility = View.VISIBLE
                dateField?.setCompoundStartDrawable(
                    when {
                        item.repeating -> R.drawable.icb_date_range_every
                        item.type == 0 -> R.drawable.icb_date_range_whole
                        item.isCompleted -> R.drawable.icb_date_completed
                        else -> R.drawable.icb_date_range_whatever
                    }
                )
                dateActionButton?.let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(R.drawable.icbo_close)
                }

                updateDateWidths()
            } else {
                dateField?.setGravity(Gravity.START)
                dateDivField?.visibility = View.GONE
                endDateField?.visibility = View.GONE

                if (item.hasStartDate()) {
                    dateField?.setCompoundStartDrawable(R.drawable.icb_date_start)
                    dateActionButton?.let {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.icb_date)
                    }
                } else {
                    // Without a start date, an exception item still gets its own icon rather than
                    // the plain date icon.
                    dateField?.setCompoundStartDrawable(
                        if (item.isException) {
                            R.drawable.icb_date_range_exception
                        } else {
                            R.drawable.icb_date
                        }
                    )
                    dateActionButton?.visibility = View.GONE
                }
            }
            dateField?.let { dateField ->
                val context = requireContext()
                dateField.text =
                    with(presenter.formState.item) {
                        // A repeating item without an end date shows its date behind a start-date
                        // label, because no end field is shown next to it.
                        if (repeating && !hasEndDate()) {
                            // Buffers.builder is not created here, so it is cleared with
                            // setLength(0) before the label is appended.
                            val builder = Buffers.builder
                            builder.setLength(0)
                            builder.append(context.getString(R.string.start_date))
                            builder.append(':').append(' ')
                            // charIndex marks where the date text begins, just after the "label: "
                            // prefix; TextFormats.applyStyle receives it together with the full
                            // string.
                            val charIndex = builder.length
                            TextFormats.applyStyle(
                                builder.append(m_2.g(repeatData.date)).toString(),
                                charIndex,
                                false
                            )
                        } else {
                            m_2.g(repeatData.date)
                        }
                    }
            }

            endDateField?.let { endDateField ->
                if (endDateField.visibility == View.VISIBLE) {
                    val context = requireContext()
                    endDateField.text = if (presenter.formState.item.isCompleted) {
                        context.getString(R.string.till_completed)
                    } else {
                        m_2.g(presenter.formState.item.endDate())
                    }
                }
            }
        }
    }

    /**
     * Sends every created day button's clicks to this fragment, and onClick reads the day index
     * back from the button's tag. It is called when the buttons are first created and again when
     * the repeat controls are wired.
     */
    fun setDayClickListeners() {
        dayViews?.let { dayViews ->
            for (btn in dayViews) {
                btn.setOnClickListener(this)
            }
        }
    }

    /**
     * Wires only the controls that exist for the current item type, which must match the block
     * inflated by rebuildTypeFields. Type 0 uses the two clickable range fields. Types 1 to 3 use
     * edits set up through AppServices.setupInput plus the when-unit spinner. Type 10 uses the
     * when-unit and event-type spinners. Any other type wires nothing.
     */
    fun setupFieldListeners() {
        when (presenter.formState.item.type) {
            0 -> {
                startTimeRangeField?.setOnClickListener(this)
                endTimeRangeField?.setOnClickListener(this)
            }
            1 -> {
                hourEdit?.let { AppServices.setupInput(it, this) }
                minuteEdit?.let { AppServices.setupInput(it, this) }
                whenUnitSpinner?.onItemSelectedListener = this
            }
            2 -> {
                quantityEdit?.let { AppServices.setupInput(it, this) }
                whenUnitSpinner?.onItemSelectedListener = this
                unitEdit?.let { AppServices.setupInput(it, this) }
            }
            3 -> {
                integerEdit?.let { AppServices.setupInput(it, this) }
                fractionEdit?.let { AppServices.setupInput(it, this) }
                whenUnitSpinner?.onItemSelectedListener = this
                unitEdit?.let { AppServices.setupInput(it, this) }
            }
            10 -> {
                whenUnitSpinner?.onItemSelectedListener = this
                eventTypeSpinner?.onItemSelectedListener = this
            }
        }
    }

    /**
     * Looks up unit_edit inside measureContainer after a quantity or decimal block has been
     * inflated, and gives it suggestions from UnitTypes for the current type. If the block has no
     * such view, unitEdit stays null.
     */
    fun setupUnitAdapter() {
        unitEdit = measureContainer
            ?.findViewById<AutoCompleteTextView?>(R.id.unit_edit)?.apply {
                val unitAdapter =
                    UnitArrayAdapter(
                        context,
                        R.layout.item_drop_down_unit_autocomplete,
                        UnitTypes.get(presenter.formState.item.type)
                    )
                unitAdapter.setDropDownViewResource(R.layout.item_drop_down_unit_autocomplete)
                setAdapter(unitAdapter)
            }
    }

    /**
     * Rebuilds the measure section for the current type. Field references are cleared first, so
     * nothing left from the previous block is read by saveFieldValues, hideKeyboard or
     * onNextFieldRequested. The matching block is then inflated into measureContainer, filled from
     * the form state and finally given its listeners.
     */
    fun rebuildTypeFields() {
        measureContainer?.removeAllViews()
        startTimeRangeField = null
        endTimeRangeField = null
        hourEdit = null
        minuteEdit = null
        quantityEdit = null
        integerEdit = null
        fractionEdit = null
        unitEdit = null

        refreshReminders()

        with(presenter.formState) {
            // Type 0 hides the when-unit spinner, since the time range itself places the item in
            // the day. For other types the spinner's adapter is created the first time it is
            // needed, and the selection is set from item.whenIndex.
            whenUnitSpinner?.let { whenUnitSpinner ->
                if (item.type == 0) {
                    whenUnitSpinner.visibility = View.GONE
                } else {
                    if (whenUnitSpinner.adapter == null) {
                        val context = whenUnitSpinner.context
                        whenUnitSpinner.adapter = IconArrayAdapter(
                                context,
                                context.resources.getStringArray(R.array.when_unit_entries),
                                IconLoader.loadIcons(
                                    context.resources.obtainTypedArray(R.array.when_unit_icons), context
                                )
                            )
                    }
                    whenUnitSpinner.visibility = View.VISIBLE
                    whenUnitSpinner.setSelection(item.whenIndex)
                }
            }

            when (presenter.formState.item.type) {
                0 -> measureContainer?.let { measureContainer ->
                    requireActivity().layoutInflater.inflate(R.layout.block_time_range, measureContainer)
                    startTimeRangeField =
                        measureContainer.findViewById(R.id.start_time_range_field)
                    endTimeRangeField = measureContainer.findViewById(R.id.end_time_range_field)
                }
                1 -> measureContainer?.let { measureContainer ->
                    requireActivity().layoutInflater.inflate(R.layout.block_edits_time_value, measureContainer)
                    hourEdit = measureContainer.findViewById(R.id.hour_edit)
                    minuteEdit = measureContainer.findViewById(R.id.minute_edit)
                }
                2 -> {
                    measureContainer?.let { measureContainer ->
                        requireActivity().layoutInflater.inflate(R.layout.block_edits_quantity, measureContainer)
                        quantityEdit = measureContainer.findViewById(R.id.quantity_edit)
                    }
                    setupUnitAdapter()
                }
                // The decimal block puts the character from Formats.decimalSeparator between the
                // integer and fraction edits.
                3 -> {
                    measureContainer?.let { measureContainer ->
                        requireActivity().layoutInflater.inflate(R.layout.block_edits_decimal, measureContainer)
                        integerEdit = measureContainer.findViewById(R.id.integer_edit)
                        fractionEdit = measureContainer.findViewById(R.id.fraction_edit)
                        (measureContainer.findViewById<View>(R.id.decimal_divider) as TextView)
                            .text = Formats.decimalSeparator.toString()
                    }
                    setupUnitAdapter()
                }
                10 -> {
                    // Unlike the other blocks, the event-type spinner is looked up from rootView,
                    // and a new adapter is built each time this block is inflated.
                    requireActivity().layoutInflater.inflate(R.layout.block_event_type, measureContainer)
                    eventTypeSpinner = rootView?.findViewById<Spinner>(R.id.event_type_spinner)?.apply {
                        val context = context
                        adapter = IconArrayAdapter(
                            context,
                            context.resources.getStringArray(R.array.event_type_entries),
                            IconLoader.loadIcons(
                                context.resources.obtainTypedArray(R.array.event_type_icons), context
                            )
                        )
                    }
                }
            }
        }
        // Values are written into the new fields before their listeners are attached.
        fillFieldValues()
        setupFieldListeners()
    }

    /**
     * Copies the form state into the widgets of the current type block; a field that was not
     * inflated is skipped through the null-safe calls.
     */
    fun fillFieldValues() {
        with(presenter.formState) {
            when (item.type) {
                0 -> {
                    startTimeRangeField?.text = ItemFormatter.startTimeText(item, true)
                    endTimeRangeField?.text = ItemFormatter.endTimeText(item, true)
                }
                1 -> {
                    // The hour length limit is applied before the hour text is written.
                    updateHourFilter()
                    hourEdit?.setText(item.hour().toString())
                    minuteEdit?.setText(item.minute().toString())
                }
                2 -> {
                    quantityEdit?.setText(item.value.toString())
                    unitEdit?.setText(quantityUnit)
                }
                3 -> {
                    // The integer edit shows abs(value) / 1000, so a value of 12345 gives 12 and
                    // so does -12345; the fraction edit gets the whole value through
                    // Formatters.formatNumber.
                    integerEdit?.setText((abs(item.value) / 1000).toString())
                    fractionEdit?.setText(Formatters.formatNumber(item.value))
                    unitEdit?.setText(valueUnit)
                }
                10 -> {
                    eventTypeSpinner?.setSelection(item.eventTypeIndex())
                }
            }
        }
    }

    /**
     * Syncs the repeat controls with repeatData, and does nothing until updateRepeatSwitch has
     * inflated both repeat controls. The spinner is moved only when its position differs. The day
     * row is shown only for unit 1, and its buttons are created the first time it is shown with no
     * children.
     */
    fun fillRecurrenceFields() {
        with(presenter.formState) {
            val spinner = repeatUnitSpinner
            val everyEdit = repeatEveryEdit
            if (spinner != null && everyEdit != null) {
                if (item.repeatData.unit != spinner.selectedItemPosition) {
                    spinner.setSelection(item.repeatData.unit)
                }
                everyEdit.setText(item.repeatData.every.toString())
                repeatDaysContainer?.let { ll ->
                    if (presenter.formState.item.repeatData.unit == 1) {
                        ll.visibility = View.VISIBLE
                        if (ll.childCount == 0) {
                            dayViews = DayButtons.createDayButtons(ll, requireActivity().layoutInflater)
                            setDayClickListeners()
                        }
                        val fs = presenter.formState
                        // A button is activated when its day is set, using the same weekOrder
                        // mapping as createDayButtons.
                        dayViews?.forEachIndexed { i, btn ->
                            btn.isActivated = fs.item.repeatData.isDaySet(DayIndexes.weekOrder[i])
                        }
                    } else {
                        ll.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Rewrites the hour and minute edits from the item; callers use it after adjustTime has
     * changed the stored time.
     */
    override fun updateTimeFields() {
        with(presenter.formState.item) {
            hourEdit?.setText(hour().toString())
            minuteEdit?.setText(minute().toString())
        }
    }

    /**
     * Allows three hour digits when the item has long hours and two otherwise, so with the
     * two-digit limit the edit holds at most 99.
     */
    fun updateHourFilter() {
        hourEdit?.filters =
            if (presenter.formState.item.hasLongHours()) {
                arrayOf<InputFilter>(InputFilter.LengthFilter(3))
            } else {
                arrayOf<InputFilter>(InputFilter.LengthFilter(2))
            }
    }

    /**
     * Keeps the repeat switch and repeat controls in step with item.isRecurring(), and exception
     * items get their own label and icon. When the item recurs, the repeat block is inflated once
     * and wired, added to dateContainer if it has no parent, and filled. When it does not recur,
     * the block is removed from dateContainer, but its views stay cached for the next time.
     */
    fun updateRepeatSwitch() {
        with(presenter.formState) {
            repeatSwitch?.let { switch ->
                switch.setChecked(item.isRecurring(), false)
                if (item.isException) {
                    switch.text = getString(R.string.repeating_exception)
                    switch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icb_repeating_exception, 0, 0, 0)
                }
            }
            if (item.isRecurring()) {
                if (repeatContainer == null) {
                    val container = requireActivity().layoutInflater
                        .inflate(R.layout.block_repeat_units, dateContainer, false) as? ViewGroup
                    if (container != null) {
                        repeatEveryEdit = container.findViewById(R.id.repeat_every_edit)
                        repeatUnitSpinner = container.findViewById<Spinner>(R.id.repeat_unit_spinner)?.apply {
                            val context = context
                            val unitAdapter = ArrayAdapter(
                                context, R.layout.item_spinner_frag_mini,
                                context.resources.getStringArray(R.array.repeat_time_unit_entries)
                            )
                            unitAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini)
                            adapter = unitAdapter
                            setSelection(presenter.formState.item.repeatData.unit)
                            repeatDaysContainer = container.findViewById(R.id.repeat_days_container)
                            // For an exception item the every edit and the unit spinner are
                            // disabled, so the repeat rule cannot be edited from here.
                            if (presenter.formState.item.isException) {
                                repeatEveryEdit?.isEnabled = false
                                isEnabled = false
                            }
                        }
                    }
                    repeatContainer = container
                    val repeatEveryEdit = repeatEveryEdit
                    val repeatUnitSpinner = repeatUnitSpinner
                    if (repeatEveryEdit != null && repeatUnitSpinner != null) {
                        AppServices.setupInput(repeatEveryEdit, this@InputActSchFragment)
                        repeatUnitSpinner.onItemSelectedListener = this@InputActSchFragment
                        repeatUnitSpinner.setOnTouchListener(this@InputActSchFragment)
                        setDayClickListeners()
                    }
                }
                val container = repeatContainer
                val parentView = dateContainer
                // The parent check matters because adding a view that already has a parent throws
                // IllegalStateException.
                if (container != null && parentView != null && container.parent == null) {
                    parentView.addView(container)
                }

                fillRecurrenceFields()
            } else {
                repeatContainer?.let { container ->
                    val parentView0 = container.parent
                    val parentView1 = dateContainer
                    if (parentView0 != null && parentView1 != null) {
                        parentView1.removeView(container)
                    }
                }
            }
        }
    }

    /**
     * Hides the whole task section for linked forms. Otherwise it shows the pinned-task text when
     * there are pins and hides it when there are none. The title is refreshed afterwards because
     * its hint is computed from the pins.
     */
    override fun updateTasksField() {
        with(presenter.formState) {
            if (linked) {
                rootView?.findViewById<View?>(R.id.task_container)?.visibility = View.GONE
            } else {
                if (pins.isNotEmpty()) {
                    tasksField?.let { view ->
                        view.text = ItemFormatter.pinsText(item, pins, Buffers.formatter(), Colors.textColorDefault)
                        view.visibility = View.VISIBLE
                    }
                } else {
                    tasksField?.visibility = View.GONE
                }
            }
        }
        updateTitle()
    }

    /**
     * Splits the date row between the start and end fields by layout weight, leaving room for the
     * action button. For example, with a root width of 1000, a divider of 40 and a button of 96,
     * availFieldWidth is 960 and dateWeight is 0.5 × 960 / 864 ≈ 0.556, so the end field gets ≈
     * 0.444. With no measured width yet, the layout listener is registered instead; if the button
     * or divider is missing, the method returns without changes.
     */
    fun updateDateWidths() {
        rootContainer?.apply {
            // Removing the listener first keeps repeated calls from stacking registrations.
            ViewUtils.removeGlobalLayoutListener(this, layoutListener)
            val rootWidth = measuredWidth
            if (rootWidth > 0) {
                val buttonWidth = dateActionButton?.measuredWidth ?: return
                val dividerWidth = dateDivField?.measuredWidth ?: return
                val availFieldWidth = rootWidth - dividerWidth
                val dateWeight: Float = 0.5f * availFieldWidth / (availFieldWidth - buttonWidth)

                dateField?.apply {
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.weight = dateWeight
                    layoutParams = params
                }
                endDateField?.apply {
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.weight = 1 - dateWeight
                    layoutParams = params
                }
            } else {
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    override fun onRepeatDataChanged() {
        fillRecurrenceFields()
    }

    /**
     * Saves widget values first, then moves focus along the measure fields: hour to minute,
     * quantity to unit, integer to fraction, and fraction to unit. From any other field the
     * keyboard is hidden.
     */
    override fun onNextFieldRequested(view: TextView) {
        saveFieldValues()
        // The branches compare against the current field references, so a field that is null for
        // this type never matches.
        when (view) {
            hourEdit -> {
                view.clearFocus()
                minuteEdit?.requestFocus()
            }
            quantityEdit -> {
                view.clearFocus()
                unitEdit?.requestFocus()
            }
            integerEdit -> {
                view.clearFocus()
                fractionEdit?.requestFocus()
            }
            fractionEdit -> {
                view.clearFocus()
                unitEdit?.requestFocus()
            }
            else -> hideKeyboard()
        }
    }

    /**
     * Writes widget contents back into the form state. The title is normalised, and the repeat
     * interval is stored only for repeating items and only when it changed. For types 1 to 3 the
     * value goes both into the per-type cache and into item.value, so a later type switch can
     * bring it back. Types 0 and 10 have no edits read here; their values are set by the pickers
     * and spinners.
     */
    override fun saveFieldValues() {
        inputField?.text?.let { text ->
            presenter.formState.item.title = TextUtils.normalizeText(text.toString())
        }

        repeatEveryEdit?.let { repeatEveryEdit ->
            val every = m_2.g1(repeatEveryEdit, false)
            val item = presenter.formState.item
            if (item.repeating) {
                val repeatData = item.repeatData
                if (every != repeatData.every) {
                    repeatData.every = every
                }
            }
        }

        when (presenter.formState.item.type) {
            1 -> {
                val hourEdit = hourEdit
                val minuteEdit = minuteEdit
                if (hourEdit != null && minuteEdit != null) {
                    val time = m_2.h1(hourEdit, minuteEdit, true, 999)
                    val formState = presenter.formState
                    formState.time = time
                    formState.item.value = time.toLong()
                    // When adjustTime reports a change, the edits are rewritten to show the
                    // adjusted time.
                    if (formState.adjustTime()) {
                        presenter.view?.updateTimeFields()
                    }
                }
            }
            2 -> {
                val quantityEdit = quantityEdit
                val unitEdit = unitEdit
                if (quantityEdit != null && unitEdit != null) {
                    val quantityValue = m_2.g1(quantityEdit, true).toLong()
                    val unitValue = unitEdit.text.toString()

                    val formState = presenter.formState
                    formState.quantity = quantityValue
                    formState.item.value = quantityValue
                    formState.quantityUnit = unitValue
                    formState.item.setUnit(unitValue)
                }
            }
            3 -> {
                val integerEdit = integerEdit
                val fractionEdit = fractionEdit
                val unitEdit = unitEdit
                if (integerEdit != null && fractionEdit != null && unitEdit != null) {
                    val decimalVal = m_2.i1(integerEdit, fractionEdit, true)
                    val unitValue = unitEdit.text.toString()

                    val formState = presenter.formState
                    formState.number = decimalVal
                    formState.item.value = decimalVal
                    formState.valueUnit = unitValue
                    formState.item.setUnit(unitValue)
                }
            }
        }
    }

    /**
     * Hides the keyboard from the first focused field in the listed order. Nothing happens if no
     * listed field has focus or if the container or context is gone.
     */
    override fun hideKeyboard() {
        val container = rootContainer
        val ctx = context
        if (container != null && ctx != null) {
            val inputField = inputField
            val repeatEveryEdit = repeatEveryEdit
            val hourEdit = hourEdit
            val minuteEdit = minuteEdit
            val quantityEdit = quantityEdit
            val integerEdit = integerEdit
            val fractionEdit = fractionEdit
            val unitEdit = unitEdit
            when {
                inputField != null && inputField.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, inputField, container)
                repeatEveryEdit != null && repeatEveryEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, repeatEveryEdit, container)
                hourEdit != null && hourEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, hourEdit, container)
                minuteEdit != null && minuteEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, minuteEdit, container)
                quantityEdit != null && quantityEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, quantityEdit, container)
                integerEdit != null && integerEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, integerEdit, container)
                fractionEdit != null && fractionEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, fractionEdit, container)
                unitEdit != null && unitEdit.hasFocus() ->
                    AppNavigator.hideKeyboard(ctx, unitEdit, container)
            }
        }
    }

    /**
     * Refreshes the measure values and the date row without rebuilding the type block.
     */
    override fun updateFields() {
        fillFieldValues()
        updateDateViews()
    }

    /**
     * Toggling repetition sets item.repeating, clears the end date of a completed item that can no
     * longer be completed, and lets adjustTime correct the time. Exception items cannot change
     * repetition: a dialog is shown instead, and onRepeatChanged then redraws the switch from the
     * unchanged item. When the switch already matches the item, nothing happens.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val formState = presenter.formState
        if (formState.item.isRecurring() != isChecked) {
            if (formState.item.isException) {
                DialogUtils.showException(
                    AppServices.currentActivity(),
                    AppNavigator.commands().resources()
                )
            } else {
                val item = formState.item
                item.repeating = isChecked
                if (item.isCompleted && !formState.item.canComplete()) {
                    formState.item.clearEndDate()
                }
                if (formState.adjustTime()) {
                    presenter.view?.updateTimeFields()
                }
            }
            presenter.view?.onRepeatChanged()
        }
    }

    /**
     * Runs after a type switch. It rebuilds the measure block, redraws the date row (whose icon
     * depends on type 0) and calls onScheduleUpdated on scheduleCallback.
     */
    override fun onTypeChanged() {
        rebuildTypeFields()
        updateDateViews()
        scheduleCallback.onScheduleUpdated()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Handles every spinner the fragment listens to, told apart by the adapter view's id.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.measure_spinner -> {
                val type = ItemFormatter.typeOfMeasure(position)
                val formState = presenter.formState
                // A selection equal to the current type is ignored, which also covers the spinner
                // reporting its initial position.
                if (formState.item.type != type) {
                    AppServices.inputState().resetPending()
                    // saveFieldValues must run before item.type changes, because it reads the
                    // edits of the type still set on the item.
                    presenter.view?.saveFieldValues()
                    val item = formState.item
                    item.type = type
                    if (item.isCompleted && !formState.item.canComplete()) {
                        formState.item.clearEndDate()
                    }
                    when (type) {
                        0 -> {
                            // A time range is restored from the cached range if there is one;
                            // otherwise it is derived from the cached duration and when-unit. For
                            // example, when-unit 3 and a time of 90 give a start of 1080 and an
                            // end of 1170. The end is capped at 1440, and a when-unit outside 2 to
                            // 4 starts at 540.
                            val startTime = formState.startTime
                            if (startTime == -1) {
                                val range = formState.item
                                val time = formState.time
                                val whenIndex = formState.whenIndex
                                if (time != -1 && whenIndex != -1) {
                                    // Start of the day part chosen by the "when" unit, in minutes
                                    var start = 540
                                    when (whenIndex) {
                                        2 -> start = 840
                                        3 -> start = 1080
                                        4 -> start = 1260
                                    }
                                    // For type 0, whenIndex holds the start minute rather than a
                                    // spinner position, and onClick reads it that way when it
                                    // opens the start time picker.
                                    range.whenIndex = start
                                    range.value = min(start + time, 1440).toLong()
                                } else {
                                    range.resetTimeRange()
                                }
                                formState.startTime = formState.item.computeStart()
                                formState.endTime = formState.item.value.toInt()
                            } else {
                                val range = formState.item
                                range.whenIndex = startTime
                                range.setEndTime(formState.endTime)
                            }
                        }
                        // A duration is restored from its cache or derived from a cached range;
                        // for example, a start of 540 and an end of 600 give 60. With neither
                        // cache set, the item's time is reset.
                        1 -> {
                            formState.beginTypeChange()
                            val time = formState.time
                            if (time == -1) {
                                val timeItem = formState.item
                                val start = formState.startTime
                                val end = formState.endTime
                                if (start != -1 && end != -1) {
                                    timeItem.value = abs(end - start).toLong()
                                } else {
                                    timeItem.resetTime()
                                }
                                formState.time = formState.item.value.toInt()
                            } else {
                                formState.item.value = time.toLong()
                            }
                            formState.adjustTime()
                        }
                        // Quantity and decimal values come back from their caches along with their
                        // units, and a missing unit cache is filled from the item's default unit.
                        2 -> {
                            formState.beginTypeChange()
                            val quantity = formState.quantity
                            if (quantity == -1L) {
                                formState.item.resetQuantity()
                                formState.quantity = formState.item.value
                            } else {
                                formState.item.value = quantity
                            }
                            val quantityUnit = formState.quantityUnit
                            if (quantityUnit == null) {
                                formState.quantityUnit = formState.item.defaultUnit()
                            } else {
                                formState.item.setUnit(quantityUnit)
                            }
                        }
                        3 -> {
                            formState.beginTypeChange()
                            val number = formState.number
                            if (number == -1L) {
                                formState.item.resetNumber()
                                formState.number = formState.item.value
                            } else {
                                formState.item.value = number
                            }
                            val valueUnit = formState.valueUnit
                            if (valueUnit == null) {
                                formState.valueUnit = formState.item.defaultUnit()
                            } else {
                                formState.item.setUnit(valueUnit)
                            }
                        }
                        // With no cached event type, the value starts at 0 and the resulting index
                        // is recorded in the cache.
                        10 -> {
                            formState.beginTypeChange()
                            val eventType = formState.type
                            if (eventType == -1) {
                                val eventItem = formState.item
                                eventItem.value = 0L
                                formState.type = eventItem.eventTypeIndex()
                            } else {
                                formState.item.value = eventType.toLong()
                            }
                        }
                    }
                    presenter.view?.onTypeChanged()
                }
            }
            // An event-type selection is stored both as item.value and in the type cache.
            R.id.event_type_spinner -> {
                val formState = presenter.formState
                formState.item.value = position.toLong()
                formState.type = position
            }
            // The raw spinner position is written to whenIndex on both the item and the form
            // state.
            R.id.when_unit_spinner -> {
                val formState = presenter.formState
                formState.item.whenIndex = position
                formState.whenIndex = position
            }
            // A repeat-unit change applies only to repeating items and only when it differs. It
            // then redraws the repeat controls, which show the day row for unit 1.
            R.id.repeat_unit_spinner -> {
                val item = presenter.formState.item
                if (item.repeating) {
                    val repeatData = item.repeatData
                    if (repeatData.unit != position) {
                        repeatData.unit = position
                        presenter.view?.onRepeatDataChanged()
                    }
                }
            }
        }
    }

    /**
     * The keyboard is closed first, then the click is dispatched on the view id.
     */
    override fun onClick(v: View) {
        hideKeyboard()
        with(presenter.formState) {
            when (v.id) {
                // Opens the reminder form with an initial reminder built from the item and the
                // reminderOffset setting, along with the current tag list.
                R.id.add_rem_field ->
                    Launcher.show(
                        m_2.b0(),
                        "REM_ACT_F",
                        Mode.FORM,
                        arrayOf(
                            "TYPE" to 6,
                            "INITIAL" to ReminderData(item, (SettingsKeys.reminderOffset.value() as Number).toInt()),
                            "TAGS" to TagStore.getTags()
                        ),
                        Policy.KEEP
                    )
                R.id.start_time_range_field -> {
                    // The start minute is split into hour and minute for the picker, so 840 opens
                    // at 14:00.
                    val start = item.whenIndex
                    AppNavigator.router().showTimePicker(
                        4,
                        1,
                        start / 60,
                        start % 60,
                        AppNavigator.commands().is24Hour()
                    )
                }
                R.id.end_time_range_field -> presenter.pickEndTime()
                R.id.parent_field -> presenter.openParent(false)
                // The keyboard is hidden and the fields saved before the note opens, so the note
                // gets the title as currently typed; a blank title is replaced by the default
                // title.
                R.id.note_container -> {
                    presenter.view?.let { view ->
                        view.hideKeyboard()
                        view.saveFieldValues()
                    }
                    val itemTitle = presenter.formState.item.title
                    val noteTitle =
                        if (itemTitle.isNullOrBlank()) AppNavigator.commands().defaultTitle() else itemTitle
                    with(presenter.formState.item) {
                        val args = presenter.attachments.args
                        NoteLauncher.open(
                            4, id, parentId,
                            noteTitle,
                            note,
                            args.initialAttachments,
                            args.currentAttachments
                        )
                    }
                }
                R.id.day_button -> {
                    // The tag is the day index that createDayButtons stored on the button.
                    val day = v.tag as Int
                    // Exception items show a dialog, and clicks on non-repeating items are
                    // ignored.
                    if (item.isException) {
                        DialogUtils.showException(
                            AppServices.currentActivity(),
                            AppNavigator.commands().resources()
                        )
                    } else if (item.repeating) {
                        item.repeatData.toggleDay(day)
                        presenter.view?.onRepeatDataChanged()
                    }
                }
                // A repeating item opens a range picker starting at its current date, and other
                // items open a single-date picker.
                R.id.date_field ->
                    if (item.repeating) {
                        AppNavigator.router().showRangePicker(
                            4, 4,
                            item.repeatData.date, AppNavigator.commands().maxDate(), -1L, -1L
                        )
                    } else {
                        AppNavigator.router().showDatePicker(
                            4, 3, item.repeatData.date
                        )
                    }
                // An existing end date is cleared, and the date row and time fields are refreshed.
                // With no end date, items that can be completed get the completed picker and the
                // others get the date picker.
                R.id.date_action_button -> {
                    if (item.isException) {
                        DialogUtils.showException(
                            AppServices.currentActivity(),
                            AppNavigator.commands().resources()
                        )
                    } else {
                        if (item.hasEndDate()) {
                            item.clearEndDate()
                            presenter.view?.onDateChanged()
                            if (adjustTime()) {
                                presenter.view?.updateTimeFields()
                            }
                        } else {
                            when {
                                item.canComplete() -> AppNavigator.router().showCompletedPicker(presenter.formState.item.isCompleted)
                                else -> presenter.pickDate()
                            }
                        }
                    }
                }
                // The static measure field exists only when hasMeasure is false, so a tap on it
                // shows the dialog rather than offering a type change.
                R.id.measure_field -> if (!hasMeasure()) {
                    DialogUtils.showException(
                        AppServices.currentActivity(),
                        AppNavigator.commands().resources()
                    )
                }
                // A tap on the end date shows the exception dialog for exception items, reopens
                // the completed picker for completed items that can still be completed, and
                // otherwise opens the date picker.
                R.id.end_date_field -> {
                    when {
                        item.isException -> DialogUtils.showException(
                            AppServices.currentActivity(),
                            AppNavigator.commands().resources()
                        )
                        item.isCompleted && item.canComplete() ->
                            AppNavigator.router().showCompletedPicker(presenter.formState.item.isCompleted)
                        else -> presenter.pickDate()
                    }
                }
                // Pinned tasks and new tasks are available only when the form is not linked.
                R.id.pin_task_button, R.id.tasks_field -> if (!linked) {
                    AppNavigator.router().showPins(item, pins)
                }
                R.id.new_task_field -> if (!linked) {
                    AppNavigator.router().showNewTask(item.parentId)
                }
            }
        }
    }

    /**
     * Long clicks show tooltips, call openParent with true instead of false, or share the note.
     * Views not listed go to the base class, and only the listed ones return true here.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.date_field -> AppServices.currentActivity().showTooltip(
                getString(R.string.start_date), view
            )
            R.id.parent_field -> presenter.openParent(true)
            R.id.date_action_button -> {
                // The tooltip follows the action the button currently performs: resetting an end
                // date that exists, or setting one.
                if (presenter.formState.item.hasEndDate()) {
                    AppServices.currentActivity().showTooltip(
                        getString(R.string.reset_end_date), view
                    )
                } else {
                    AppServices.currentActivity().showTooltip(
                        getString(R.string.end_date), view
                    )
                }
            }
            R.id.end_date_field -> AppServices.currentActivity().showTooltip(
                getString(R.string.end_date), view
            )

            R.id.note_container -> AppNavigator.shareHelper().shareNote(presenter.formState.item)
            else -> return super.onLongClick(view)
        }
        return true
    }

    /**
     * Hides the keyboard when a finger lifts. Touches on the root container are consumed, while
     * other views such as the spinners get false back, so their own touch handling still runs.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val isUp = event.actionMasked == MotionEvent.ACTION_UP
        when (v.id) {
            R.id.root_container -> {
                if (isUp) {
                    hideKeyboard()
                }
                return true
            }
            else -> {
                if (isUp) {
                    hideKeyboard()
                }
            }
        }
        return false
    }

    override fun getComponentId() = "ACT_SCH_INPUT_VIEW"

    /**
     * Posts a new ActSchClickListener with argument 1 after 200 ms; this is a separate object from
     * scheduleCallback.
     */
    override fun scheduleUpdate() {
        AppServices.uiHandler().postDelayed(
            200L,
            ActSchClickListener(this, 1)
        )
    }

    /**
     * Gets the presenter from the registry under a fixed key, and keeps the options menu hidden
     * until onShow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppServices.currentActivity().onInputOpened()
        presenter = (Injector.registry() as Registry).get("ACT_SCH_INPUT_PRES", null) as ActSchInputPresenter

        setHasOptionsMenu(true)

        setMenuVisibility(false)
    }

    /**
     * Shows the menu, passes 4 to setCurrentForm and refreshActionBar, picks the menu items by
     * whether the form has a measure, and posts scheduleCallback after 300 ms.
     */
    override fun onShow() {
        super.onShow()
        setMenuVisibility(true)
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.setCurrentForm(4)
            mainActivity.setMenuItems(
                if (presenter.formState.hasMeasure()) {
                    AppNavigator.commands().shareAndApply()
                } else {
                    AppNavigator.commands().applyOnly()
                }
            )
            mainActivity.refreshActionBar(4)
        }

        AppServices.uiHandler().postDelayed(300L, scheduleCallback)
    }

    override fun onHide() {
        screenState = 2
        setMenuVisibility(false)
        // Drops a scheduleCallback still waiting from onShow, so it cannot run after the form is
        // hidden.
        AppServices.uiHandler().removeCallbacks(scheduleCallback)
        (activity as? MainActivity)?.onFormClosed()
    }

    /**
     * Saves pending edits first, then writes the item, pins, reminders, the per-type caches and
     * the attachments under the keys onActivityCreated reads back. Initial reminders are written
     * only when present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        saveFieldValues()
        with(presenter.formState) {
            outState.putParcelable(
                "CURRENT",
                ItemParcel(item)
            )
            outState.putLongArray("CURRENT_PINS", pins)
            if (initialReminders != null)
                m_2.q1(
                    outState, "INITIAL_REMINDERS", initialReminders!!
                )
            m_2.q1(
                outState, "CURRENT_REMINDERS", currentReminders
            )
            outState.putInt("START_TIME", startTime)
            outState.putInt("END_TIME", endTime)
            outState.putInt("TIME", time)
            outState.putLong("QUANTITY", quantity)
            outState.putLong("NUMBER", number)
            outState.putString("QUANTITY_UNIT", quantityUnit)
            outState.putString("VALUE_UNIT", valueUnit)
            outState.putInt("TYPE", type)
            outState.putInt("WHEN", whenIndex)
        }
        m_2.p1(
            outState, "CURRENT_ATTACHMENTS", presenter.attachments.args.currentAttachments
        )
    }

    /**
     * Attaches this view to the presenter, then builds the form state either from the arguments on
     * first creation or from the saved bundle, and starts the presenter with it. Afterwards it
     * adds the measure control, fills the form through refreshAll and wires the listeners before
     * calling onShow.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter.attachView(this)

        if (savedInstanceState == null) {
            val args = requireArguments()
            val initial = m_2.q(args, "INITIAL")!!
            val state = ActSchFormState(
                initial = initial,
                initialReminders = m_2.m0(args, "INITIAL_REMINDERS"),
                currentPins = args.getLongArray("INITIAL_PINS") ?: initial.pinIds(),
                simpleMode = args.getBoolean("SIMPLE_INPUT_MODE")
            )
            with(state) {
                // On first creation only the caches for the item's current type are seeded from
                // the item, together with whenIndex for the non-range types.
                when (item.type) {
                    0 -> {
                        startTime = item.computeStart()
                        endTime = item.value.toInt()
                    }
                    1 -> {
                        time = item.value.toInt()
                        whenIndex = item.whenIndex
                    }
                    2 -> {
                        quantity = item.value
                        whenIndex = item.whenIndex
                        quantityUnit = item.defaultUnit()
                    }
                    3 -> {
                        number = item.value
                        whenIndex = item.whenIndex
                        valueUnit = item.defaultUnit()
                    }
                    10 -> {
                        this.type = item.eventTypeIndex()
                        whenIndex = item.whenIndex
                    }
                }
            }

            presenter.start(
                state,
                InputLaunchArgs(
                    id = state.item.id,
                    parentId = state.item.parentId,
                    initialAttachments = m_2.A(args, "INITIAL_ATTACHMENTS") ?: arrayListOf()
                )
            )
        } else {
            val args = requireArguments()
            // On recreation the saved item becomes the current item, while the initial item still
            // comes from the arguments. CURRENT, CURRENT_PINS and CURRENT_REMINDERS are read with
            // !!, so the bundle must come from onSaveInstanceState.
            val state = ActSchFormState(
                initial = m_2.q(args, "INITIAL")!!,
                current = m_2.q(savedInstanceState, "CURRENT")!!,
                initialReminders = m_2.m0(savedInstanceState, "INITIAL_REMINDERS"),
                currentPins = savedInstanceState.getLongArray("CURRENT_PINS")!!,
                simpleMode = args.getBoolean("SIMPLE_INPUT_MODE")
            )
            with(state) {
                currentReminders = m_2.m0(savedInstanceState, "CURRENT_REMINDERS")!!
                // Caches missing from the bundle read as -1 or null, the values the type-switch
                // code treats as unset.
                startTime = savedInstanceState.getInt("START_TIME", -1)
                endTime = savedInstanceState.getInt("END_TIME", -1)
                time = savedInstanceState.getInt("TIME", -1)
                quantity = savedInstanceState.getLong("QUANTITY", -1L)
                number = savedInstanceState.getLong("NUMBER", -1L)
                quantityUnit = savedInstanceState.getString("QUANTITY_UNIT")
                valueUnit = savedInstanceState.getString("VALUE_UNIT")
                type = savedInstanceState.getInt("TYPE", -1)
                whenIndex = savedInstanceState.getInt("WHEN", -1)
            }

            presenter.start(
                state,
                InputLaunchArgs(
                    id = state.item.id,
                    parentId = state.item.parentId,
                    initialAttachments = m_2.A(args, "INITIAL_ATTACHMENTS") ?: arrayListOf(),
                    currentAttachments = m_2.A(savedInstanceState, "CURRENT_ATTACHMENTS") ?: arrayListOf()
                )
            )
        }

        val formState = presenter.formState
        val ctx = context
        val container = rootContainer
        if (ctx != null && container != null) {
            // With a measure, the type is picked from a spinner; without one, a static field shows
            // the type's icon and name. Either control is inserted at child index 2 of the root
            // container.
            if (formState.hasMeasure()) {
                val spinner = requireActivity().layoutInflater
                    .inflate(R.layout.block_spinner_measure, container, false) as Spinner
                spinner.adapter = IconArrayAdapter(
                    ctx,
                    ctx.resources.getStringArray(R.array.measure_sch_entries),
                    IconLoader.loadIcons(
                        ctx.resources.obtainTypedArray(R.array.measure_sch_icons), ctx
                    )
                )
                spinner.setSelection(ItemFormatter.measureIndex(formState.item))
                container.addView(spinner, 2)
                measureSpinner = spinner
            } else {
                val field = requireActivity().layoutInflater
                    .inflate(R.layout.item_spinner_frag, container, false) as DivTextView
                field.id = R.id.measure_field
                // A negative resource id means the icon is drawn rotated by 180 degrees
                val iconRes = ItemFormatter.measureIconRes(formState.item, false)
                val iconColor = Colors.iconColor
                field.setCompoundDrawablesWithIntrinsicBounds(
                    if (iconRes < 0) {
                        DrawableCache.shared.getDrawable(ctx.resources, abs(iconRes), iconColor, 180)
                    } else {
                        DrawableCache.shared.getDrawable(ctx.resources, iconRes, iconColor, 0)
                    },
                    null,
                    DrawableCache.shared.getDrawable(ctx.resources, R.drawable.icb_down_spinner, -2004318072, 0),
                    null
                )
                field.text = ctx.resources.getStringArray(R.array.measure_sch_entries)[ItemFormatter.measureIndex(formState.item)]
                container.addView(field, 2)
                measureField = field
            }

            // Linked forms hide the parent row, and only unlinked forms wire the parent field's
            // click and long click.
            if (formState.linked) {
                parentContainer?.visibility = View.GONE
            } else {
                parentField?.let { view ->
                    view.setOnClickListener(this)
                    view.setOnLongClickListener(this)
                }
            }
        }

        // The form is filled before the listeners below are attached.
        refreshAll()

        rootView?.setOnClickListener(this)
        rootContainer?.setOnTouchListener(this)

        if (presenter.formState.hasMeasure()) {
            measureSpinner?.let { measureSpinner ->
                measureSpinner.onItemSelectedListener = this
                measureSpinner.setOnTouchListener(this)
            }
        } else {
            measureField?.setOnClickListener(this)
        }

        setupFieldListeners()

        repeatSwitch?.setOnCheckedChangeListener(this)

        dateField?.let { view ->
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }
        endDateField?.let { endDateField ->
            endDateField.setOnClickListener(this)
            endDateField.setOnLongClickListener(this)
        }
        dateActionButton?.let { view ->
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }

        // These repeat controls exist here only if refreshAll already inflated them through
        // updateRepeatSwitch.
        val repeatEveryEdit = repeatEveryEdit
        val repeatUnitSpinner = repeatUnitSpinner
        if (repeatEveryEdit != null && repeatUnitSpinner != null) {
            AppServices.setupInput(repeatEveryEdit, this)
            repeatUnitSpinner.onItemSelectedListener = this
            repeatUnitSpinner.setOnTouchListener(this)
            setDayClickListeners()
        }

        newTaskField?.setOnClickListener(this)
        pinTaskButton?.setOnClickListener(this)
        tasksField?.setOnClickListener(this)
        addRemField?.setOnClickListener(this)

        onShow()
    }

    override fun refreshReminders() {
        reminderAdapter?.notifyDataSetChanged()
    }

    /**
     * Title and header are updated first, then the type block, date row, repeat controls, tasks
     * and note.
     */
    override fun refreshAll() {
        updateTitle()
        updateHeader()
        rebuildTypeFields()
        updateDateViews()
        updateRepeatSwitch()
        updateTasksField()
        updateNoteField()
    }

    /**
     * A blank note shows a placeholder in the default colour; otherwise the formatted note is
     * shown. An attachment badge with the count is set at the end only when there are attachments,
     * and cleared otherwise.
     */
    override fun updateNoteField() {
        val note = presenter.formState.item.note
        noteField?.let { view ->
            if (note.isNullOrBlank()) {
                view.setTextColor(Colors.textColorDefault)
                view.setText(R.string.add_note)
            } else {
                view.setTextColor(Colors.textColorPrimary)
                view.text = TextFormats.formatNote(note)
            }
            val size = presenter.attachments.args.currentAttachments.size
            view.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (size > 0) AppNavigator.attachmentBadge(requireContext(), size) else null,
                null
            )
        }
    }

    /**
     * Inflates the layout, keeps the views that later methods use, and builds the reminder list
     * adapter over the list and its scroll view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.frag_input_act_sch, container, false)
        this.rootView = rootView

        rootContainer = (rootView.findViewById<View>(R.id.root_container) as ViewGroup).apply {
            // CHANGING transitions animate size changes in the container, such as the repeat block
            // being added or removed.
            val layoutTransition = LayoutTransition()
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            setLayoutTransition(layoutTransition)
        }

        rootView.findViewById<View>(R.id.emblem_img)?.let {
            if (it is ImageView)
                it.setImageResource(R.drawable.ict_act_sch)
        }

        // The title field is set up with the tag list from the arguments, or with the TagStore
        // tags when none were passed.
        inputField = (rootView.findViewById<View>(R.id.input_field) as AppCompatMultiAutoCompleteTextView).also { view ->
            m_2.b1(
                view,
                getString(R.string.type_sch_act_hint),
                true,
                3,
                Filters.inputFilters,
                requireArguments().getStringArrayList("TAGS")
                    ?: TagStore.getTags()
            )
            view.addTextChangedListener(this)
            AppServices.setupInput(view, this)
        }
        orderButton = rootView.findViewById<ImageView>(R.id.order_button).apply {
            visibility = View.GONE
        }

        parentField = rootView.findViewById(R.id.parent_field)
        parentContainer = rootView.findViewById<DivLinearLayout>(R.id.parent_container)

        measureContainer = rootView.findViewById(R.id.measure_container)
        whenUnitSpinner = rootView.findViewById(R.id.when_unit_spinner)
        repeatSwitch = rootView.findViewById(R.id.repeat_switch)
        dateContainer = rootView.findViewById(R.id.date_container)
        dateField = rootView.findViewById(R.id.date_field)
        dateDivField = rootView.findViewById(R.id.date_div_field)
        endDateField = rootView.findViewById(R.id.end_date_field)
        dateActionButton = rootView.findViewById(R.id.date_action_button)
        newTaskField = rootView.findViewById(R.id.new_task_field)
        pinTaskButton = rootView.findViewById(R.id.pin_task_button)
        tasksField = rootView.findViewById(R.id.tasks_field)
        noteField = rootView.findViewById<TextView?>(R.id.note_field).also {
            rootView.findViewById<View>(R.id.note_container).setOnClickListener(this)
            rootView.findViewById<View>(R.id.note_container).setOnLongClickListener(this)
        }
        addRemField = rootView.findViewById(R.id.add_rem_field)

        reminderAdapter = ReminderListAdapter(
            pres = presenter,
            listView = rootView.findViewById<DragSortListView>(R.id.rem_list),
            scrollView = rootView.findViewById<ScrollView>(R.id.input_scroll)
        )

        return rootView
    }

    override fun onDestroyView() {
        // The view is detached from the presenter before the base class tears the view down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onFinish() {
        screenState = 3
        presenter.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_frag_apply_share, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The share item is visible only when the form has no measure.
        menu.findItem(R.id.share_button).isVisible = !presenter.formState.hasMeasure()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home first clears pending input and asks the presenter to navigate back, and the
            // navigator goes up only when that call returns false.
            android.R.id.home, R.id.home -> {
                presenter.run {
                    AppServices.inputState().resetPending()
                    if (!navigateBack(0)) {
                        AppServices.navigator().navigateUp()
                    }
                }
                return true
            }
            R.id.apply_button -> {
                presenter.apply(1)
                return true
            }
            R.id.share_button -> {
                val shareHelper = AppNavigator.shareHelper()
                val formState = presenter.formState
                // Shares the item together with the entries of the current form state's item list.
                shareHelper.shareItem(formState.item, formState.toItemList().entries)
                return true
            }
            else -> return false
        }
    }

    /**
     * Refreshes the reminder list and scrolls to the reminder's position. When that position is at
     * or beyond count - 2, two delayed tasks are posted on the list view. The scroll offset
     * depends on the position's parity: 0 for position 4 and Colors.scrollOffset for position 5.
     */
    override fun scrollToReminder(remindId: Long) {
        reminderAdapter?.apply {
            notifyDataSetChanged()
            val pos = ItemFormatter.indexOfReminder(pres.formState.currentReminders, remindId)
            if (pos >= count - 2) {
                listView.postDelayed(ListSnapTask(this@apply), 150)
                listView.postDelayed(ScrollAdapterTask(this@apply), 400)
            }
            m_2.m1(scrollView, pos,
                if (pos % 2 == 0) 0 else Colors.scrollOffset, 0L, 400L)
        }
    }

    class DayButtons {
        companion object {
            /**
             * Builds the row of seven weekday toggle buttons for weekly repetition.
             */
            fun createDayButtons(ll: ViewGroup, inflater: LayoutInflater): Array<TextView> {
                val prms = ll.layoutParams as LinearLayout.LayoutParams
                // When the row has no horizontal margins, it is centred in its parent.
                if (prms.leftMargin == 0 && prms.rightMargin == 0) {
                    prms.gravity = Gravity.CENTER
                    ll.layoutParams = prms
                }
                val views: Array<TextView?> = arrayOfNulls(7)
                for (i in 0..6) {
                    val btn: TextView = inflater.inflate(R.layout.button_day, ll, false) as TextView
                    // Position i shows day DayIndexes.weekOrder[i] and stores that day index as
                    // the tag that onClick reads back.
                    val d: Int = DayIndexes.weekOrder[i]
                    btn.text = Formats.dayNames!![d]
                    btn.tag = d
                    ll.addView(btn)
                    views[i] = btn
                }
                // The loop fills every slot from 0 to 6, so the cast from the nullable array
                // holds.
                @Suppress("UNCHECKED_CAST")
                return views as Array<TextView>
            }
        }
    }

    companion object {
        @JvmField
        val INITIAL_STATE: Int = 0
    }
}
