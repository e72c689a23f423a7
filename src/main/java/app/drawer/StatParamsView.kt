/*
 * Drives a drawer panel for editing statistics parameters: a time-unit spinner, a measure spinner,
 * a tags field, a unit field shown only for some measures, a parent entry field and a merge/split
 * toggle. Every edit is written into the shared presenter.info object. refreshHeader reads that
 * object back into the widgets, and saveState and onRestoreState copy it to and from a Bundle. The
 * constructor binds the views and calls presenter.attach, onAttachContent installs the listeners,
 * and onDetach removes the same listeners before presenter.detach, so those two lists must stay in
 * step. Pressing apply copies the text fields into info, queues ApplyStatParamsTask and pushes the
 * chosen time unit into the stats presenter's range.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView

import com.brariria.timeplanner.R
import com.galberen.androidcore.widgets.CustomDrawerLayout
import com.galberen.androidcore.widgets.div.DivTextView

import app.ui2.TextViewAction
import app.ui.SpinnerAdapter
import app.ui.UnitAutocompleteAdapter
import app.icons.IconLoader
import filters.InputFilters
import app.util3.KeyboardUtils
import app.core.AppContext
import app.parcel2.ItemParcel
import presenter.ApplyStatParamsTask
import app.presenter.ReminderHelper
import app.presenter.StatParamsPresenter
import app.schedule.EntryRegistry
import app.schedule.NameTable
import app.settings.SettingsKeys
import app.assetpack.TaskUtils
import app.ui3.FilterView
import util.ResourceHelper

class StatParamsView(
    drawerLayout: CustomDrawerLayout,
    container: LinearLayout
) : DrawerListBase(drawerLayout, container),
    FilterView,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    TextViewAction,
    View.OnTouchListener,
    View.OnLongClickListener {

    /**
     * Looked up by the key "STAT_PARAMS_PRES" and cast without a null check, so construction
     * throws if nothing of type StatParamsPresenter is stored under that key.
     */
    @JvmField val presenter = androidx.activity.m_2.o0()
        .get("STAT_PARAMS_PRES", null) as StatParamsPresenter

    private val headerField: TextView = contentView.findViewById(R.id.header_field)
    private val timeUnitSpinner: Spinner
    private val measureSpinner: Spinner
    private val unitContainer: View
    private val tagsInputField: AppCompatMultiAutoCompleteTextView
    private val unitInputField: AutoCompleteTextView
    private val parentField: TextView
    private val mergeSplitField: DivTextView
    private val applyButton: View

    /**
     * unitAdapter caches the autocomplete adapter for the unit field, and unitType records which
     * measure that adapter was built for, with -1 meaning none yet. updateFields rebuilds the
     * adapter only when these two disagree with info.speed.
     */
    private var unitAdapter: UnitAutocompleteAdapter? = null
    private var unitType: Int = -1

    init {
        timeUnitSpinner = contentView.findViewById(R.id.time_unit_spinner)
        ArrayAdapter.createFromResource(
            context,
            R.array.stat_time_unit_entries,
            R.layout.item_spinner_stat_time_unit
        ).apply {
            setDropDownViewResource(R.layout.item_drop_down_drawer)
            timeUnitSpinner.adapter = this
        }

        measureSpinner = contentView.findViewById(R.id.measure_spinner)
        SpinnerAdapter(
            context,
            context.resources.getStringArray(R.array.measure_merged_entries),
            ResourceHelper.loadDefaultDrawables(
                context.resources.obtainTypedArray(R.array.measure_merged_icons),
                context
            ),
            R.layout.item_spinner_stat_type,
            R.layout.item_drop_down_drawer
        ).apply { measureSpinner.adapter = this }

        unitContainer = contentView.findViewById(R.id.unit_container)
        tagsInputField = contentView.findViewById<AppCompatMultiAutoCompleteTextView>(R.id.tags_input_field).apply {
            setHorizontallyScrolling(true)
        }
        unitInputField = contentView.findViewById(R.id.unit_input_field)
        parentField = contentView.findViewById(R.id.parent_field)
        mergeSplitField = contentView.findViewById(R.id.merge_split_subcats_field)
        applyButton = contentView.findViewById(R.id.apply_button)

        unitType = -1
        val tagsIcon = contentView.findViewById<ImageView>(R.id.tags_icon)
        // The tags icon depends on the tagsModule setting at construction time and is not updated
        // if the setting changes later.
        val iconRes = if (SettingsKeys.tagsModule.get()) R.drawable.icb_tag else R.drawable.icb_name
        val iconColor = TaskUtils.attachmentIconColor
        // Negative resource values go through the first loader and all others through
        // IconLoader.getDrawable. updateFields picks the header icon with the same rule.
        tagsIcon.setImageDrawable(
            if (iconRes < 0) {
                androidx.appcompat.widget.m_2.a(iconRes, IconLoader.ICON_THEME, context.resources, iconColor, 180)
            } else {
                IconLoader.getDrawable(context, IconLoader.ICON_THEME, iconRes, iconColor, 0)
            }
        )

        // attach runs only after every view property is assigned, so a callback made during attach
        // cannot reach an uninitialized field.
        presenter.attach(this)
    }

    override fun onAttachContent() {
        container.setOnClickListener(this)
        contentView.setOnTouchListener(this)
        timeUnitSpinner.run {
            onItemSelectedListener = this@StatParamsView
            setOnTouchListener(this@StatParamsView)
        }
        measureSpinner.run {
            onItemSelectedListener = this@StatParamsView
            setOnTouchListener(this@StatParamsView)
        }
        // Editor actions on both text fields are routed to this view as a TextViewAction, which
        // ends in applyToView. onDetach clears them with setOnEditorActionListener(null).
        AppContext.bindEditorAction(tagsInputField, this)
        AppContext.bindEditorAction(unitInputField, this)
        parentField.run {
            setOnClickListener(this@StatParamsView)
            setOnLongClickListener(this@StatParamsView)
        }
        mergeSplitField.setOnClickListener(this)
        applyButton.setOnClickListener(this)
    }

    // --------------------------- Keyboard --------------------------------------

    fun hideKeyboard(divDetach: Boolean) {
        // Moves focus away from whichever input holds it and onto the header. With divDetach true,
        // the tags field is handed off even when neither input is focused, so dismiss and detach
        // always move focus. With false, which is the touch path, nothing happens unless an input
        // has focus.
        if (unitInputField.hasFocus()) {
            KeyboardUtils.moveFocus(context, unitInputField, headerField)
        } else if (tagsInputField.hasFocus() || divDetach) {
            KeyboardUtils.moveFocus(context, tagsInputField, headerField)
        }
    }

    // ----------------------------- Actions ------------------------------------

    override fun onDetach() {
        // Focus is released while the fields are still attached, before any listener is removed.
        hideKeyboard(true)

        container.setOnClickListener(null)
        contentView.setOnTouchListener(null)
        timeUnitSpinner.run {
            setOnTouchListener(null)
            onItemSelectedListener = null
        }
        measureSpinner.run {
            onItemSelectedListener = null
            setOnTouchListener(null)
        }
        tagsInputField.setOnEditorActionListener(null)
        unitInputField.setOnEditorActionListener(null)
        parentField.run {
            setOnClickListener(null)
            setOnLongClickListener(null)
        }
        mergeSplitField.setOnClickListener(null)
        applyButton.setOnClickListener(null)

        // The presenter is detached last, after this view has stopped forwarding events to it.
        presenter.detach(this)
    }

    override fun onDestroy() {
        hideKeyboard(true)
        presenter.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.parent_field -> {
                // The short click and the long click on the parent field differ only in the
                // boolean passed to showTaskList: false here, true in onLongClick.
                presenter.view?.dismiss()
                androidx.activity.m_2.Q().showTaskList(10, presenter.info.track.id, null, false, 0)
            }
            // Order matters: dismiss and refresh copy the tags and unit text into presenter.info
            // before ApplyStatParamsTask is queued on the executor, so the task receives the
            // edited title and subtitle. Inside run, this is the presenter, not the view.
            R.id.apply_button -> {
                presenter.run {
                    view?.apply {
                        dismiss()
                        refresh()
                    }
                    TaskUtils.executor().execute(ApplyStatParamsTask(this))
                }
                AppContext.getStatsPresenter2()?.let { statPresenter ->
                    val newTimeUnit = presenter.info.volume
                    // The time unit is saved and the range reset only when it changed. For
                    // example, with range.unit 0 and info.volume 1, the setting becomes 1, offset
                    // goes to 0, and the week, month and year views refresh. The selections are
                    // cleared and the data reloaded on every apply.
                    if (statPresenter.range.unit != newTimeUnit) {
                        SettingsKeys.statTimeUnit.setValue(newTimeUnit)
                        statPresenter.range.apply {
                            unit = newTimeUnit
                            offset = 0
                        }
                        statPresenter.getWeekView()?.refreshData()
                        statPresenter.getMonthView()?.refreshData()
                        statPresenter.getYearView()?.refreshData()
                    }
                    statPresenter.range.apply {
                        weekSelection = -1
                        monthSelection = -1
                    }
                    statPresenter.reloadData()
                }
                AppContext.getMainPresenter().view?.setShowDone(false)

            }
            R.id.merge_split_subcats_field -> {
                // Passes the current muted flag unchanged; this view never flips it itself, and
                // updateMergeSplitButton only reflects it.
                androidx.activity.m_2.Q().setMergeSubcats(presenter.info.muted)
            }
        }
    }

    /**
     * Returns true only for the parent field. Every other id returns false, so their long presses
     * are not consumed.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.parent_field -> {
                presenter.view?.dismiss()
                androidx.activity.m_2.Q().showTaskList(10, presenter.info.track.id, null, true, 0)
            }
            else -> return false
        }
        return true
    }

    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.time_unit_spinner -> {
                // The spinner position is stored as-is, so the order of stat_time_unit_entries is
                // exactly the stored value that apply compares with range.unit.
                presenter.info.volume = position
            }
            R.id.measure_spinner -> {
                presenter.run {
                    // Spinner position to measure type
                    info.speed = when (position) {
                        1 -> 2
                        2 -> 3
                        else -> 0
                    }
                    // updateFields runs at once so the unit field appears or hides as the measure
                    // changes.
                    view?.updateFields()
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Only ACTION_UP on a view that is not an EditText hides the keyboard, and without
            // forcing focus off the tags field. Returning false leaves the touch unconsumed, so
            // the spinners still open.
            MotionEvent.ACTION_UP -> if (v !is EditText) hideKeyboard(false)
        }
        return false
    }

    // ----------------------------- View methods ------------------------------------

    override fun dismiss() = hideKeyboard(true)

    /**
     * The subtitle is kept only for measures 2 and 3 and is set to "" otherwise, so a unit typed
     * before switching the measure is not saved.
     */
    override fun refresh() {
        presenter.run {
            info.title = tagsInputField.text.toString()
            info.subtitle =
                if (info.speed == 2 || info.speed == 3)
                    unitInputField.text.toString()
                else
                    ""
        }
    }

    /**
     * Called on an editor action: it commits both text fields into info first and only then
     * releases focus.
     */
    override fun applyToView(view: TextView) {
        refresh()
        hideKeyboard(true)
    }

    /**
     * When muted is true the button shows the merge label and icon; when false it shows the split
     * label and icon.
     */
    override fun updateMergeSplitButton() {
        mergeSplitField.run {
            if (presenter.info.muted) {
                text = context.getText(R.string.merge_subcats)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconLoader.getDrawable(
                        context, IconLoader.ICON_THEME, R.drawable.icb_cats_merge, TaskUtils.attachmentIconColor, 0
                    ),
                    null,
                    null,
                    null
                )
            } else {
                text = context.getText(R.string.split_subcats)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconLoader.getDrawable(
                        context, IconLoader.ICON_THEME, R.drawable.icb_cats_split, TaskUtils.attachmentIconColor, 0
                    ),
                    null,
                    null,
                    null
                )
            }
        }
    }

    override fun refreshHeader() {
        val info = presenter.info

        // The spinner selections are set from info with animation off. volume is used directly as
        // the position, and speed goes through the inverse of the onItemSelected mapping.
        timeUnitSpinner.setSelection(info.volume, false)
        measureSpinner.setSelection(
            when (info.speed) {
                2 -> 1
                3 -> 2
                else -> 0
            },
            false
        )

        tagsInputField.run {
            androidx.activity.m_2.K0(
                this,
                androidx.activity.m_2.E0().getConfirmText(),
                true,
                1,
                InputFilters.DEFAULT_FILTERS,
                EntryRegistry.getNames()
            )
            setText(info.title)
        }

        // Setting unitType to the current measure before updateFields means an existing adapter is
        // not treated as stale. That keeps updateFields from clearing the unit text just restored
        // here.
        if (info.speed == 2 || info.speed == 3) {
            unitType = info.speed
            unitInputField.setText(info.subtitle)
        }
        updateFields()
        updateParentField()
        updateMergeSplitButton()
    }

    override fun updateFields() {
        val info = presenter.info

        // Positions 24, 25 and 26 each select their own set of three strings by measure. Any other
        // position or measure gives 0, and the header text is then left as it was.
        val titleRes = when (info.position) {
            24 -> when (info.speed) {
                0 -> R.string.scheduled_time
                2 -> R.string.scheduled_quantity
                3 -> R.string.scheduled_value
                else -> 0
            }
            25 -> when (info.speed) {
                0 -> R.string.logged_time
                2 -> R.string.logged_quantity
                3 -> R.string.logged_value
                else -> 0
            }
            26 -> when (info.speed) {
                0 -> R.string.ratio_time
                2 -> R.string.ratio_quantity
                3 -> R.string.ratio_value
                else -> 0
            }
            else -> 0
        }
        if (titleRes != 0) {
            headerField.text = headerField.context.getString(titleRes)
        }

        val headerContext = headerField.context
        // Positions other than 24, 25 and 26 pass 0 as the icon resource.
        val headerIconRes = when (info.position) {
            24 -> R.drawable.icts_sch
            25 -> R.drawable.icts_log
            26 -> R.drawable.icts_ratio
            else -> 0
        }
        val headerIconColor = TaskUtils.primaryTextColor
        headerField.setCompoundDrawablesWithIntrinsicBounds(
            if (headerIconRes < 0) {
                androidx.appcompat.widget.m_2.a(
                    headerIconRes, IconLoader.ICON_THEME, headerContext.resources, headerIconColor, 180
                )
            } else {
                IconLoader.getDrawable(headerContext, IconLoader.ICON_THEME, headerIconRes, headerIconColor, 0)
            },
            null,
            null,
            null
        )

        val measure = info.speed
        // Only measures 2 and 3 use a unit; every other value hides the whole unit container.
        if (measure != 2 && measure != 3) {
            unitContainer.visibility = View.GONE
        } else {
            val adapter = unitAdapter
            // The adapter is rebuilt when none exists or when the measure differs from the one it
            // was built for. The text and subtitle are cleared only when replacing an existing
            // adapter, so the first build keeps restored text. For example, an adapter for 2
            // followed by a switch to 3 clears the field, builds names for 3 and sets unitType to
            // 3.
            if (adapter == null || unitType != measure) {
                if (adapter != null) {
                    unitInputField.setText("")
                    info.subtitle = ""
                }
                unitAdapter = UnitAutocompleteAdapter(context, NameTable.namesOf(measure)).apply {
                    setDropDownViewResource(R.layout.item_drop_down_unit_autocomplete)
                }
                unitType = measure
            }
            // The adapter is reattached on every call, even when it was not rebuilt.
            unitInputField.setAdapter(unitAdapter)
            unitContainer.visibility = View.VISIBLE
        }
    }

    override fun updateParentField() {
        val track = presenter.info.track
        parentField.run {
            // The parent field always becomes visible and shows the current track's title and
            // icon.
            text = track.title
            setCompoundDrawablesWithIntrinsicBounds(
                androidx.activity.m_2.Z(track, context),
                null,
                null,
                null
            )
            visibility = View.VISIBLE
        }
    }

    // ---------------------------- Serialization ------------------------------------

    override fun onRestoreState(bundle: Bundle) {
        val info = presenter.info
        // Reads the same keys that saveState writes. "ENTRY" is written as an ItemParcel and read
        // back through ReminderHelper. A missing int key yields 0, a missing boolean yields false,
        // and a missing string yields "".
        info.track = ReminderHelper.readValue("ENTRY", bundle)
        info.position = bundle.getInt("TYPE")
        info.volume = bundle.getInt(SettingsKeys.statTimeUnit.key)
        info.speed = bundle.getInt(SettingsKeys.statMeasureMerged.key)
        info.title = bundle.getString(SettingsKeys.statTags.key, "")
        info.subtitle = bundle.getString(SettingsKeys.statUnit.key, "")
        info.muted = bundle.getBoolean(SettingsKeys.statIsMergeSubcats.key)
        presenter.info = info
    }

    override fun saveState(bundle: Bundle) {
        // The component id is saved under DRAWER_ID alongside the parameter values.
        bundle.putString("DRAWER_ID", componentId)
        val info = presenter.info
        bundle.putParcelable("ENTRY", ItemParcel(info.track))
        bundle.putInt("TYPE", info.position)
        bundle.putInt(SettingsKeys.statTimeUnit.key, info.volume)
        bundle.putInt(SettingsKeys.statMeasureMerged.key, info.speed)
        bundle.putString(SettingsKeys.statTags.key, info.title)
        bundle.putString(SettingsKeys.statUnit.key, info.subtitle)
        bundle.putBoolean(SettingsKeys.statIsMergeSubcats.key, info.muted)
    }

    override fun getComponentId(): String = "STAT_PARAMS_VIEW"

    /**
     * The list mode is the id of the current track.
     */
    override fun getListMode(): Int =
        presenter.info.track.id

    /**
     * Inflated with attachToRoot false, so the container only supplies layout params. The cast
     * requires the layout's root element to be a LinearLayout.
     */
    override fun createContentView(): LinearLayout =
        LayoutInflater.from(context).inflate(R.layout.block_drawer_stat, container, false) as LinearLayout
}
