/*
 * Drives the form that edits one scheduled entry, which is held as a TimeSlotDraft in
 * ScheduleInputPresenter.state. onCreate fetches the presenter and onCreateView inflates the
 * static views. onActivityCreated builds the draft from the arguments, or from saved state, then
 * adds the measure picker, draws everything with updateAll and binds the listeners. While the user
 * edits, refresh copies typed text into the draft, and the click and spinner handlers change the
 * draft and redraw through presenter.attachedView. The middle block of inputs is torn down and
 * inflated again whenever the measure changes, and onSaveInstanceState writes exactly the keys
 * that the restore branch reads back.
 */
package com.brariria.timeplanner.view.fragments.inputs

import app.ui2.TextViewAction
import app.ui.DragRemoveAdapter
import app.ui.SpinnerAdapter
import app.ui.UnitAutocompleteAdapter
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import androidx.activity.m_2
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import adapters.ScrollAdapterTask
import tasks.ListSnapTask
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.galberen.androidcore.widgets.CacheImageView
import com.galberen.androidcore.widgets.CacheTextView
import com.galberen.androidcore.widgets.div.DivLinearLayout
import com.galberen.androidcore.widgets.div.DivSwitch
import com.galberen.androidcore.widgets.div.DivTextView
import com.galberen.dslv.DragSortListView
import app.assetpack.TaskUtils
import app.calendar.DayOfWeekConstants
import app.icons.IconLoader
import filters.InputFilters
import app.format.DateFormatHelper
import app.format.SpanHelper
import app.format.BidiFormatter
import app.core.AppContext
import app.ui.listeners.ActSchLayoutListener
import app.dialog.DialogHelper
import app.parcel2.DateRecordParcel
import app.settings.SettingsKeys
import app.settings.DateCache
import app.presenter.ScheduleInputPresenter
import app.presenter.AttachmentState
import app.presenter.ReminderHelper
import app.presenter.TimeSlotDraft
import app.schedule.CategoryEntry
import app.schedule.NameTable
import app.schedule.EntryRegistry
import app.export.DispatchTask
import app.export.UiRefreshTask
import app.util3.KeyboardUtils
import app.util3.ViewUtils
import util.ResourceHelper
import app.ui3.SelectionView
import kotlin.math.abs
import kotlin.math.min

/**
 * One fragment is the listener for its clicks, long clicks, spinner selections, key presses,
 * touches, done actions and the repeat switch, so each handler dispatches on the view id or on
 * view identity.
 */
