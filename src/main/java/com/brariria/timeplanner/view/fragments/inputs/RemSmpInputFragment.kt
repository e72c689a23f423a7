/*
 * Edits one reminder held in the presenter's EditState. The kind spinner sets edited.repeatType to
 * 0–4, and inflateTimeBlock swaps the block in timeContainer to match, nulling the previous kind's
 * view references so later code only touches fields that exist. Typed values reach edited through
 * refresh(), which runs before saving state, before moving focus and before a kind switch; values
 * come back through refreshHeader, updateTimeValues, updateDateViews and updateRepeatViews.
 * notifyFlag holds a different value per kind (a delete flag for 0 and 2, range minutes for 3, a
 * count for 4), and startValue, endValue and pendingValue cache the last value of each so a kind
 * switch restores it. onCreate fetches the presenter and onActivityCreated attaches it and
 * rebuilds EditState before any listener is wired.
 */
package com.brariria.timeplanner.view.fragments.inputs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.m_2
import androidx.appcompat.widget.SwitchCompat

import com.brariria.timeplanner.R
import com.galberen.androidcore.widgets.CacheImageView
import com.galberen.androidcore.widgets.CacheTextView

import app.presenter.BasePresenter
import app.presenter.EditState
import app.presenter.ItemEditPresenter
import presenters.adjustMinutesField
import presenters.adjustNumberField

import app.assetpack.TaskUtils

import app.format.DateFormatHelper
import app.format.SpanHelper
import app.format.BidiFormatter

import app.settings.DateCache
import app.settings.SettingsKeys

import app.ui.SpinnerAdapter

import app.ui.listeners.RemSmpLayoutListener

import sort.NotificationHelper

import app.parcel2.ScheduleParcel

import app.ui3.DetailView

import util.ResourceHelper

import display.DisplayLength

import app.calendar.DayOfWeekConstants


import app.util3.KeyboardUtils
import app.util3.ViewUtils

import org.joda.time.Period

/**
 * The lint suppression covers the setOnTouchListener(this) calls on both spinners.
 */