@SuppressLint("WrongConstant")
class ActSchInputFragment : BaseInputFragment(), SelectionView,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        TextViewAction,
        View.OnKeyListener,
        View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated lazily by updateRepeatSwitch the first time repetition is on, then added to or
     * removed from dateContainer as the switch changes; the views found inside it stay cached for
     * the fragment's lifetime.
     */
    var repeatBlock: ViewGroup? = null
    var repeatEdit: EditText? = null
    var repeatUnitSpinner: Spinner? = null
    var repeatDaysContainer: ViewGroup? = null
    /**
     * Seven day toggles created once by DayButtonFactory, in the order of
     * DayOfWeekConstants.weekDays; null until the weekly repeat unit is first shown.
     */
    var dayButtons: Array<TextView>? = null

    var newTaskField: CacheTextView? = null
    var tasksField: TextView? = null
    var pinTaskButton: ImageView? = null
    var noteField: TextView? = null
    var addRemField: View? = null
    /**
     * Adapter over the draft's pending alarms; rebuildBlocks and refreshReminders only notify it,
     * so the list itself lives in presenter state.
     */
    var reminderAdapter: DragRemoveAdapter? = null

    /**
     * Must be assigned in onCreate before any other callback runs, because every method reads
     * presenter.state.
     */
    lateinit var presenter: ScheduleInputPresenter

    /**
     * Posted by onActivate after a delay and cancelled by onDeactivate, so it never fires for a
     * form that has been deactivated.
     */
    val refreshAction = DispatchTask(4, this)
    /**
     * Registered on the root's view tree observer by layoutDateWeights while the root has no
     * measured width, and removed again at the start of every layoutDateWeights call.
     */
    val layoutListener = ActSchLayoutListener(this)

    var rootView: View? = null
    var rootContainer: ViewGroup? = null
    /**
     * Holds the measure-specific inputs, whose contents rebuildBlocks replaces on every measure
     * change.
     */
    var blockContainer: LinearLayout? = null
    /**
     * Exactly one of measureField and measureSpinner is created in onActivityCreated: the fixed
     * text when the measure is locked, the spinner otherwise.
     */
    var measureField: DivTextView? = null
    var measureSpinner: Spinner? = null

    /**
     * The fields from here to unitEdit belong to the current measure block; rebuildBlocks sets
     * them to null before inflating, so only those the current measure uses are non-null.
     */
    var startTimeRangeField: TextView? = null
    var endTimeRangeField: TextView? = null
    var hourEdit: EditText? = null
    var minuteEdit: EditText? = null
    var quantityEdit: EditText? = null
    var integerEdit: EditText? = null
    var fractionEdit: EditText? = null
    var unitEdit: AutoCompleteTextView? = null

    var whenUnitSpinner: Spinner? = null
    var eventTypeSpinner: Spinner? = null

    var dateContainer: ViewGroup? = null
    var dateField: CacheTextView? = null
    var dateDivField: TextView? = null
    var endDateField: TextView? = null
    var dateActionButton: CacheImageView? = null

    var repeatSwitch: DivSwitch? = null

    /**
     * Pushes the repeat rule into the repeat block: unit spinner, interval text and, for repeat
     * unit 1 only, the weekday toggles, which are inflated on first use. Does nothing until
     * updateRepeatSwitch has created the block.
     */
    fun refreshRepeat() {
        val state = presenter.state
        val spinner = repeatUnitSpinner
        val edit = repeatEdit
        if (spinner != null && edit != null) {
            // Selection is set only when it differs, so redrawing does not re-fire onItemSelected
            // with an unchanged position.
            if (state.end.rule.repeatUnit != spinner.selectedItemPosition) {
                spinner.setSelection(state.end.rule.repeatUnit)
            }
            // The interval text is rewritten on every call, so typed digits must first be
            // committed by refresh or they are lost.
            edit.setText(state.end.rule.interval.toString())
            repeatDaysContainer?.let { container ->
                if (presenter.state.end.rule.repeatUnit == 1) {
                    container.visibility = View.VISIBLE
                    if (container.childCount == 0) {
                        // Click listeners are attached here because this is where the buttons
                        // first exist. The binding in onActivityCreated and updateRepeatSwitch covers only
                        // buttons made earlier.
                        dayButtons = DayButtonFactory.createDayButtons(container, requireActivity().layoutInflater).also { buttons ->
                            buttons.forEach { button ->
                                button.setOnClickListener(this)
                            }
                        }
                    }
                    // Read again after the buttons may have been created, so the toggles reflect
                    // the current mask.
                    val cs = presenter.state
                    dayButtons?.let { buttons ->
                        buttons.forEachIndexed { index, button ->
                            val dayOfWeek = DayOfWeekConstants.weekDays[index]
                            // Each button's index follows DayOfWeekConstants.weekDays, but its bit
                            // comes from the day value: bit (day + 5) % 7. So day 2 maps to bit 0
                            // (mask 1) and day 1 maps to bit 6 (mask 64). This formula must stay
                            // identical to the one in the day_button click handler.
                            button.isActivated = (cs.end.rule.daysOfWeekMask and (1 shl ((dayOfWeek + 5) % 7))) > 0
                        }
                    }
                } else {
                    // Any repeat unit other than 1 hides the weekday row, but the mask in the rule
                    // is kept.
                    container.visibility = View.GONE
                }
            }
        }
    }

    override fun onBackPressed(): Boolean = presenter.onCloseRequest(1)

    /**
     * Keeps the repeat switch and the repeat block in step with the draft: with isCountable true
     * the block is created if needed, attached to dateContainer and filled; otherwise it is
     * detached but kept for reuse.
     */
    fun updateRepeatSwitch() {
        val state = presenter.state
        repeatSwitch?.let {
            it.setCheckedSafe(state.end.isCountable)
            // An entry with a reminder gets the exception label and icon; the repeat inputs built
            // below are then disabled, and the click handlers refuse changes.
            if (state.end.hasReminder()) {
                it.setText(R.string.repeating_exception)
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icb_repeating_exception, 0, 0, 0)
            }
        }
        if (state.end.isCountable) {
            if (repeatBlock == null) {
                // Inflated with attachToRoot false; it is attached a few lines below only if it
                // has no parent, so a second call never adds it twice.
                repeatBlock = (requireActivity().layoutInflater
                        .inflate(R.layout.block_repeat_units, dateContainer, false) as? ViewGroup)
                        ?.also { block ->
                            repeatEdit = block.findViewById(R.id.repeat_every_edit)
                            repeatUnitSpinner = block.findViewById<Spinner?>(R.id.repeat_unit_spinner)?.also { spinner ->
                                val context = spinner.context
                                val adapter = ArrayAdapter<CharSequence>(
                                        context,
                                        R.layout.item_spinner_frag_mini,
                                        context.resources.getStringArray(R.array.repeat_time_unit_entries)
                                )
                                adapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini)
                                spinner.adapter = adapter
                                // The initial selection is applied before onItemSelectedListener
                                // is set below, so this first selection is not reported as a user
                                // change.
                                spinner.setSelection(presenter.state.end.rule.repeatUnit)
                                repeatDaysContainer = block.findViewById(R.id.repeat_days_container)
                                if (presenter.state.end.hasReminder()) {
                                    repeatEdit?.isEnabled = false
                                    spinner.isEnabled = false
                                }
                            }
                        }
                // Listeners are bound here for a block created after onActivityCreated has already
                // run its own binding pass.
                val edit = repeatEdit
                val spinner = repeatUnitSpinner
                if (edit != null && spinner != null) {
                    AppContext.setOnDoneListener(edit, this)
                    spinner.onItemSelectedListener = this
                    spinner.setOnTouchListener(this)
                    dayButtons?.forEach {
                        it.setOnClickListener(this)
                    }
                }
            }
            // The parent check makes re-adding safe when the block is still attached from an
            // earlier call.
            repeatBlock?.let { block ->
                if (block.parent == null) {
                    dateContainer?.addView(block)
                }
            }
            refreshRepeat()
        } else {
            // Detached only when attached, since removeView is called with the cached block.
            if (repeatBlock?.parent != null) {
                dateContainer?.removeView(repeatBlock)
            }
        }
    }

    /**
     * Limits the hour edit to three digits when isLimitedRepeat holds, otherwise to two; for
     * example, 125 hours can be typed only in the first case. Re-applied whenever dates or the
     * time block change.
     */
    fun applyLengthFilter() {
        hourEdit?.let {
            it.filters = if (presenter.state.end.isLimitedRepeat) {
                Array<InputFilter>(1) {
                    InputFilter.LengthFilter(3)
                }
            } else {
                Array<InputFilter>(1) {
                    InputFilter.LengthFilter(2)
                }
            }
        }
    }

    /**
     * Only notifies the adapter; the data it shows is read from presenter state.
     */
    override fun refreshReminders() {
        reminderAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the draft, then creates the views that depend on it. presenter.setState runs before
     * updateAll and bindListeners, because both read presenter.state.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        presenter.attachView(this)
        // With no saved state, the draft is built from the arguments. Otherwise it is restored
        // from what onSaveInstanceState wrote, and the keys read here must match those keys.
        if (bundle == null) {
            val args = requireArguments()
            // The INITIAL entry is required in the arguments in both branches; a missing one
            // throws here.
            val initialEntry = ReminderHelper.readEntry("INITIAL", args)!!
            val reminders = ReminderHelper.readReminders("INITIAL_REMINDERS", args)
            // Without explicit pins, the alarm times of the initial entry are used.
            val pins = args.getLongArray("INITIAL_PINS") ?: initialEntry.getAlarmTimes()
            val cs = TimeSlotDraft(
                    initialEntry,
                    reminders,
                    pins,
                    args.getBoolean("SIMPLE_INPUT_MODE")
            ).apply {
                // Each measure seeds only its own cached field; the others stay at the draft's
                // defaults. onItemSelected uses a cached value of -1 or null to mean "never set"
                // when the user switches measure.
                linkedName = args.getString("LINKED_NAME")
                when (end.measure) {
                    0 -> {
                        // For the time range, startTime holds the start minute of day and endTime
                        // the end minute taken from value.
                        startTime = end.getStartMinuteOfDay()
                        endTime = end.value.toInt()
                    }
                    1 -> {
                        // A duration in minutes, so a value of 135 fills the hour and minute edits
                        // as 2 and 15.
                        time = end.value.toInt()
                        whenUnit = end.timeOfDay
                    }
                    2 -> {
                        // Quantity and decimal modes each keep their own number and unit, so
                        // switching between them does not mix the two units.
                        quantity = end.value
                        whenUnit = end.timeOfDay
                        quantityUnit = end.unitName()
                    }
                    3 -> {
                        number = end.value
                        whenUnit = end.timeOfDay
                        valueUnit = end.unitName()
                    }
                    10 -> {
                        eventType = end.eventType()
                        whenUnit = end.timeOfDay
                    }
                }
            }
            // Attachments start from the arguments' list, or an empty list when the key is absent.
            presenter.setState(cs, AttachmentState(cs.end.id, cs.end.parentId,
                    ReminderHelper.readAttachments("INITIAL_ATTACHMENTS", args) ?: mutableListOf()))
        } else {
            val args = requireArguments()
            val initialEntry = ReminderHelper.readEntry("INITIAL", args)!!
            // The restore branch needs both the original entry from the arguments and the edited
            // CURRENT entry from the bundle, so edits survive recreation while the starting point
            // is kept.
            val currentEntry = ReminderHelper.readEntry("CURRENT", bundle)!!
            // Saved reminders are read from the saved state, not from the arguments. onSaveInstanceState writes
            // this key only when alarms is non-null.
            val reminders = ReminderHelper.readReminders("INITIAL_REMINDERS", bundle)
            // onSaveInstanceState always writes CURRENT_PINS and CURRENT_REMINDERS, so both are required on
            // restore.
            val pins = bundle.getLongArray("CURRENT_PINS")!!
            val cs = TimeSlotDraft(initialEntry, currentEntry, reminders, pins, args.getBoolean("SIMPLE_INPUT_MODE")).apply {
                linkedName = args.getString("LINKED_NAME")
                this.pendingAlarms = ReminderHelper.readReminders("CURRENT_REMINDERS", bundle)!!
                // Default values of -1 match the "never set" marker that onItemSelected tests
                // before seeding a measure.
                this.startTime = bundle.getInt("START_TIME", -1)
                this.endTime = bundle.getInt("END_TIME", -1)
                this.time = bundle.getInt("TIME", -1)
                this.quantity = bundle.getLong("QUANTITY", -1L)
                this.number = bundle.getLong("NUMBER", -1L)
                this.quantityUnit = bundle.getString("QUANTITY_UNIT")
                this.valueUnit = bundle.getString("VALUE_UNIT")
                this.eventType = bundle.getInt("TYPE", -1)
                this.whenUnit = bundle.getInt("WHEN", -1)
            }
            // Restored attachments have both lists: the initial one from the arguments and the
            // current one from the saved bundle.
            presenter.setState(
                cs,
                AttachmentState(
                        cs.end.id,
                        cs.end.parentId,
                        ReminderHelper.readAttachments("INITIAL_ATTACHMENTS", args) ?: mutableListOf(),
                        ReminderHelper.readAttachments("CURRENT_ATTACHMENTS", bundle) ?: mutableListOf()
                )
            )
        }
        // The measure picker is inserted at child index 2 of the root, so its position depends on
        // the order of children in frag_input_act_sch.
        val cs = presenter.state
        val context = this.context
        val root = rootContainer
        if (context != null && root != null) {
            // Measure can't be changed once the entry has records
            if (!cs.isTimed && cs.start.recordCount() != 0) {
                val field = requireActivity().layoutInflater.inflate(R.layout.item_spinner_frag, root, false) as DivTextView
                field.id = R.id.measure_field
                // A negative resource value is routed to a different drawable loader than a
                // positive one.
                val iconRes = ReminderHelper.measureIconRes(cs.end, false)
                val iconColor = TaskUtils.iconTint
                field.setCompoundDrawablesWithIntrinsicBounds(
                        if (iconRes < 0) {
                            androidx.appcompat.widget.m_2.a(iconRes, IconLoader.iconStyle, context.resources, iconColor, 180)
                        } else {
                            IconLoader.getIcon(context, IconLoader.iconStyle, iconRes, iconColor, 0)
                        },
                        null,
                        IconLoader.getIcon(context, IconLoader.iconStyle, R.drawable.icb_down_spinner, 0x88888888.toInt(), 0),
                        null
                )
                // Measure codes map to array positions 0, 1, 2, 3 and 4, with 10 at 4; any other
                // code shows position 0.
                field.text = context.resources.getStringArray(R.array.measure_sch_entries)[
                        when (cs.end.measure) {
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            10 -> 4
                            else -> 0
                        }
                ]
                root.addView(field, 2)
                measureField = field
            } else {
                // When the measure can still change, the spinner offers the same positions, and
                // onItemSelected maps them back to codes.
                val spinner = requireActivity().layoutInflater.inflate(R.layout.block_spinner_measure, root, false) as Spinner
                val entriesRes = if (!cs.isTimed) R.array.measure_act_time_entries else R.array.measure_sch_entries
                val iconsRes = if (cs.isTimed) R.array.measure_sch_icons else R.array.measure_act_time_icons
                spinner.adapter = SpinnerAdapter(context,
                        context.resources.getStringArray(entriesRes),
                        ResourceHelper.loadDefaultDrawables(context.resources.obtainTypedArray(iconsRes), context)
                )
                spinner.setSelection(
                        when (cs.end.measure) {
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            10 -> 4
                            else -> 0
                        }
                )
                root.addView(spinner, 2)
                measureSpinner = spinner
            }
            // For an all-day draft the parent row is hidden and gets no click handlers.
            if (cs.allDay) {
                rootLayout?.visibility = View.GONE
            } else {
                categoryField?.setOnClickListener(this)
                categoryField?.setOnLongClickListener(this)
            }
        }
        // Drawn before the listeners below are attached, so setting the initial values does not
        // run the handlers.
        updateAll()
        rootView?.setOnClickListener(this)
        rootContainer?.setOnTouchListener(this)
        // Only the view that was actually created gets listeners; the same locked-measure test as
        // above decides which one.
        if (!presenter.state.isTimed && presenter.state.start.recordCount() != 0) {
            measureField?.setOnClickListener(this)
        } else {
            measureSpinner?.let {
                it.onItemSelectedListener = this
                it.setOnTouchListener(this)
            }
        }
        // Binds the inputs of the current measure block; rebuildBlocks repeats this after every
        // rebuild.
        bindListeners()
        repeatSwitch?.setOnCheckedChangeListener(this)
        dateField?.setOnClickListener(this)
        dateField?.setOnLongClickListener(this)
        endDateField?.setOnClickListener(this)
        endDateField?.setOnLongClickListener(this)
        dateActionButton?.setOnClickListener(this)
        dateActionButton?.setOnLongClickListener(this)
        // Binds the repeat inputs if updateAll has already created the block.
        val edit = repeatEdit
        val spinner = repeatUnitSpinner
        if (edit != null && spinner != null) {
            AppContext.setOnDoneListener(edit, this)
            spinner.onItemSelectedListener = this
            spinner.setOnTouchListener(this)
            dayButtons?.forEach {
                it.setOnClickListener(this)
            }
        }
        newTaskField?.setOnClickListener(this)
        pinTaskButton?.setOnClickListener(this)
        tasksField?.setOnClickListener(this)
        tasksField?.setOnLongClickListener(this)
        addRemField?.setOnClickListener(this)
        // Called last, after every view is ready, so the menu and toolbar reflect the loaded
        // draft.
        onActivate()
    }

    override fun postUpdate() {
        // Defers a redraw by 200 ms through the shared scheduler instead of running it inside the
        // current callback.
        TaskUtils.scheduler().postDelayed(200L, UiRefreshTask(this, 2))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        TaskUtils.getToastPresenter().dismiss()
        // Fetched by key and cast; a null or differently typed result throws here, so the
        // presenter must be registered under ACT_SCH_INPUT_PRES before this fragment is created.
        presenter = m_2.o0().get("ACT_SCH_INPUT_PRES", null) as ScheduleInputPresenter
        initPresenter()
        // The menu stays hidden until onActivate shows it.
        setMenuVisibility(false)
    }

    /**
     * Redraws only the date row, the hour length filter and the repeat controls; the measure block
     * is left alone.
     */
    override fun refreshAll() {
        updateDateViews()
        applyLengthFilter()
        updateRepeatSwitch()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_frag_apply_share, menu)
    }

    /**
     * Creates the static part of the form; the measure block, the measure picker and the repeat
     * block are added later, once the draft is known.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_input_act_sch, container, false)
        rootView = view
        rootContainer = view.findViewById<ViewGroup>(R.id.root_container)
                .apply {
                    // The CHANGING transition animates the root when children are added or
                    // removed, such as the measure picker and block views.
                    val transition = LayoutTransition()
                    transition.enableTransitionType(LayoutTransition.CHANGING)
                    layoutTransition = transition
                }
        (view.findViewById<View>(R.id.emblem_img) as? ImageView)?.setImageResource(R.drawable.icb_act_sch)
        view.findViewById<AppCompatMultiAutoCompleteTextView>(R.id.input_field).also {
            m_2.K0(it, getString(R.string.type_sch_act_hint), true, 4,
                    InputFilters.nameFilters,
                    requireArguments().getStringArrayList("TAGS") ?: EntryRegistry.getNames()
            )
            it.addTextChangedListener(this)
            AppContext.setOnDoneListener(it, this)
            inputField = it
        }
        // The order button is part of the shared layout and is always hidden on this form.
        orderButton = view.findViewById<ImageView>(R.id.order_button).apply {
            visibility = View.GONE
        }
        categoryField = view.findViewById<TextView>(R.id.parent_field)
        rootLayout = view.findViewById<DivLinearLayout>(R.id.parent_container)
        blockContainer = view.findViewById(R.id.measure_container)

        whenUnitSpinner = view.findViewById(R.id.when_unit_spinner)
        repeatSwitch = view.findViewById(R.id.repeat_switch)
        dateContainer = view.findViewById(R.id.date_container)
        dateField = view.findViewById(R.id.date_field)
        dateDivField = view.findViewById(R.id.date_div_field)
        endDateField = view.findViewById(R.id.end_date_field)
        dateActionButton = view.findViewById(R.id.date_action_button)
        newTaskField = view.findViewById(R.id.new_task_field)
        pinTaskButton = view.findViewById(R.id.pin_task_button)
        tasksField = view.findViewById(R.id.tasks_field)
        noteField = view.findViewById(R.id.note_field)
        view.findViewById<View>(R.id.note_container).setOnClickListener(this)
        view.findViewById<View>(R.id.note_container).setOnLongClickListener(this)

        addRemField = view.findViewById(R.id.add_rem_field)
        // The adapter gets the scroll view so it can scroll while a reminder row is dragged or
        // removed.
        reminderAdapter = DragRemoveAdapter(
                presenter,
                view.findViewById<DragSortListView>(R.id.rem_list),
                view.findViewById<ScrollView>(R.id.input_scroll)
        )
        return view
    }

    override fun onDestroyView() {
        // The view is detached before super.onDestroyView runs.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun getIndex(): Int = 4

    /**
     * Measure changes only touch the repeat inputs here; block rebuilds go through reloadInputs
     * instead.
     */
    override fun refreshMeasure() {
        refreshRepeat()
    }

    /**
     * Returns false for ids it does not handle, so other menu handlers can consume them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home,
            R.id.home -> {
                TaskUtils.getSnackPresenter().hide()
                // The presenter may take over the close request, for example to ask about unsaved
                // changes; only when it returns false does the form navigate back.
                if (!presenter.onCloseRequest(0)) {
                    TaskUtils.navigator().goBack()
                }
            }
            R.id.apply_button -> {
                presenter.apply(1)
            }
            R.id.share_button -> {
                val end = presenter.state.end
                m_2.t0().showItemTitle(end, end.modeOrDefault().title)
            }
            else -> return false
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val shareButton = menu.findItem(R.id.share_button)
        // Sharing is offered only for drafts where isTimed is false.
        shareButton.isVisible = !presenter.state.isTimed
    }

    override fun onParentChanged() {
        updateCategoryField()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        refresh()
        val cs = presenter.state
        cs.end.let {
            // This keeps the keys in step with the restore branch of onActivityCreated. refresh has already run,
            // so typed but uncommitted text is included.
            bundle.putParcelable("CURRENT", DateRecordParcel(it))
            bundle.putLongArray("CURRENT_PINS", cs.days)
            cs.alarms?.let { alarms ->
                ReminderHelper.putReminders(bundle, "INITIAL_REMINDERS", alarms)
            }
            ReminderHelper.putReminders(bundle, "CURRENT_REMINDERS", cs.pendingAlarms)
            bundle.putInt("START_TIME", cs.startTime)
            bundle.putInt("END_TIME", cs.endTime)
            bundle.putInt("TIME", cs.time)
            bundle.putLong("QUANTITY", cs.quantity)
            bundle.putLong("NUMBER", cs.number)
            bundle.putString("QUANTITY_UNIT", cs.quantityUnit)
            bundle.putString("VALUE_UNIT", cs.valueUnit)
            bundle.putInt("TYPE", cs.eventType)
            bundle.putInt("WHEN", cs.whenUnit)
        }
        // Only the current attachment list is saved; the initial list is read from the arguments
        // again on restore.
        ReminderHelper.putAttachments(bundle, "CURRENT_ATTACHMENTS",
                presenter.attachmentPresenter.state.currList)
    }

    /**
     * Hides the menu and cancels the pending refreshAction, so nothing it would do reaches a form
     * that is no longer active.
     */
    override fun onDeactivate() {
        lifecycleStage = 2
        setMenuVisibility(false)
        TaskUtils.scheduler().cancel(refreshAction)
        (activity as? MainActivity)?.onFormClosed()
    }

    /**
     * Commits typed but unsaved text into the draft. Handlers call it before reading or replacing
     * the inputs, because edit text reaches the state only here.
     */
    override fun refresh() {
        inputField?.text?.let {
            val name = AppContext.normalizeTitle(it.toString())
            presenter.state.end.name = name
        }
        repeatEdit?.let {
            val cs = presenter.state
            // The interval is written only for a repeating entry and only when it changed; for a
            // non-repeating entry the typed value is discarded.
            val interval = ReminderHelper.parseNumber(it, false)
            if (cs.end.repeating && interval != cs.end.rule.interval) {
                cs.end.rule.interval = interval
            }
        }
        when (presenter.state.end.measure) {
            1 -> {
                val hour = hourEdit
                val minute = minuteEdit
                if (hour != null && minute != null) {
                    // Hour and minute are merged into a count of minutes, so hour 2 and minute 15
                    // give 135, stored in both time and value.
                    val minutes = ReminderHelper.parseMinutes(hour, minute, true, 999)
                    val st = presenter.state
                    st.time = minutes
                    st.end.value = minutes.toLong()
                    // clampDuration returns true when it changed the value, and only then are the
                    // edits rewritten to show the clamped amount.
                    if (st.clampDuration()) {
                        presenter.attachedView?.refreshTimeFields()
                    }
                }
            }
            2 -> {
                val quantityView = quantityEdit
                val unitView = unitEdit
                if (quantityView != null && unitView != null) {
                    // A quantity must be whole; it is parsed and stored as a Long in both the
                    // cached quantity and the entry value.
                    val quantity = ReminderHelper.parseNumber(quantityView, true).toLong()
                    val unit = unitView.text.toString()
                    val state = presenter.state
                    state.quantity = quantity
                    state.end.value = quantity
                    state.quantityUnit = unit
                    state.end.applyUnit(unit)
                }
            }
            3 -> {
                val integerView = integerEdit
                val fractionView = fractionEdit
                val unitView = unitEdit
                if (integerView != null && fractionView != null && unitView != null) {
                    // Integer and fraction edits are combined into one value; updateTimeFields
                    // splits it back as value / 1000 and the fraction, so 12345 shows as 12 and
                    // its fraction.
                    val value = ReminderHelper.parseDecimal(integerView, fractionView)
                    val unit = unitView.text.toString()
                    val state = presenter.state
                    state.number = value
                    state.end.value = value
                    state.valueUnit = unit
                    state.end.applyUnit(unit)
                }
            }
        }
    }

    /**
     * Final teardown: marks the stage and releases the presenter; any later presenter use is
     * unsupported.
     */
    override fun onRelease() {
        lifecycleStage = 3
        presenter.onDestroy()
    }

    /**
     * Takes focus from the first focused edit, checked in a fixed order, so the keyboard closes.
     * Returns after moving focus once, and does nothing when the view or context is gone.
     */
    override fun dismiss() {
        val root = rootContainer
        val context = this.context
        if (root != null && context != null) {
            inputField?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            repeatEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            hourEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            minuteEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            quantityEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            integerEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            fractionEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
            unitEdit?.let {
                if (it.hasFocus()) {
                    KeyboardUtils.moveFocus(context, it, root)
                    return
                }
            }
        }
    }

    /**
     * Redraws the reminder list and finds the position of the given id among pending alarms. A
     * target in the last two rows gets two delayed tasks, at 150 ms and at 400 ms, on the scroll
     * view.
     */
    override fun scrollToReminder(id: Long) {
        reminderAdapter?.let {
            it.notifyDataSetChanged()
            val position = AppContext.indexOfId(id, it.state2.state.pendingAlarms)
            if (position >= it.count - 2) {
                it.scrollView.postDelayed(ListSnapTask(it), 150L)
                it.scrollView.postDelayed(ScrollAdapterTask(it), 400L)
            }
            // The colour argument alternates with row parity: even rows pass 0, odd rows pass the
            // primary light colour.
            m_2.b1(it.listView, position, if (position % 2 == 0) 0 else TaskUtils.primaryLightColor, 0L, 400L)
        }
    }

    override fun onDatesChanged() {
        updateDateViews()
        applyLengthFilter()
    }

    /**
     * Splits value in minutes into hours and minutes, so 135 becomes "2" and "15"; used after
     * clampDuration changed the value.
     */
    override fun refreshTimeFields() {
        val end = presenter.state.end
        hourEdit?.setText((end.value.toInt() / 60).toString())
        minuteEdit?.setText((end.value.toInt() % 60).toString())
    }

    /**
     * A changed value redraws the measure inputs and the date row but not the repeat block.
     */
    override fun onValueChanged() {
        updateTimeFields()
        updateDateViews()
    }

    /**
     * Handles the done action of an edit: commits the text, then moves focus forward along hour to
     * minute, quantity to unit, integer to fraction to unit. Any other field closes the keyboard.
     */
    override fun applyToView(view: TextView) {
        refresh()
        when {
            view === hourEdit -> {
                view.clearFocus()
                minuteEdit?.requestFocus()
            }
            view === quantityEdit -> {
                view.clearFocus()
                unitEdit?.requestFocus()
            }
            view === integerEdit -> {
                view.clearFocus()
                fractionEdit?.requestFocus()
            }
            view === fractionEdit -> {
                view.clearFocus()
                unitEdit?.requestFocus()
            }
            else -> dismiss()
        }
    }

    /**
     * Full redraw in a fixed order: rebuildBlocks must run before updateDateViews and
     * updateRepeatSwitch, which read the views it sets up.
     */
    override fun updateAll() {
        updateBoldText()
        updateCategoryField()
        rebuildBlocks()
        updateDateViews()
        updateRepeatSwitch()
        refreshTasks()
        updateNote()
    }

    /**
     * Handles the repeat switch. Matching state means nothing is done, so programmatic updates
     * that keep the value are ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.state.let {
            if (it.end.isCountable != isChecked) {
                // With a reminder the change is refused, and refreshAll below sets the switch back
                // from the unchanged state.
                if (it.end.hasReminder()) {
                    DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getLanguage())
                } else {
                    it.end.repeating = isChecked
                    // Turning repetition on or off may make a "till completed" end invalid, in
                    // which case the end date is cleared.
                    if (it.end.isTillCompleted() && !it.end.supportsTillCompleted()) {
                        it.end.clearEndDate()
                    }
                    if (it.clampDuration()) {
                        presenter.attachedView?.refreshTimeFields()
                    }
                }
                // Runs in both branches, so the switch, repeat block and dates always match the
                // state after a toggle.
                presenter.attachedView?.refreshAll()
            }
        }
    }

    override fun onClick(view: View) {
        // Every click first removes focus from any edit, so the keyboard closes before a dialog
        // opens.
        dismiss()
        when (view.id) {
            R.id.add_rem_field -> {
                // Typed text is committed before the reminder flow starts with the current entry.
                presenter.attachedView?.refresh()
                val end = presenter.state.end
                m_2.n0().setListener(DispatchTask(2, end))
            }
            // The same button clears an existing end date, asks for the end mode when "till
            // completed" is allowed, or opens the date dialog; it is blocked when the entry has a
            // reminder.
            R.id.date_action_button -> presenter.state.let {
                if (it.end.hasReminder()) {
                    DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getLanguage())
                } else if (it.end.hasEndDate()) {
                    it.end.clearEndDate()
                    presenter.attachedView?.onDatesChanged()
                    if (it.clampDuration()) {
                        presenter.attachedView?.refreshTimeFields()
                    }
                } else if (it.end.supportsTillCompleted()) {
                    m_2.Q().showEndDateModeDialog(presenter.state.end.isTillCompleted())
                } else {
                    presenter.showDateDialog()
                }
            }
            R.id.date_field -> presenter.state.let {
                if (it.end.repeating) {
                    // Repeating entries pass an extra text argument to the interval picker;
                    // non-repeating ones use a different mode argument.
                    m_2.Q().showInterval(4, 4, it.end.rule.startDate, m_2.E0().getCountryText())
                } else {
                    m_2.Q().showInterval(4, 3, it.end.rule.startDate)
                }
            }
            R.id.day_button -> {
                // The tag holds the day value set by DayButtonFactory, not the button's index.
                val day = view.tag as Int
                if (presenter.state.end.hasReminder()) {
                    DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getLanguage())
                } else {
                    val end = presenter.state.end
                    if (end.repeating) {
                        val rule = end.rule
                        // Toggles one bit: with mask 5 and day 2 (bit 0, value 1) the bit is set,
                        // so the mask becomes 4; pressing again sets it back to 5.
                        val dayBit = 1 shl ((day + 5) % 7)
                        rule.daysOfWeekMask = if ((dayBit and rule.daysOfWeekMask) > 0) {
                            dayBit.inv() and rule.daysOfWeekMask
                        } else {
                            dayBit or rule.daysOfWeekMask
                        }
                        // Redraws through refreshMeasure, which calls refreshRepeat to update the
                        // button states.
                        presenter.attachedView?.refreshMeasure()
                    }
                }
            }
            R.id.end_date_field -> presenter.state.let {
                if (it.end.hasReminder()) {
                    DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getLanguage())
                } else if (it.end.isTillCompleted() && it.end.supportsTillCompleted()) {
                    m_2.Q().showEndDateModeDialog(presenter.state.end.isTillCompleted())
                } else {
                    presenter.showDateDialog()
                }
            }
            R.id.end_time_range_field -> {
                presenter.showDuration()
            }
            R.id.measure_field -> {
                // The measure field exists only for a locked measure, and clicking it explains
                // this instead of changing anything.
                if (!presenter.state.isTimed) {
                    DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getDescription())
                }
            }
            R.id.new_task_field -> {
                presenter.state.let {
                    // Task actions do nothing for an all-day draft, where refreshTasks also hides
                    // the task container.
                    if (!it.allDay) {
                        m_2.Q().showNewTaskDialog(it.end.parentId)
                    }
                }
            }
            R.id.note_container -> {
                // Commits typed text first, so the name passed to the note editor is current.
                presenter.attachedView?.let {
                    it.dismiss()
                    it.refresh()
                }
                val end = presenter.state.end
                // A blank name is replaced by a fallback text before opening the editor.
                val name = if (end.name.isNullOrBlank()) m_2.E0().getSortText() else end.name
                val attachments = presenter.attachmentPresenter.state
                ReminderHelper.openNoteEditor(4, end.id, end.parentId, name, end.label,
                        attachments.initList, attachments.currList)
            }
            R.id.parent_field -> {
                presenter.pickParent(false)
            }
            R.id.pin_task_button,
            R.id.tasks_field -> {
                presenter.state.let {
                    if (!it.allDay) {
                        m_2.Q().showPinTasksDialog(it.end, it.days)
                    }
                }
            }
            R.id.start_time_range_field -> {
                presenter.state.let {
                    // The start time is split into hour and minute, so 1080 becomes 18 and 0.
                    val start = it.end.timeOfDay
                    m_2.Q().showEventSlot(4, 1, start / 60, start % 60, m_2.E0().getTagLine())
                }
            }
        }
    }

    /**
     * Spinner callbacks also fire when a selection is set in code, so each branch either compares
     * against the state or only writes the same value back.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.measure_spinner -> {
                // Spinner positions map to measure codes 0, 1, 2, 3 and 10
                val measure = when (position) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 10
                    else -> 0
                }
                val cs = presenter.state
                // Also makes the first callback after the spinner is created a no-op, because the
                // spinner starts on the current measure.
                if (cs.end.measure == measure) return
                TaskUtils.getSnackPresenter().hide()
                // The old block's typed text must be saved before measure and value change and the
                // block is replaced.
                presenter.attachedView?.refresh()
                cs.end.measure = measure
                if (cs.end.isTillCompleted() && !cs.end.supportsTillCompleted()) {
                    cs.end.clearEndDate()
                }
                when (measure) {
                    0 -> {
                        // A startTime of -1 means the range was never set. It is seeded from the
                        // duration and the time-of-day slot when both are known, otherwise from
                        // now.
                        if (cs.startTime == -1) {
                            val end = cs.end
                            if (cs.time != -1 && cs.whenUnit != -1) {
                                // Slot 3 with a cached duration of 90 gives a start of 1080 and an
                                // end of 1170; the end is capped at 1440, so slot 4 with 300
                                // minutes ends at 1440.
                                val start = when (cs.whenUnit) {
                                    2 -> 840
                                    3 -> 1080
                                    4 -> 1260
                                    else -> 540
                                }
                                end.timeOfDay = start
                                end.value = min(start + cs.time, 1440).toLong()
                            } else {
                                end.setStartToNow()
                            }
                            cs.startTime = cs.end.getStartMinuteOfDay()
                            cs.endTime = cs.end.value.toInt()
                        } else {
                            // A cached range is restored as is, with the end normalised by the
                            // entry.
                            cs.end.timeOfDay = cs.startTime
                            cs.end.setEndMinuteNormalized(cs.endTime)
                        }
                    }
                    1 -> {
                        // Leaving the range is done before the value is reused as a duration,
                        // quantity, number or event type.
                        cs.leaveTimeRange()
                        if (cs.time == -1) {
                            val end = cs.end
                            if (cs.startTime != -1 && cs.endTime != -1) {
                                var offset = 0
                                // A non-repeating range with an end date spans whole days. For
                                // example, 22:00 to 01:00 on the next day gives offset 1 and
                                // abs(1440 + 60 - 1320) = 180 minutes, and the end date is cleared
                                // because the duration now covers it.
                                if (!end.repeating && end.hasEndDate()) {
                                    offset = ResourceHelper.daysOffset(end.rule.startDate, end.endDate)
                                }
                                if (offset != 0) {
                                    end.clearEndDate()
                                }
                                end.value = abs(offset * 1440 + cs.endTime - cs.startTime).toLong()
                            } else {
                                end.setEndFromPreference()
                            }
                            cs.time = cs.end.value.toInt()
                        } else {
                            cs.end.value = cs.time.toLong()
                        }
                        // The derived duration may exceed what the entry allows, so it is clamped;
                        // the edits are rebuilt below anyway.
                        cs.clampDuration()
                    }
                    2 -> {
                        cs.leaveTimeRange()
                        if (cs.quantity == -1L) {
                            // First use of quantity mode takes the stored preference as the
                            // starting value; later switches restore the cached quantity.
                            cs.end.value = SettingsKeys.actSchQuantity.internalGet().toLong()
                            cs.quantity = cs.end.value
                        } else {
                            cs.end.value = cs.quantity
                        }
                        val unit = cs.quantityUnit
                        // A null cached unit takes the entry's current unit name; otherwise the
                        // cached unit is applied to the entry.
                        if (unit == null) {
                            cs.quantityUnit = cs.end.unitName()
                        } else {
                            cs.end.applyUnit(unit)
                        }
                    }
                    3 -> {
                        cs.leaveTimeRange()
                        if (cs.number == -1L) {
                            cs.end.value = SettingsKeys.actSchValue.internalGet().toLong()
                            cs.number = cs.end.value
                        } else {
                            cs.end.value = cs.number
                        }
                        val unit = cs.valueUnit
                        if (unit == null) {
                            cs.valueUnit = cs.end.unitName()
                        } else {
                            cs.end.applyUnit(unit)
                        }
                    }
                    10 -> {
                        cs.leaveTimeRange()
                        if (cs.eventType == -1) {
                            // First use of event mode takes the entry's default and caches the
                            // resulting event type; later switches restore the cached type as the
                            // value.
                            cs.end.applyDefaultDuration()
                            cs.eventType = cs.end.eventType()
                        } else {
                            cs.end.value = cs.eventType.toLong()
                        }
                    }
                }
                // Replaces the measure block with the inputs for the new measure and redraws the
                // dates.
                presenter.attachedView?.reloadInputs()
            }
            R.id.event_type_spinner -> {
                presenter.state.let {
                    // The spinner position is stored directly as the event type and value, so the
                    // entries of event_type_entries must follow the event type codes.
                    it.end.value = position.toLong()
                    it.eventType = position
                }
            }
            R.id.when_unit_spinner -> {
                presenter.state.let {
                    // The position is the time-of-day slot itself, stored in both the entry and
                    // the cache.
                    it.end.timeOfDay = position
                    it.whenUnit = position
                }
            }
            R.id.repeat_unit_spinner -> {
                val end = presenter.state.end
                // Repeat unit changes are ignored for a non-repeating entry.
                if (end.repeating) {
                    end.rule.let {
                        if (it.repeatUnit != position) {
                            it.repeatUnit = position
                            presenter.attachedView?.refreshMeasure()
                        }
                    }
                }
            }
        }
    }

    /**
     * Backspace on an empty field moves focus back one field: minute to hour, unit to quantity or
     * fraction depending on measure, fraction to integer. Returns false, so the key is still
     * handled normally.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN
                && view is EditText && view.text.isNullOrEmpty()) {
            when {
                view === minuteEdit -> {
                    view.clearFocus()
                    hourEdit?.requestFocus()
                }
                view === unitEdit -> {
                    view.clearFocus()
                    if (presenter.state.end.measure == 2) {
                        quantityEdit?.requestFocus()
                    } else {
                        fractionEdit?.requestFocus()
                    }
                }
                view === fractionEdit -> {
                    view.clearFocus()
                    integerEdit?.requestFocus()
                }
            }
        }
        return false
    }

    /**
     * Long clicks show hints or detail views; ids not handled here go to the base class, and
     * handled ones return true to consume the press.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.date_action_button -> {
                // The hint text follows the button's current role: reset when an end date exists,
                // set otherwise.
                if (presenter.state.end.hasEndDate()) {
                    TaskUtils.getToastPresenter()
                    m_2.Y0(getString(R.string.reset_end_date), view)
                } else {
                    TaskUtils.getToastPresenter()
                    m_2.Y0(getString(R.string.end_date), view)
                }
            }
            R.id.date_field -> {
                TaskUtils.getToastPresenter()
                m_2.Y0(getString(R.string.start_date), view)
            }
            R.id.end_date_field -> {
                TaskUtils.getToastPresenter()
                m_2.Y0(getString(R.string.end_date), view)
            }
            R.id.note_container -> {
                m_2.t0().showRecord(presenter.state.end)
            }
            R.id.parent_field -> {
                presenter.pickParent(true)
            }
            R.id.tasks_field -> {
                val state = presenter.state
                // The title is chosen by the number of pinned days.
                val title = m_2.E0().getItemLabel(state.days.size)
                m_2.t0().showNote(
                        m_2.l0(state.end, state.days, DateCache.getToday(), TaskUtils.textColor),
                        title
                )
            }
            else -> return super.onLongClick(view)
        }
        return true
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Any finger-up clears focus. Only the root container consumes its touches, including the down
     * event, so it keeps receiving the gesture up to the up event; other views such as spinners
     * still handle theirs.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean =
            when {
                event?.actionMasked == MotionEvent.ACTION_UP -> {
                    when (view?.id) {
                        R.id.root_container -> {
                            dismiss()
                            true
                        }
                        else -> {
                            dismiss()
                            false
                        }
                    }
                }
                view?.id == R.id.root_container -> true
                else -> false
            }

    /**
     * Shows the menu, points the activity at this form and sets a title that depends on isTimed,
     * then schedules refreshAction after 300 ms.
     */
    override fun onActivate() {
        super.onActivate()
        setMenuVisibility(true)
        (activity as? MainActivity)?.let {
            it.setCurrentForm(4)
            it.setToolbarTitle(
                    if (presenter.state.isTimed) m_2.E0().getSortText() else m_2.E0().getEditSchActText()
            )
            it.refreshActionBar(4)
        }
        TaskUtils.scheduler().postDelayed(300L, refreshAction)
    }

    /**
     * Shows the note preview, or the "add note" prompt in the plain text colour when the note is
     * blank, plus an attachment badge when the current list is non-empty.
     */
    override fun updateNote() {
        val note = presenter.state.end.label
        noteField?.let {
            if (note.isNullOrBlank()) {
                it.setTextColor(TaskUtils.textColor)
                it.setText(R.string.add_note)
            } else {
                it.setTextColor(TaskUtils.primaryTextColor)
                it.text = ReminderHelper.notePreview(note)
            }
            val count = presenter.attachmentPresenter.state.currList.size
            it.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (count > 0) TaskUtils.getAttachmentDrawable(requireContext(), count) else null,
                    null)
        }
    }

    /**
     * Hides the whole task container for an all-day draft; otherwise shows the tasks field only
     * when pins exist. The name hint is refreshed last because it depends on the pins.
     */
    override fun refreshTasks() {
        val state = presenter.state
        if (state.allDay) {
            rootView?.findViewById<View>(R.id.task_container)?.visibility = View.GONE
        } else {
            val pins = state.days
            if (pins.isNotEmpty()) {
                tasksField?.let {
                    it.text = m_2.l0(state.end, pins, DateCache.getToday(), TaskUtils.textColor)
                    it.visibility = View.VISIBLE
                }
            } else {
                tasksField?.visibility = View.GONE
            }
        }
        updateBoldText()
    }

    override fun getCategory(): CategoryEntry {
        return presenter.state.end.modeOrDefault()
    }

    /**
     * Writes the draft name into the input. The hint is the linked name for all-day drafts and is
     * derived from the entry and pins otherwise, with a fixed string when either is null or empty.
     */
    override fun updateBoldText() {
        val cs = presenter.state
        inputField?.let {
            it.setText(cs.end.name)
            val hintText = if (cs.allDay) {
                cs.linkedName
            } else {
                m_2.k0(cs.end, cs.days)
            }
            it.hint = if (hintText.isNullOrEmpty()) getString(R.string.type_sch_act_hint) else hintText
        }
        super.updateBoldText()
    }

    /**
     * Sizes the start and end date fields so they share the space left by the divider around the
     * action button. With width 1000, divider 40 and button 96, dateWidth is 960 and the weight is
     * 0.5 * 960 / 864, about 0.556, leaving about 0.444 for the end field.
     */
    fun layoutDateWeights() {
        rootContainer?.let { root ->
            ViewUtils.removeGlobalLayoutListener(root, layoutListener)
            val width = root.measuredWidth
            // A width of 0 means the root is not measured yet, so the weights are put off until
            // the next global layout instead of being computed from zero sizes.
            if (width > 0) {
                dateActionButton?.let { actionBtn ->
                    dateDivField?.let { divider ->
                        val dateWidth = width - divider.measuredWidth
                        val weight = 0.5f * dateWidth / (dateWidth - actionBtn.measuredWidth)
                        dateField?.let { dateBtn ->
                            (dateBtn.layoutParams as LinearLayout.LayoutParams).let {
                                it.weight = weight
                                dateBtn.layoutParams = it
                            }
                        }
                        endDateField?.let { endDateBtn ->
                            (endDateBtn.layoutParams as LinearLayout.LayoutParams).let {
                                it.weight = 1 - weight
                                endDateBtn.layoutParams = it
                            }
                        }
                    }
                }
            } else {
                root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    /**
     * Attaches listeners to the inputs of the current measure block. It must run after every
     * rebuildBlocks, because the new views start without listeners.
     */
    fun bindListeners() {
        when (presenter.state.end.measure) {
            0 -> {
                startTimeRangeField?.setOnClickListener(this)
                endTimeRangeField?.setOnClickListener(this)
            }
            1 -> {
                hourEdit?.let { AppContext.setOnDoneListener(it, this) }
                minuteEdit?.let { AppContext.setOnDoneListener(it, this) }
                // Only the second field of each pair gets the key listener, since onKey moves
                // focus backwards out of it.
                minuteEdit?.setOnKeyListener(this)
                whenUnitSpinner?.let {
                    it.onItemSelectedListener = this
                }
            }
            2 -> {
                quantityEdit?.let { AppContext.setOnDoneListener(it, this) }
                whenUnitSpinner?.let {
                    it.onItemSelectedListener = this
                }
                unitEdit?.let { AppContext.setOnDoneListener(it, this) }
                unitEdit?.setOnKeyListener(this)
            }
            3 -> {
                integerEdit?.let { AppContext.setOnDoneListener(it, this) }
                fractionEdit?.let { AppContext.setOnDoneListener(it, this) }
                fractionEdit?.setOnKeyListener(this)
                whenUnitSpinner?.let {
                    it.onItemSelectedListener = this
                }
                unitEdit?.let { AppContext.setOnDoneListener(it, this) }
                unitEdit?.setOnKeyListener(this)
            }
            10 -> {
                whenUnitSpinner?.let {
                    it.onItemSelectedListener = this
                }
                eventTypeSpinner?.let {
                    it.onItemSelectedListener = this
                }
            }
        }
    }

    /**
     * Looks up the unit field inside the current block and gives it suggestions for the current
     * measure; if the block has no unit field, unitEdit stays null.
     */
    fun setupUnitAutocomplete() {
        unitEdit = blockContainer?.findViewById<AutoCompleteTextView?>(R.id.unit_edit)
                ?.apply {
                    setAdapter(UnitAutocompleteAdapter(context,
                            NameTable.namesOf(presenter.state.end.measure))
                            .apply {
                                setDropDownViewResource(R.layout.item_drop_down_unit_autocomplete)
                            })
                }
    }

    /**
     * Used after a measure change: rebuilds the block, redraws dates and then notifies
     * refreshAction.
     */
    override fun reloadInputs() {
        rebuildBlocks()
        updateDateViews()
        refreshAction.onDismiss()
    }

    /**
     * Chooses between the range layout, with start, divider, end and a close button, and the
     * single-date layout, then fills in the date texts.
     */
    fun updateDateViews() {
        val cs = presenter.state
        // The range layout needs both an end date and an entry that supports one; otherwise the
        // end field and divider are hidden.
        if (cs.end.hasEndDate() && cs.end.supportsEndDate()) {
            dateField?.gravity = Gravity.END
            dateDivField?.visibility = View.VISIBLE
            endDateField?.visibility = View.VISIBLE
            dateField?.setCompoundStartDrawable(
                    when {
                        // The icon follows a priority: repeating first, then a whole time range,
                        // then "till completed", then any other range.
                        cs.end.repeating -> R.drawable.icb_date_range_every
                        cs.end.measure == 0 -> R.drawable.icb_date_range_whole
                        cs.end.isTillCompleted() -> R.drawable.icb_date_completed
                        else -> R.drawable.icb_date_range_whatever
                    }
            )
            dateActionButton?.let {
                it.visibility = View.VISIBLE
                it.setImageResource(R.drawable.icbo_close)
            }
            layoutDateWeights()
        } else {
            dateField?.gravity = Gravity.START
            dateDivField?.visibility = View.GONE
            endDateField?.visibility = View.GONE
            // Without an end date the button offers to add one only when the entry supports it;
            // otherwise it is hidden and the icon marks entries with a reminder.
            if (cs.end.supportsEndDate()) {
                dateField?.setCompoundStartDrawable(R.drawable.icb_date_start)
                dateActionButton?.let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(R.drawable.icb_date)
                }
            } else {
                dateField?.setCompoundStartDrawable(
                        if (cs.end.hasReminder()) R.drawable.icb_date_range_exception
                        else R.drawable.icb_date
                )
                dateActionButton?.visibility = View.GONE
            }
        }
        dateField?.let {
            val end = presenter.state.end
            val context = requireContext()
            it.text = if (end.repeating && !end.hasEndDate()) {
                // DateCache.textBuilder is a shared buffer, so it is cleared first and converted
                // to a String before its next use.
                val sb = DateCache.textBuilder
                sb.setLength(0)
                sb.append(context.getString(R.string.start_date))
                sb.append(':')
                sb.append(' ')
                // begin marks where the date starts after the "start date: " label, and that index
                // is passed to the span helper.
                val begin = sb.length
                SpanHelper.splitColorSpan(sb.append(DateFormatHelper.formatDate(end.rule.startDate)).toString(), begin, false)
            } else {
                DateFormatHelper.formatDate(end.rule.startDate)
            }
        }
        endDateField?.let {
            // The end text is written only while the field is shown, so a hidden field keeps its
            // old text.
            if (it.visibility == View.VISIBLE) {
                val end = presenter.state.end
                val context = requireContext()
                it.text = if (end.isTillCompleted()) context.getString(R.string.till_completed)
                    else DateFormatHelper.formatDate(end.endDate)
            }
        }
    }

    /**
     * Removes the old block views and clears every reference to them, so refresh and dismiss
     * cannot reach views that are no longer in the tree. It then inflates the block for the
     * current measure, fills it and binds it.
     */
    fun rebuildBlocks() {
        blockContainer?.removeAllViews()
        startTimeRangeField = null
        endTimeRangeField = null
        hourEdit = null
        minuteEdit = null
        quantityEdit = null
        integerEdit = null
        fractionEdit = null
        unitEdit = null
        refreshReminders()
        val cs = presenter.state
        whenUnitSpinner?.let {
            // The time-of-day spinner is hidden for the time range, which has its own start time;
            // its adapter is created once and reused.
            if (cs.end.measure == 0) {
                it.visibility = View.GONE
            } else {
                if (it.adapter == null) {
                    it.adapter = SpinnerAdapter(it.context,
                            it.context.resources.getStringArray(R.array.when_unit_entries),
                            ResourceHelper.loadDefaultDrawables(it.context.resources.obtainTypedArray(R.array.when_unit_icons),
                                    it.context)
                    )
                }
                it.visibility = View.VISIBLE
                // Setting the selection from the entry fires onItemSelected, which writes the same
                // slot back into the state.
                it.setSelection(cs.end.timeOfDay)
            }
        }
        when (presenter.state.end.measure) {
            0 -> {
                blockContainer?.let {
                    requireActivity().layoutInflater.inflate(R.layout.block_time_range, it)
                    startTimeRangeField = it.findViewById(R.id.start_time_range_field)
                    endTimeRangeField = it.findViewById(R.id.end_time_range_field)
                }
            }
            1 -> {
                blockContainer?.let {
                    requireActivity().layoutInflater.inflate(R.layout.block_edits_time_value, it)
                    hourEdit = it.findViewById(R.id.hour_edit)
                    minuteEdit = it.findViewById(R.id.minute_edit)
                }
            }
            2 -> {
                blockContainer?.let {
                    requireActivity().layoutInflater.inflate(R.layout.block_edits_quantity, it)
                    quantityEdit = it.findViewById(R.id.quantity_edit)
                }
                setupUnitAutocomplete()
            }
            3 -> {
                blockContainer?.let {
                    requireActivity().layoutInflater.inflate(R.layout.block_edits_decimal, it)
                    integerEdit = it.findViewById(R.id.integer_edit)
                    fractionEdit = it.findViewById(R.id.fraction_edit)
                    (it.findViewById<View>(R.id.decimal_divider) as TextView).text =
                            TaskUtils.decimalSeparator.toString()
                }
                setupUnitAutocomplete()
            }
            10 -> {
                // The event type spinner is found from rootView rather than the block container.
                requireActivity().layoutInflater.inflate(R.layout.block_event_type, blockContainer)
                eventTypeSpinner = rootView?.findViewById<Spinner?>(R.id.event_type_spinner)?.also {
                    it.adapter = SpinnerAdapter(it.context,
                            it.context.resources.getStringArray(R.array.event_type_entries),
                            ResourceHelper.loadDefaultDrawables(it.context.resources.obtainTypedArray(R.array.event_type_icons),
                                    it.context)
                    )
                }
            }
        }
        // Values are filled before bindListeners, so filling the fields does not trigger the
        // handlers.
        updateTimeFields()
        bindListeners()
    }

    /**
     * Writes the draft into the current block. Times are minutes of the day, so 1080 shows as
     * 18:00, and decimals are split as value / 1000 plus the fraction.
     */
    fun updateTimeFields() {
        val cs = presenter.state
        when (cs.end.measure) {
            0 -> {
                startTimeRangeField?.let {
                    val start = cs.end.timeOfDay
                    it.text = BidiFormatter.formatTimeOfDay(start / 60, start % 60, true)
                }
                endTimeRangeField?.let {
                    val endTime = cs.end.value.toInt()
                    it.text = BidiFormatter.formatTimeOfDay(endTime / 60, endTime % 60, true)
                }
            }
            1 -> {
                applyLengthFilter()
                hourEdit?.let {
                    it.setText((cs.end.value.toInt() / 60).toString())
                }
                minuteEdit?.let {
                    it.setText((cs.end.value.toInt() % 60).toString())
                }
            }
            2 -> {
                quantityEdit?.let {
                    it.setText(cs.end.value.toString())
                }
                unitEdit?.let {
                    it.setText(cs.quantityUnit)
                }
            }
            3 -> {
                integerEdit?.let {
                    // abs is used for the integer part, so any sign must come from the fraction
                    // formatting.
                    it.setText((abs(cs.end.value) / 1000).toString())
                }
                fractionEdit?.let {
                    it.setText(BidiFormatter.formatMillisFraction(cs.end.value))
                }
                unitEdit?.let {
                    it.setText(cs.valueUnit)
                }
            }
            10 -> {
                eventTypeSpinner?.setSelection(cs.end.eventType())
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Builds the weekday toggles for the repeat block.
     */
    object DayButtonFactory {

        /**
         * Centres the container when it has no side margins, then inflates seven buttons into it
         * in DayOfWeekConstants.weekDays order. Each button is labelled from shortWeekdayNames
         * indexed by the day value, and that day value is stored as its tag for onClick.
         * shortWeekdayNames must not be null when this runs.
         */
        fun createDayButtons(container: ViewGroup, layoutInflater: LayoutInflater): Array<TextView> {
            val lp = container.layoutParams as LinearLayout.LayoutParams
            if (lp.leftMargin == 0 && lp.rightMargin == 0) {
                lp.gravity = Gravity.CENTER
                container.layoutParams = lp
            }
            return Array(7) { i ->
                val button = (layoutInflater.inflate(
                        R.layout.button_day,
                        container,
                        false) as TextView).apply {
                    val dow = DayOfWeekConstants.weekDays[i]
                    text = TaskUtils.shortWeekdayNames!![dow]
                    tag = dow
                }
                container.addView(button)
                button
            }
        }
    }
}