@SuppressLint("ClickableViewAccessibility")
class RemSmpInputFragment: BaseRemInputFragment(), DetailView, AdapterView.OnItemSelectedListener,
                           View.OnLongClickListener, View.OnKeyListener {

  // Controls
  var remKindSpinner: Spinner? = null
  /**
   * Emptied and refilled with the block for the current repeatType by inflateTimeBlock.
   */
  var timeContainer: LinearLayout? = null
  var dateContainer: ViewGroup? = null
  /**
   * Non-null only while repeatType is 0 or 1; inflateTimeBlock resets it on every kind change.
   */
  var timeField: TextView? = null
  // 2
  var valueHourEdit: EditText? = null
  var valueMinuteEdit: EditText? = null
  // 4
  var approxTimesEdit: EditText? = null
  // 3
  var rangeHourEdit: EditText? = null
  /**
   * Non-null only while repeatType is 3; the hour and minute pair are read together as one minute
   * count.
   */
  var rangeMinuteEdit: EditText? = null
  // Date
  var dateRangeContainer: View? = null
  var dateField: CacheTextView? = null
  var dateDivField: TextView? = null
  var endDateField: TextView? = null
  /**
   * Its icon and tooltip switch between "set end date" and "reset end date" according to
   * edited.isNextDay.
   */
  var dateActionButton: CacheImageView? = null
  // Repeat time
  var repeatContainer: ViewGroup? = null
  var repeatEveryEdit: EditText? = null
  var repeatUnitSpinner: Spinner? = null
  var repeatDaysContainer: ViewGroup? = null
  /**
   * Stays null until updateRepeatViews first builds the day buttons for repeat unit 1;
   * updateDayButtons indexes it from 0 to 6.
   */
  var dayButtons: Array<TextView>? = null
  // Kinds
  var startTimeRangeField: TextView? = null // 3, 4
  var endTimeRangeField: TextView? = null // 3, 4
  /**
   * Mirrors notifyFlag > 0 and is visible only for kinds 0 and 2.
   */
  var deleteSwitch: SwitchCompat? = null

  /**
   * Registered by updateDateWeights while the root is not yet measured, and removed again at the
   * start of each updateDateWeights call.
   */
  val layoutListener = RemSmpLayoutListener(this)

  /**
   * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
   */
  lateinit var presenter: ItemEditPresenter

  // Handlers

  override fun updateTimeValues() {
    // Copies edited into whichever block is inflated; safe calls make writes to absent fields
    // no-ops, so this must follow inflateTimeBlock to show anything.
    with (presenter.state) {
      when (edited.repeatType) {
        0, 1 -> {
          timeField?.text = NotificationHelper.formatTimeOf(edited, true)
        }
        2 -> {
          // A zero or negative minutesUntil shows as 0 and 0 instead of negative numbers; 135
          // minutes shows as "2" and "15".
          if (edited.minutesUntil > 0) {
            valueHourEdit?.setText("${edited.minutesUntil / 60}")
            valueMinuteEdit?.setText("${edited.minutesUntil % 60}")
          } else {
            valueHourEdit?.setText("0")
            valueMinuteEdit?.setText("0")
          }
        }
        4 -> {
          startTimeRangeField?.text = NotificationHelper.formatTimeOf(edited, true)
          // endMinute is a minute of the day, so 1290 formats as 21:30.
          endTimeRangeField?.text =
              BidiFormatter.formatTimeOfDay(edited.endMinute / 60, edited.endMinute % 60, true)
          approxTimesEdit?.setText("${edited.notifyFlag}")
        }
        3 -> {
          startTimeRangeField?.text = NotificationHelper.formatTimeOf(edited, true)
          endTimeRangeField?.text =
              BidiFormatter.formatTimeOfDay(edited.endMinute / 60, edited.endMinute % 60, true)
          // The range is stored in minutes: notifyFlag 90 is shown as "1" hour and "30" minutes.
          rangeHourEdit?.setText("${edited.notifyFlag / 60}")
          rangeMinuteEdit?.setText("${edited.notifyFlag % 60}")
        }
      }
    }
  }

  override fun applyToView(field: TextView) {
    // The typed text is committed first, so moving focus or dismissing below cannot lose it.
    refresh()
    when (field) {
      // An hour edit passes focus to its minute partner; any other field ends editing through
      // dismiss.
      rangeHourEdit -> {
        rangeHourEdit?.clearFocus()
        rangeMinuteEdit?.requestFocus()
      }
      valueHourEdit -> {
        valueHourEdit?.clearFocus()
        valueMinuteEdit?.requestFocus()
      }
      else -> dismiss()
    }
  }

  override fun refreshDayButtons() {
    updateDayButtons()
  }

  override fun refreshHeader() {
    with (presenter.state) {
      toggleScrim()
      inputField?.setText(edited.title)
      // Re-selecting the current kind has no effect, because onItemSelected only acts when the
      // position differs from edited.repeatType.
      remKindSpinner?.setSelection(edited.repeatType)
      // Rebuilds the time block before the remaining fields are refreshed, so their values go into
      // the views of the current kind.
      inflateTimeBlock()
      updateDateViews()
      deleteSwitch?.isChecked = edited.notifyFlag > 0
      updateStrengthView()
      updateVibrateSwitch()
      updateSoundField()
      updateCaptchaField()
      updateCaptchaComplexity()
      volumeGradualProgress?.setProgressValue(edited.spanMinutes)
    }
  }

  override fun onRepeatChanged() {
    updateRepeatViews()
  }

  override fun getIndex() = 7

  override fun onSaveInstanceState(outState: Bundle) {
    // Text still sitting in the edits is pulled into edited before it is parcelled.
    refresh()
    val state = presenter.state
    outState.putParcelable("CURRENT", ScheduleParcel(state.edited))
    with (state) {
      // The keys here must match the ones read back in onActivityCreated; "FLAG", "INTERVAL" and
      // "TIMES" carry startValue, endValue and pendingValue.
      outState.putInt("FLAG", startValue)
      outState.putInt("INTERVAL", endValue)
      outState.putInt("TIMES", pendingValue)
      outState.putString("NOTIFICATION", primaryLabel)
      outState.putString("ALARM", secondaryLabel)
    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Attach to presenter
    presenter.attachView(this)
    // Connect to toolbar switch
    toolbarSwitch = mainActivity?.toolbarSwitch
    // Input arguments
    val parcel = requireArguments()
    // A first start builds the state from the "INITIAL" argument alone; after recreation the saved
    // "CURRENT" copy and cached values are added. A missing parcel throws at the !!.
    if (savedInstanceState == null) {
      presenter.state = EditState(parcel.getParcelable<ScheduleParcel>("INITIAL")?.data!!)
    } else {
      presenter.state = EditState(
        parcel.getParcelable<ScheduleParcel>("INITIAL")?.data!!,
        (savedInstanceState.getParcelable<ScheduleParcel>("CURRENT"))?.data!!
      )
      with (presenter.state) {
        startValue = savedInstanceState.getInt("FLAG")
        endValue = savedInstanceState.getInt("INTERVAL")
        pendingValue = savedInstanceState.getInt("TIMES")
        primaryLabel = savedInstanceState.getString("NOTIFICATION")
        secondaryLabel = savedInstanceState.getString("ALARM")
      }
    }

    // Views are filled before the listeners below are attached, so setting the delete switch here
    // does not reach onCheckedChanged.
    refreshHeader()
    super.bindListeners()

    remKindSpinner?.onItemSelectedListener = this
    remKindSpinner?.setOnTouchListener(this)
    setTimeListeners()

    dateField?.setOnClickListener(this)
    dateField?.setOnLongClickListener(this)
    endDateField?.setOnClickListener(this)
    endDateField?.setOnLongClickListener(this)
    dateActionButton?.setOnClickListener(this)
    dateActionButton?.setOnLongClickListener(this)

    deleteSwitch?.setOnCheckedChangeListener(this)

    repeatEveryEdit?.setOnKeyListener(this)
    repeatUnitSpinner?.onItemSelectedListener = this
    repeatUnitSpinner?.setOnTouchListener(this)
    // dayButtons is usually still null here; buttons created later are wired in updateRepeatViews.
    dayButtons?.forEach {
      it.setOnClickListener(this)
    }

    // Init appearance
    onActivate()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Retrieve saved presenter
    presenter = m_2.o0().get("REM_SMP_INPUT_PRES", null) as ItemEditPresenter
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.frag_input_rem_smp, container, false)
    rootView = view
    super.onCreateView(inflater, container, savedInstanceState)
    with (view) {
      // The kind spinner pairs each string entry with an icon from a typed array. Time and repeat
      // views are not looked up here because they are inflated later per kind.
      remKindSpinner = (findViewById<Spinner>(R.id.rem_kind_spinner))?. also {
        it.adapter = SpinnerAdapter(
          it.context,
          it.context.resources.getStringArray(R.array.rem_smp_kind_entries),
          ResourceHelper.loadDefaultDrawables(
            it.context.resources.obtainTypedArray(R.array.rem_smp_kind_icons), it.context
          )
        )
      }
      timeContainer = findViewById(R.id.time_container)
      dateContainer = findViewById(R.id.date_container)
      dateRangeContainer = findViewById(R.id.date_range_container)
      dateField = findViewById(R.id.date_field)
      dateDivField = findViewById(R.id.date_div_field)
      endDateField = findViewById(R.id.end_date_field)
      dateActionButton = findViewById(R.id.date_action_button)

      deleteSwitch = findViewById(R.id.delete_switch)
    }
    return view
  }

  override fun refresh() {
    // Title
    inputField?.also {
      // Reads every block that is currently inflated back into edited; blocks of other kinds have
      // null references and are skipped.
      presenter.state.edited.title = it.text.toString()
    }
    // Remind in hours and minutes
    if (valueHourEdit != null && valueMinuteEdit != null) {
      with (presenter.state) {
        var hour = valueHourEdit!!.adjustNumberField(true)
        val minute = valueMinuteEdit!!.adjustNumberField(true)
        // Minutes of 60 or more carry one hour, capped at 99: hour 2 and minute 75 become 3 and
        // 15, which are saved and written back to the edits; at hour 99 the result is 99 and 15.
        if (minute >= 60) {
          hour = if (hour < 99) hour + 1 else hour
          val period = Period(hour, minute % 60, 0, 0)
          edited.setNowPlus(period.hours, period.minutes)
          valueHourEdit!!.setText("${period.hours}")
          valueMinuteEdit!!.setText("${period.minutes}")
        } else edited.setNowPlus(hour, minute)
      }
    }
    // Remind in range
    if (rangeHourEdit != null && rangeMinuteEdit != null) {
      val pending = presenter.state
      // The hour and minute edits are combined into one minute count, kept both in endValue
      // (restored when kind 3 is selected again) and in notifyFlag.
      val flag = rangeHourEdit!!.adjustMinutesField(rangeMinuteEdit!!, false, 24)
      pending.endValue = flag
      pending.edited.notifyFlag = flag
    }
    // Remin approximately few times
    if (approxTimesEdit != null) {
      with (presenter.state) {
        val times = approxTimesEdit!!.adjustNumberField(false)
        // The cap depends only on the distance between start and end minute, whichever comes
        // first: start 600 and end 630 give 30, so maxTimes is 180.
        val afterStart = Math.abs(edited.endMinute - edited.minuteOfDay)
        val maxTimes = afterStart * 60 / 10
        val flag = Math.min(maxTimes, times)
        // An entry over the cap, such as 200 with maxTimes 180, stores 180 and rewrites the edit;
        // otherwise the typed count is stored unchanged.
        if (times != flag) {
          pendingValue = flag
          edited.notifyFlag = flag
          approxTimesEdit!!.setText("$flag")
        } else {
          pendingValue = times
          edited.notifyFlag = times
        }
      }
    }
    // Repeat every | days or some period
    repeatEveryEdit?.also {
      // The repeat interval is read only while the repeat block has been inflated.
      presenter.state.edited.state.interval = it.adjustNumberField(false)
    }
  }

  override fun onDeactivate() {
    super.onDeactivate()
    // Hides this fragment's menu items and closes the keyboard when the form loses focus.
    setMenuVisibility(false)
    dismiss()
  }

  override fun dismiss() {
    // Nothing happens until both the root container and a context exist.
    val container = rootContainer
    val context = this.context
    if (container != null && context != null) {
      // The first focused edit in this order wins; with none focused the keyboard is hidden
      // through inputField, otherwise focus is moved away from that edit.
      val field: EditText? = when {
        inputField != null && inputField!!.hasFocus() -> inputField!!
        repeatEveryEdit != null && repeatEveryEdit!!.hasFocus() -> repeatEveryEdit!!
        valueHourEdit != null && valueHourEdit!!.hasFocus() -> valueHourEdit!!
        valueMinuteEdit != null && valueMinuteEdit!!.hasFocus() -> valueMinuteEdit!!
        rangeHourEdit != null && rangeHourEdit!!.hasFocus() -> rangeHourEdit!!
        rangeMinuteEdit != null && rangeMinuteEdit!!.hasFocus() -> rangeMinuteEdit!!
        approxTimesEdit != null && approxTimesEdit!!.hasFocus() -> approxTimesEdit!!
        else -> null
      }
      if (field == null) {
        inputField?.also {
          KeyboardUtils.hideKeyboard(context, it)
        }
      } else {
        KeyboardUtils.moveFocus(context, field, container)
      }
    }
  }

  override fun onDestroyView() {
    // Only detaches this view; the presenter itself lives on until onRelease.
    presenter.detachView(this)
    // Cleared so the next view inflates a fresh repeat block and day buttons instead of holding
    // views of the destroyed hierarchy.
    repeatContainer = null
    dayButtons = null
    super.onDestroyView()
  }

  override fun onRelease() {
    lifecycleStage = 3
    // Ends the presenter itself, unlike onDestroyView which only detaches from it.
    presenter.onDestroy()
  }

  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, itemId: Long) {
    val resId = parent?.id
    // Both spinners share this handler and are told apart by their view id.
    if (resId != null) when(resId) {
      R.id.rem_kind_spinner -> { // Remind kind
        presenter.state.let {
          // Acts only on a real kind change, so programmatic setSelection with the current kind is
          // ignored.
          if (it.edited.repeatType != position) {
            TaskUtils.getSnackPresenter().hideSnack()
            // Values in the old kind's edits are committed while those edits still exist, because
            // inflateTimeBlock below nulls them.
            presenter.view?.refresh()
            with (it.edited) {
              repeatType = position
              when (position) {
                // Kinds 0 and 2 share startValue; -1 means nothing is cached yet, so the flag is
                // seeded from the delAfterRinging setting as 1 or 0 and cached. Kind 1 leaves
                // notifyFlag unchanged.
                0 -> {
                  with (it.startValue) {
                    if (this == -1) {
                      it.edited.notifyFlag = if (SettingsKeys.delAfterRinging.get()) 1 else 0
                      it.startValue = it.edited.notifyFlag
                    } else it.edited.notifyFlag = this
                  }
                }
                2 -> {
                  with (it.startValue) {
                    if (this == -1) {
                      it.edited.notifyFlag = if (SettingsKeys.delAfterRinging.get()) 1 else 0
                      it.startValue = it.edited.notifyFlag
                    } else {
                      it.edited.notifyFlag = this
                    }
                  }
                }
                // Kind 3 restores its cached range in minutes, or starts at 1 and caches it.
                3 -> {
                  with (it.endValue) {
                    if (this == -1) {
                      it.edited.notifyFlag = 1
                      it.endValue = 1
                    } else {
                      it.edited.notifyFlag = this
                    }
                  }
                }
                // Kind 4 restores its cached count, or starts at 1 and caches it.
                4 -> {
                  with (it.pendingValue) {
                    if (this == -1) {
                      it.edited.notifyFlag = 1
                      it.pendingValue = 1
                    } else {
                      it.edited.notifyFlag = this
                    }
                  }
                }
              }
            }

            // The time block and date views are rebuilt for the new kind only after repeatType and
            // notifyFlag are set, since both read them.
            presenter.view?.also { detailView ->
              detailView.inflateTimeBlock()
              detailView.updateDateViews()
            }
            presenter.state.syncLabels()
          }
        }
      }
      R.id.repeat_unit_spinner -> { // Repeat unit
        presenter.state.let {
          // A changed unit refreshes the interval field and shows or hides the day buttons.
          if (it.edited.state.repeatUnit != position) {
            it.edited.state.repeatUnit = position
            presenter.view?.onRepeatChanged()
          }
        }
      }
    }
    // Runs after every selection, changed or not.
    dismiss()
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    if (buttonView.id == R.id.delete_switch) {
      presenter.state.also {
        // Writes only on a real change; startValue is updated too, so the choice survives a switch
        // between kinds 0 and 2, which share it.
        if ((it.edited.notifyFlag > 0) != isChecked) {
          it.edited.notifyFlag = if (isChecked) 1 else 0
          it.startValue = if (isChecked) 1 else 0
        }
      }
    } else super.onCheckedChanged(buttonView, isChecked)
    dismiss()
  }

  override fun onClick(v: View) {
    // Focus leaves any edit before the click is handled.
    dismiss()
    when (v.id) {
      R.id.captcha_field -> {
        presenter.reloadState()
      }

      R.id.date_field -> {
        presenter.state.apply {
          // Kind 0 opens the picker with only the start date; other kinds pass extra arguments.
          if (edited.repeatType == 0) {
            m_2.Q().showInterval(7, 3, edited.state.startDate)
          } else {
            m_2.Q().showInterval(
              7, 4, edited.state.startDate, m_2.E0().getCountryText(), -1L, -1L
            )
          }
        }
      }
      R.id.end_date_field -> {
        presenter.scheduleAlarm()
      }
      R.id.date_action_button -> {
        presenter.state.apply {
          // With an end date set, the button clears it by zeroing endMillis and redraws the date
          // row; without one it goes to the presenter to set one.
          if (edited.isNextDay) {
            edited.state.endMillis = 0L
            presenter.view?.updateDateViews()
          } else {
            presenter.scheduleAlarm()
          }
        }
      }
      R.id.time_field -> {
        presenter.showPlaybackNotice()
      }
      R.id.start_time_range_field -> {
        presenter.state.edited.apply {
          m_2.Q().showEventSlot(
            7, 1, minuteOfDay / 60, minuteOfDay % 60, m_2.E0().getTagLine()
          )
        }
      }
      R.id.end_time_range_field -> {
        presenter.scheduleNotification()
      }
      R.id.day_button -> {
        (v.tag as? Int)?.let {
          with (presenter.state.edited.state) {
            // Toggle the bit of the tapped day
            val dayFlag = 1 shl ((it + 5) % 7)
            // A set bit is cleared with the inverted flag; a clear bit is set.
            daysOfWeekMask = if ((dayFlag and daysOfWeekMask) > 0) {
              dayFlag.inv() and daysOfWeekMask
            } else {
              dayFlag or daysOfWeekMask
            }
          }
          presenter.view?.refreshDayButtons()
        }
      }
      R.id.sound_field -> {
        presenter.openEditor()
      }
    }
  }

  override fun onLongClick(v: View): Boolean {
    // Long clicks show a label for the three date views and return true; other views return false
    // so their default handling goes on.
    val length = DisplayLength.MEDIUM
    when (v.id) {
      R.id.date_field -> {
        // The pending toast is cancelled before each label is shown.
        TaskUtils.getToastPresenter().cancel()
        m_2.X0(getString(R.string.start_date), v, length)
      }
      R.id.end_date_field -> {
        TaskUtils.getToastPresenter().cancel()
        m_2.X0(getString(R.string.end_date), v, length)
      }
      R.id.date_action_button -> {
        // The label follows the same isNextDay test as the click action, so it names what a tap
        // will do.
        if (presenter.state.edited.isNextDay) {
          TaskUtils.getToastPresenter().cancel()
          m_2.X0(getString(R.string.reset_end_date), v, length)
        } else {
          TaskUtils.getToastPresenter().cancel()
          m_2.X0(getString(R.string.end_date), v, length)
        }
      }
      else -> return false
    }
    return true
  }

  override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
    // Backspace pressed on an empty minute edit moves focus back to its hour edit. Returning false
    // lets the edit text still handle every key.
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      if (event.action == KeyEvent.ACTION_DOWN) {
        if (v is EditText) {
          if (v.text.isEmpty()) {
            if (v == valueMinuteEdit) {
              v.clearFocus()
              this.valueHourEdit?.requestFocus()
            } else if (v == rangeMinuteEdit) {
              v.clearFocus()
              rangeHourEdit?.requestFocus()
            }
          }
        }
      }
    }
    return false
  }

  override fun onActivate() {
    super.onActivate()
    setMenuVisibility(true)
    mainActivity?.also { activity ->
      activity.setCurrentForm(7)
      activity.setToolbarTitle(
        if (presenter.state.isValid) m_2.E0().getZipText() else m_2.E0().getDetailText()
      )
      activity.refreshActionBar(7)
    }

    if (!presenter.state.isValid) {
      toolbarSwitch?.visibility = View.VISIBLE
      toggleScrim()
      toolbarSwitch?.setOnCheckedChangeListener(this)
    }
    // presenterCallback runs 300 ms after activation.
    TaskUtils.getCallbackManager().postDelayed(300L, presenterCallback)
  }

  override fun updateDateViews() {
    with (presenter.state) {
      // Kinds 1, 3 and 4 share the start/end date row; kind 2 has no branch because
      // inflateTimeBlock hides the date range for it.
      when (edited.repeatType) {
        1, 3 -> {
          dateActionButton?.visibility = View.VISIBLE
          if (edited.isNextDay) {
            dateField?.gravity = Gravity.END
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_range_every)
            dateDivField?.visibility = View.VISIBLE
            endDateField?.visibility = View.VISIBLE
            dateActionButton?.setImageResource(R.drawable.icbo_close)
            // Weights are set only once the end field is visible, since they split the row between
            // both date fields.
            updateDateWeights()
          } else {
            dateField?.gravity = Gravity.START
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_start)
            dateDivField?.visibility = View.GONE
            endDateField?.visibility = View.GONE
            dateActionButton?.setImageResource(R.drawable.icb_date)
          }
        }
        0 -> {
          // Kind 0 resets the row only when the action button is still visible, that is when
          // coming from another kind.
          if (dateActionButton?.visibility == View.VISIBLE) {
            dateField?.gravity = Gravity.START
            dateField?.setCompoundStartDrawable(R.drawable.icb_date)
            dateDivField?.visibility = View.GONE
            endDateField?.visibility = View.GONE
            dateActionButton?.visibility = View.GONE
          }
        }
        4 -> {
          dateActionButton?.visibility = View.VISIBLE
          if (edited.isNextDay) {
            dateField?.gravity = Gravity.END
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_range_every)
            dateDivField?.visibility = View.VISIBLE
            endDateField?.visibility = View.VISIBLE
            dateActionButton?.setImageResource(R.drawable.icbo_close)
            updateDateWeights()
          } else {
            dateField?.gravity = Gravity.START
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_start)
            dateDivField?.visibility = View.GONE
            endDateField?.visibility = View.GONE
            dateActionButton?.setImageResource(R.drawable.icb_date)
          }
        }
      }
    }
    dateField?.also { field ->
      val edited = presenter.state.edited
      val context = requireContext()
      // Without an end date, non-zero kinds show "Start date: " before the date, and
      // splitColorSpan gets the prefix length: a 10-character label gives 12. Kind 0 and dated
      // ranges show the bare date.
      field.text = if (edited.repeatType != 0 && !edited.isNextDay) {
        val builder = DateCache.textBuilder
        // The builder is shared through DateCache, so it is emptied before use and turned into a
        // String before spanning.
        builder.setLength(0)
        builder.append(context.getString(R.string.start_date))
        builder.append(':')
        builder.append(' ')
        val totalLength = builder.length
        SpanHelper.splitColorSpan(
          builder.append(DateFormatHelper.formatDate(edited.state.startDate)).toString(), totalLength, false
        )
      } else {
        DateFormatHelper.formatDate(edited.state.startDate)
      }
    }
    endDateField?.also {
      // The end date is written only while its field is visible.
      if (it.visibility == View.VISIBLE) {
        endDateField?.text = DateFormatHelper.formatDate(presenter.state.edited.getDate())
      }
    }
  }

  override fun getPresenter(): BasePresenter<*, *> = presenter

  fun showRepeatUnits() {
    // The repeat block is inflated and wired once per view, then kept. Later calls only re-attach it.
    if (repeatContainer == null) {
      repeatContainer = layoutInflater.inflate(
        R.layout.block_repeat_units, dateContainer, false
      ) as? ViewGroup
      repeatEveryEdit = repeatContainer?.findViewById(R.id.repeat_every_edit)
      repeatUnitSpinner = repeatContainer?.findViewById<Spinner>(R.id.repeat_unit_spinner)?. also {
        val durationAdapter = ArrayAdapter(
          it.context,
          R.layout.item_spinner_frag_mini,
          it.context.resources.getStringArray(R.array.repeat_time_unit_entries)
        )
        durationAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini)
        it.adapter = durationAdapter
        // The unit spinner starts on the saved unit when the block is first built.
        it.setSelection(presenter.state.edited.state.repeatUnit)
      }
      repeatDaysContainer = repeatContainer?.findViewById(R.id.repeat_days_container)

      repeatEveryEdit?.setOnKeyListener(this)
      repeatUnitSpinner?.onItemSelectedListener = this
      repeatUnitSpinner?.setOnTouchListener(this)
      // dayButtons is usually still null at this point; updateRepeatViews wires the buttons it
      // creates.
      dayButtons?.forEach {
        it.setOnClickListener(this)
      }
    }

    // A View can have only one parent, so it is added back only when detached, here or by
    // inflateTimeBlock for kinds 0 and 2.
    if (repeatContainer?.parent == null) {
      dateContainer?.addView(repeatContainer)
    }
    updateRepeatViews()
  }

  // Time
  // ---------------------------------------------------------------------------
  override fun inflateTimeBlock() {
    // All time references are cleared before inflating, so refresh and updateTimeValues cannot
    // write to views of the previous kind.
    timeContainer?.apply { removeAllViews() }
    timeField = null
    valueHourEdit = null
    valueMinuteEdit = null
    startTimeRangeField = null
    endTimeRangeField = null
    rangeHourEdit = null
    rangeMinuteEdit = null
    approxTimesEdit = null

    with (presenter.state.edited) {
      when (repeatType) {
        0, 1 -> {
          layoutInflater.inflate(R.layout.block_time_field, timeContainer)
          timeField = requireView().findViewById(R.id.time_field)
        }
        2 -> {
          layoutInflater.inflate(R.layout.block_edits_time_value, timeContainer)
          valueHourEdit = timeContainer?.findViewById(R.id.hour_edit)
          valueMinuteEdit = timeContainer?.findViewById(R.id.minute_edit)
        }
        3, 4 -> {
          layoutInflater.inflate(R.layout.block_time_range, timeContainer)
          startTimeRangeField = timeContainer?.findViewById(R.id.start_time_range_field)
          endTimeRangeField = timeContainer?.findViewById(R.id.end_time_range_field)
          // Kinds 3 and 4 share the start and end fields; kind 3 adds hour and minute edits, kind
          // 4 a count edit.
          if (this.repeatType == 3) {
            layoutInflater.inflate(R.layout.block_reminder_interval_units, timeContainer)
            rangeHourEdit = timeContainer?.findViewById(R.id.hour_edit)
            rangeMinuteEdit = timeContainer?.findViewById(R.id.minute_edit)
          } else {
            layoutInflater.inflate(R.layout.block_reminder_approx_times, timeContainer)
            approxTimesEdit = timeContainer?.findViewById(R.id.approx_times_edit)
          }
        }
      }
    }
    // Values and listeners must follow the inflation, since they target the views just created.
    updateTimeValues()
    setTimeListeners()

    // Kinds 1, 3 and 4 show the repeat block and hide the delete switch; kinds 0 and 2 detach the
    // repeat block and show the switch, and kind 2 also hides the date range.
    when (presenter.state.edited.repeatType) {
      1 -> {
        showRepeatUnits()
        dateRangeContainer?.visibility = View.VISIBLE
        deleteSwitch?.visibility = View.GONE
      }
      0 -> {
        if (repeatContainer?.parent != null) {
          dateContainer?.removeView(repeatContainer)
        }
        dateRangeContainer?.visibility = View.VISIBLE
        deleteSwitch?.visibility = View.VISIBLE
      }
      2 -> {
        if (repeatContainer?.parent != null) {
          dateContainer?.removeView(repeatContainer)
        }
        dateRangeContainer?.visibility = View.GONE
        deleteSwitch?.visibility = View.VISIBLE
      }
      3 -> {
        showRepeatUnits()
        dateRangeContainer?.visibility = View.VISIBLE
        deleteSwitch?.visibility = View.GONE
      }
      4 -> {
        showRepeatUnits()
        dateRangeContainer?.visibility = View.VISIBLE
        deleteSwitch?.visibility = View.GONE
      }
    }
  }

  fun setTimeListeners() {
    // Wires only the views of the current kind; references of other kinds are null after
    // inflateTimeBlock.
    when (presenter.state.edited.repeatType) {
      0, 1 -> {
        timeField?.setOnClickListener(this)
      }
      2 -> {
        valueHourEdit?.setOnKeyListener(this)
        valueMinuteEdit?.setOnKeyListener(this)
        valueMinuteEdit?.setOnKeyListener(this)
      }
      4 -> {
        startTimeRangeField?.setOnClickListener(this)
        endTimeRangeField?.setOnClickListener(this)
        approxTimesEdit?.setOnKeyListener(this)
      }
      3 -> {
        startTimeRangeField?.setOnClickListener(this)
        endTimeRangeField?.setOnClickListener(this)
        rangeHourEdit?.setOnKeyListener(this)
        rangeMinuteEdit?.setOnKeyListener(this)
        rangeMinuteEdit?.setOnKeyListener(this)
      }
    }
  }

  // Updates
  // ---------------------------------------------------------------------------
  fun updateDateWeights() {
    // Any pending layout listener is removed first, so repeated calls never register it twice.
    rootContainer?.let { ViewUtils.removeGlobalLayoutListener(it, layoutListener) }
    rootContainer?.also { container ->
      val rootWidth = container.measuredWidth
      // An unmeasured root (width 0) defers the work to the next global layout through
      // layoutListener.
      if (rootWidth > 0) {
        val lineMargins = dateActionButton?.measuredWidth
        val lineDiv = dateDivField?.measuredWidth
        if (lineMargins != null && lineDiv != null) {
          val lineWidth = rootWidth - lineDiv
          // With root 1000, divider 40 and button 120: lineWidth 960, weight 480 / 840 ≈ 0.571 for
          // the start field and ≈ 0.429 for the end field.
          val lineDivHalf = lineWidth * 0.5f / (lineWidth - lineMargins)
          dateField?.also {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.weight = lineDivHalf
            it.layoutParams = params
          }
          endDateField?.also {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.weight = 1 - lineDivHalf
            it.layoutParams = params
          }
        }
      } else {
        rootContainer?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
      }
    }
  }

  fun updateDayButtons() {
    dayButtons?.also { buttons ->
      for (index in 0 until 7) {
        val mask = presenter.state.edited.state.daysOfWeekMask
        val day = (DayOfWeekConstants.weekDays[index] + 5) % 7
        buttons[index].isActivated = (mask and (1 shl day)) > 0
      }
    }
  }

  override fun onBackPressed(): Boolean {
    return presenter.isAvailable(1)
  }
  // ---------------------------------------------------------------------------

  fun updateRepeatViews() {
    with (presenter.state) {
      // The spinner is touched only when its position differs from the saved unit.
      if (repeatUnitSpinner?.selectedItemPosition != edited.state.repeatUnit) {
        repeatUnitSpinner?.setSelection(edited.state.repeatUnit)
      }
      repeatEveryEdit?.setText("${edited.state.interval}")
      // Unit 1 shows the weekday buttons; they are built once, when the container is still empty,
      // and each is wired to this fragment's onClick.
      if (presenter.state.edited.state.repeatUnit == 1) {
        repeatDaysContainer?.visibility = View.VISIBLE
        repeatDaysContainer?.apply {
          if (this.childCount == 0) {
            val buttons = ActSchInputFragment.DayButtonFactory.createDayButtons(this, layoutInflater)
            dayButtons = buttons
            buttons.forEach {
              it.setOnClickListener(this@RemSmpInputFragment)
            }
          }
        }
        updateDayButtons()
      } else {
        repeatDaysContainer?.visibility = View.GONE
      }
    }
  }

  companion object {

    const val NO_VALUE = 0

  }

  /** A repeating reminder is saved only in the pro version. */
  override fun needsPro(): Boolean = presenter.state.edited.isRepeatMode
}
