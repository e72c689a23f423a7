/*
 * Provides the input screen for editing one logged activity entry, whose value is held in a mode
 * chosen by the entry's flags, including a start/end time range (0), an hour/minute(/second)
 * duration in milliseconds (1), an integer quantity with a unit (2) and a decimal with a unit
 * whose integer part is id2 divided by 1000 (3). The presenter owns an InputState model, which
 * onActivityCreated builds from the arguments or a saved bundle before refreshHeader builds the
 * views from it. Typed values reach the model only through refresh, so refresh runs before a mode
 * switch, a state save or opening the note editor. Each mode's last value is remembered in the
 * state, so switching modes and back restores it.
 */
package com.brariria.timeplanner.view.fragments.inputs

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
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
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.m_2
import androidx.annotation.ArrayRes
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView

import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.activities.MainActivity
import com.galberen.androidcore.widgets.CacheImageView
import com.galberen.androidcore.widgets.CacheTextView
import com.galberen.androidcore.widgets.div.DivLinearLayout
import com.galberen.androidcore.widgets.div.DivTextView

import app.presenter.ActLogInputPresenter
import app.presenter.AttachmentState
import app.presenter.InputState
import app.presenter.ReminderHelper

import app.assetpack.TaskUtils

import app.icons.IconLoader


import app.ui.SpinnerAdapter
import app.ui.UnitAutocompleteAdapter

import app.ui.listeners.ActLogLayoutListener

import app.ui2.TextViewAction

import app.ui3.TaskActions

import app.ui4.ActionTask

import app.export.FragmentTask

import app.parcel2.EventParcel

import app.schedule.CategoryEntry
import app.schedule.EntryRegistry
import app.schedule.ModeRegistry
import app.schedule.NameTable

import app.format.DateFormatHelper
import app.format.BidiFormatter

import app.settings.DateCache

import app.dialog.DialogHelper

import filters.InputFilters

import app.util3.KeyboardUtils
import app.util3.ViewUtils

import app.core.AppContext

import util.ResourceHelper

import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.LocalMillis

class ActLogInputFragment : BaseInputFragment(),
    TaskActions,
    View.OnClickListener,
    View.OnTouchListener,
    AdapterView.OnItemSelectedListener,
    TextViewAction,
    View.OnKeyListener {

  companion object {
    /**
     * Threshold for a measured width in updateDateWeights; a container width not above it means
     * layout has not happened yet.
     */
    const val ZERO_VALUE = 0
  }

  /**
   * Looked up in onCreate and asserted non-null by nearly every method after that, so no callback
   * may run before onCreate.
   */
  var presenter: ActLogInputPresenter? = null

  /**
   * Root of the form. onActivityCreated inserts the measure spinner or measure field into it at
   * child index 2, and onTouch uses it to dismiss the keyboard when empty space is tapped.
   */
  var rootContainer: ViewGroup? = null
  /**
   * Holds the block of views for the current mode; rebuildValueBlock empties and refills it on
   * every mode change.
   */
  var measureContainer: ViewGroup? = null
  /**
   * Shows the formatted value in modes 1 to 3 and is hidden in mode 0, where the time range fields
   * show the value instead.
   */
  var timeField: DivTextView? = null
  var dateField: CacheTextView? = null
  var dateDividerField: TextView? = null
  var endDateField: TextView? = null
  var dateActionButton: CacheImageView? = null
  var noteField: TextView? = null
  var measureField: DivTextView? = null
  var measureSpinner: Spinner? = null
  /**
   * Views from here to unitEdit belong to the inflated mode block. Only those of the current mode
   * are non-null, because rebuildValueBlock nulls all of them before inflating a block.
   */
  var startTimeRangeField: TextView? = null
  var endTimeRangeField: TextView? = null
  var hourEdit: EditText? = null
  var minuteEdit: EditText? = null
  var secondEdit: EditText? = null
  var quantityEdit: EditText? = null
  var integerEdit: EditText? = null
  var fractionEdit: EditText? = null
  var unitEdit: AutoCompleteTextView? = null
  /**
   * Posted with a 300 ms delay in onActivate, cancelled in onDeactivate, and its onDismiss is
   * called from onDataReset.
   */
  val refreshTask: ActionTask = ActionTask(
    3,
    this
  )
  /**
   * Registered on the root container's view tree by updateDateWeights when widths are not measured
   * yet, and removed again at the start of each updateDateWeights call.
   */
  val layoutListener: ActLogLayoutListener = ActLogLayoutListener(this)

  override fun onBackPressed(): Boolean {
    // Passes 1 to the presenter, while the toolbar home action passes 0; the result decides
    // whether the back press is handled here.
    return presenter!!.isActionAllowed(1)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The view is attached before the model is set, so presenter calls made while the state is
    // built can already reach this fragment.
    presenter!!.attachView(this)

    // On a first start the model comes only from the "INITIAL" argument entry; after recreation
    // the current entry and the per-mode memory come from the saved bundle.
    if (savedInstanceState == null) {
      val args = requireArguments()
      val initialState = InputState(ReminderHelper.getEntry("INITIAL", args)!!)
      // Remember the starting value of the current measure
      when (initialState.edited.flags) {
        0, 1 -> initialState.startMillis = initialState.edited.id2
        2 -> {
          initialState.endMillis = initialState.edited.id2
          initialState.titleText = initialState.edited.idText()
        }
        3 -> {
          initialState.remindMillis = initialState.edited.id2
          initialState.noteText = initialState.edited.idText()
        }
      }

      // The attachment state gets the initial attachment list; if the arguments carry none, it
      // gets an empty list, so the attachment lists are never null.
      val attachments = AttachmentState(
        initialState.edited.id,
        initialState.edited.kind,
        ReminderHelper.getSubitems("INITIAL_ATTACHMENTS", args) ?: ArrayList()
      )
      presenter!!.model = initialState
      presenter!!.attachmentPresenter.state = attachments
    } else {
      val args = requireArguments()
      // Restores the memory that onSaveInstanceState wrote. A missing long key gives -1, the same
      // marker onItemSelected reads as "no value remembered for this mode yet".
      val restoredState = InputState(
        ReminderHelper.getEntry("INITIAL", args)!!,
        ReminderHelper.getEntry("CURRENT", savedInstanceState)!!
      )
        .apply {
          startMillis = savedInstanceState.getLong("TIME", -1L)
          endMillis = savedInstanceState.getLong("QUANTITY", -1L)
          remindMillis = savedInstanceState.getLong("NUMBER", -1L)
          titleText = savedInstanceState.getString("QUANTITY_UNIT")
          noteText = savedInstanceState.getString("VALUE_UNIT")
        }
      val attachments = AttachmentState(
        restoredState.edited.id,
        restoredState.edited.kind,
        ReminderHelper.getSubitems("INITIAL_ATTACHMENTS", args) ?: ArrayList(),
        ReminderHelper.getSubitems("CURRENT_ATTACHMENTS", savedInstanceState) ?: ArrayList()
      )
      presenter!!.model = restoredState
      presenter!!.attachmentPresenter.state = attachments
    }
    val state = presenter!!.model
    val entry = state.edited

    val ids = entry.ids()
    val bmElement = entry.bestMatch(ids)
    // The best-match title is built only when a match exists; the second flag is true only when
    // exactly one id is present.
    val bmText = if (bmElement == null) null else TaskUtils.getPlainTitle(bmElement, ids != null && ids.size == 1)

    // The entry's own tag is the preferred hint. The best-match title is used only when the tag is
    // null or empty, and if both are empty the hint is left as it was.
    entry.tag.let { inpHint ->
      if (inpHint.isNullOrEmpty()) {
        if (!bmText.isNullOrEmpty()) {
          inputField?.hint = bmText
        }
      } else {
        inputField?.hint = inpHint
      }
    }

    context.let { context ->
      val container = rootContainer
      if (context != null && container != null) {
        val isPending = state.isPending()
        val flags: Int = entry.flags

        // A pending entry, or one whose original has level 0, gets a spinner so the mode can be
        // changed. Otherwise a read-only field only shows the current mode.
        if (isPending || state.original.level() == 0) {
          // SPINNER
          measureSpinner =
              requireActivity().layoutInflater.inflate(R.layout.block_spinner_measure, container, false) as Spinner
          // A non-pending entry uses the act time entry names, but the icon array is chosen with
          // the condition the other way round, so each case pairs its own names and icons.
          @ArrayRes val entArrayResId: Int =
            if (!isPending) R.array.measure_act_time_entries else R.array.measure_log_entries

          val entries = context.resources.getStringArray(entArrayResId)

          @ArrayRes val icArrayResId: Int =
            if (isPending) R.array.measure_log_icons else R.array.measure_act_time_icons

          measureSpinner!!.adapter = SpinnerAdapter(
            context,
            entries,
            ResourceHelper.loadDefaultDrawables(context.resources.obtainTypedArray(icArrayResId), context)
          )

          // Flags map to spinner positions: 1, 2 and 3 keep their value, flag 10 maps to position
          // 4 and anything else to 0. onItemSelected applies the reverse mapping.
          measureSpinner?.setSelection(
            when (flags) {
              1 -> 1
              2 -> 2
              3 -> 3
              10 -> 4
              else -> 0
            }
          )
          // Inserted before the listener is set further down. A later selection callback for this
          // same position finds the old and new mode equal and changes nothing.
          container.addView(measureSpinner, 2)
        } else {
          // FIELD
          measureField =
              requireActivity().layoutInflater.inflate(R.layout.item_spinner_frag, container, false) as DivTextView
          measureField!!.id = R.id.measure_field

          // A negative icon id goes through a different loader call than a non-negative one. Both
          // are tinted with the attachment icon color.
          val iconRes = ReminderHelper.getTypeIcon(
            entry,
            true
          )
          val filterColor = TaskUtils.attachmentIconColor

          measureField!!.setCompoundDrawablesWithIntrinsicBounds(
            if (iconRes < 0)
              androidx.appcompat.widget.m_2.a(
                iconRes,
                IconLoader.shared,
                context.resources,
                filterColor,
                180
              ) else IconLoader.loadIcon(
              context,
              IconLoader.shared,
              iconRes,
              filterColor,
              0
            ),
            null,
            IconLoader.loadIcon(
              context,
              IconLoader.shared,
              R.drawable.icb_down_spinner,
              0x88888888.toInt(),
              0
            ),
            null
          )

          val entries = context.resources.getStringArray(R.array.measure_log_entries)

          // Uses the same flag-to-index mapping as the spinner, so flag 10 shows the fifth log
          // entry name.
          measureField?.text = entries[when (flags) {
            1 -> 1
            2 -> 2
            3 -> 3
            10 -> 4
            else -> 0
          }]
          container.addView(measureField, 2)
        }
        categoryField?.setOnClickListener(this)
        categoryField?.setOnLongClickListener(this)
      }

    }
    // Builds the title, category, mode block, date views and note view from the model that was
    // just set; it must come after the model is assigned.
    refreshHeader()

    rootContainer?.setOnTouchListener(this)

    // The measure listeners follow the same condition that chose the spinner or the field above,
    // so only the view that exists gets one.
    if (presenter!!.model.isPending() || presenter!!.model.original.level() == 0) {
      measureSpinner?.onItemSelectedListener = this
      measureSpinner?.setOnTouchListener(this)
    } else {
      measureField?.setOnClickListener(this)
    }
    bindListeners()

    timeField?.setOnClickListener(this)
    dateField?.setOnClickListener(this)
    dateField?.setOnLongClickListener(this)
    endDateField?.setOnClickListener(this)
    endDateField?.setOnLongClickListener(this)
    dateActionButton?.setOnClickListener(this)
    dateActionButton?.setOnLongClickListener(this)
    onActivate()
  }

  override fun onScreenStart() {
    // Posts a FragmentTask with code 3 after 200 ms, separate from refreshTask, which onActivate
    // posts after 300 ms.
    TaskUtils.scheduler().postDelayed(
      200L,
      FragmentTask(
        this,
        3
      )
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter is fetched under a fixed key before initPresenter runs, so initPresenter can
    // rely on the field being set.
    presenter = m_2.o0().get("ACT_LOG_INPUT_PRES", null) as ActLogInputPresenter?
    initPresenter()
  }

  override fun onCreateOptionsMenu(menu: Menu,
                                   inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_frag_apply_share, menu)
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view: View = inflater.inflate(R.layout.frag_input_act_log, container, false)
    rootContainer = view.findViewById<ViewGroup>(R.id.root_container).apply {
      // Animates size changes of the root, so swapping mode blocks and showing or hiding the end
      // date resize smoothly.
      layoutTransition = LayoutTransition().apply {
        enableTransitionType(LayoutTransition.CHANGING)
      }
    }
    (view.findViewById<View>(R.id.emblem_img) as? ImageView)?.setImageResource(R.drawable.icb_act_log)
    inputField = view.findViewById<AppCompatMultiAutoCompleteTextView>(R.id.input_field).apply {
      m_2.K0(
        this,
        getString(R.string.type_log_act_hint),
        true,
        4,
        InputFilters.titleFilters,
        requireArguments().getStringArrayList("TAGS") ?: EntryRegistry.getNames()
      )
      addTextChangedListener(this@ActLogInputFragment)
      AppContext.bindEditorAction(this, this@ActLogInputFragment)
    }

    orderButton = view.findViewById<ImageView>(R.id.order_button).apply {
      visibility = View.GONE
    }
    categoryField = view.findViewById<TextView>(R.id.parent_field)
    rootLayout = view.findViewById<DivLinearLayout>(R.id.parent_container)
    noteField = view.findViewById<TextView>(R.id.note_field)
    view.findViewById<View>(R.id.note_container).setOnClickListener(this)
    view.findViewById<View>(R.id.note_container).setOnLongClickListener(this)

    measureContainer = view.findViewById<ViewGroup>(R.id.measure_container)
    timeField = view.findViewById<DivTextView>(R.id.time_field).apply {
      // Keep only the bottom divider
      if (divLeft || divTop || divRight || !divBottom) {
        divLeft = false
        divTop = false
        divRight = false
        divBottom = true
        invalidate()
      }
    }
    dateField = view.findViewById<CacheTextView>(R.id.date_field)
    dateDividerField = view.findViewById<TextView>(R.id.date_div_field)
    endDateField = view.findViewById<TextView>(R.id.end_date_field)
    dateActionButton = view.findViewById<CacheImageView>(R.id.date_action_button)
    return view
  }

  override fun onDestroy() {
    presenter!!.detachView(this)
    super.onDestroy()
  }

  override fun getIndex(): Int {
    // Same form number that is passed to setCurrentForm, refreshActionBar and the dialog and note
    // editor calls in this class.
    return 9
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean =
      when (item.itemId) {
        android.R.id.home, R.id.home -> {
          with(presenter!!) {
            TaskUtils.getSnackPresenter().hide()
            // Navigates back only when the presenter reports that action 0 is not allowed; either
            // way the item counts as handled.
            if (!isActionAllowed(0)) TaskUtils.navigator().goBack()
          }
          true
        }
        R.id.apply_button -> {
          presenter!!.apply(1)
          true
        }
        R.id.share_button -> {
          m_2.t0().showItemTitle(
            presenter!!.model.edited,
            ModeRegistry.modeOrDefault(
              presenter!!.model.edited.kind
            ).title
          )
          true
        }
        else -> false
      }

  override fun onPrepareOptionsMenu(menu: Menu) {
    // Sharing is hidden for pending entries.
    menu.findItem(R.id.share_button).isVisible = !presenter!!.model.isPending()
  }

  override fun onDataChanged() {
    updateCategoryField()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Pulls typed values into the model first, so the saved entry and the per-mode memory include
    // unsaved edits.
    refresh()

    outState.putParcelable("CURRENT", EventParcel(presenter!!.model.edited))
    // The keys are paired with fields as onActivityCreated reads them: "TIME" holds startMillis,
    // "QUANTITY" holds endMillis, "NUMBER" holds remindMillis, "QUANTITY_UNIT" holds titleText and
    // "VALUE_UNIT" holds noteText.
    outState.putLong("TIME", presenter!!.model.startMillis)
    outState.putLong("QUANTITY", presenter!!.model.endMillis)
    outState.putLong("NUMBER", presenter!!.model.remindMillis)
    outState.putString("QUANTITY_UNIT", presenter!!.model.titleText)
    outState.putString("VALUE_UNIT", presenter!!.model.noteText)
    ReminderHelper.putSubitems(outState, "CURRENT_ATTACHMENTS", presenter!!.attachmentPresenter.state.currList)
  }

  override fun onDeactivate() {
    lifecycleStage = 2

    setMenuVisibility(false)

    // Stops the delayed refreshTask posted by onActivate if it has not run yet.
    TaskUtils.scheduler().cancel(refreshTask)
  }

  @SuppressLint("SwitchIntDef")
  override fun refresh() {
    inputField?.text?.run {
      presenter!!.model.edited.title = AppContext.trimTitle(
        toString()
      )
    }

    // Reads only the edit fields of the current mode; mode 0 and flag 10 have no branch, so for
    // them only the title is updated.
    when (presenter!!.model.edited.flags) {
      1 -> if (hourEdit != null && minuteEdit != null) {
        // With a seconds field the helper result is multiplied by 1000, otherwise by 60000. For
        // example, a minutes result of 90 becomes 5,400,000 ms.
        val ms = secondEdit?.let {
          (ReminderHelper.adjustHoursField(
            hourEdit!!,
            minuteEdit!!,
            it
          ) * 1000).toLong()
        } ?: (ReminderHelper.adjustMinutesField(
          hourEdit!!,
          minuteEdit!!,
          true,
          24
        ) * 60000).toLong()

        presenter!!.model.apply {
          // Also stored as the mode's remembered value, so onItemSelected can restore it after a
          // switch away and back.
          startMillis = ms
          edited.setDuration(ms)
        }
      }
      2 -> if (quantityEdit != null && unitEdit != null) {
        // The quantity is stored in id2 and in endMillis, and the unit text in the label and
        // titleText; these are the mode 2 memory slots.
        val quantityLong = ReminderHelper.adjustNumberField(quantityEdit!!, true).toLong()
        val quantityUnit = unitEdit!!.text.toString()

        presenter!!.model.apply {
          endMillis = quantityLong
          edited.id2 = quantityLong

          titleText = quantityUnit
          edited.setLabel(quantityUnit)
        }
      }
      3 -> if (integerEdit != null && fractionEdit != null && unitEdit != null) {
        // For mode 3 the parsed decimal goes into id2 and remindMillis, and the unit into the
        // label and noteText.
        val ms: Long = ReminderHelper.parseDurationMillis(integerEdit!!, fractionEdit!!)
        val quantityUnit = unitEdit!!.text.toString()

        with(presenter!!.model) {
          remindMillis = ms
          edited.id2 = ms

          noteText = quantityUnit
          edited.setLabel(quantityUnit)
        }
      }
    }
  }

  override fun onRelease() {
    lifecycleStage = 3

    presenter!!.onDestroy()
  }

  override fun dismiss() {
    // Moves focus away from the first focused field in a fixed order: title, hour, minute, second,
    // quantity, integer, fraction, unit. Nothing happens without a root container or context.
    rootContainer?.let { root ->
      context?.apply {
        with(inputField) {
          if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
          else with(hourEdit) {
            if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
            else with(minuteEdit) {
              if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
              else with(secondEdit) {
                if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
                else with(quantityEdit) {
                  if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
                  else with(integerEdit) {
                    if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
                    else with(fractionEdit) {
                      if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
                      else with(unitEdit) {
                        if (this != null && hasFocus()) KeyboardUtils.moveFocus(this@apply, this, root)
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  override fun onTimeChanged() {
    // Same two updates as onDateChanged, run in the opposite order.
    updateDateViews()
    updateValueViews()
  }

  override fun onDateChanged() {
    updateValueViews()
    updateDateViews()
  }

  override fun applyToView(view: TextView) {
    // Saves the field's text into the model before focus moves, so the value is stored even if the
    // next field is in another part of the form.
    refresh()

    when (view) {
      hourEdit -> {
        view.clearFocus()
        minuteEdit?.requestFocus()
        return
      }
      // Minutes move on to seconds only when a seconds field exists. Otherwise the branch ends and
      // the code falls through to dismiss.
      minuteEdit -> secondEdit?.let { second ->
        view.clearFocus()
        second.requestFocus()
        return
      }
      quantityEdit -> {
        view.clearFocus()
        unitEdit?.requestFocus()
        return
      }
      integerEdit -> {
        view.clearFocus()
        fractionEdit?.requestFocus()
        return
      }
      fractionEdit -> {
        view.clearFocus()
        unitEdit?.requestFocus()
        return
      }
    }
    dismiss()
  }

  /**
   * Order matters: rebuildValueBlock inflates the mode block and binds its listeners before the
   * date and note views are updated.
   */
  override fun refreshHeader() {
    updateBoldText()
    updateCategoryField()
    rebuildValueBlock()
    updateDateViews()
    updateNoteView()
  }

  override fun onClick(view: View) {
    // Hides the keyboard before any dialog or editor opens.
    dismiss()
    when (view.id) {
      R.id.date_field -> {
        // An entry that spans midnight opens the interval picker with variant 4 and an extra text;
        // otherwise it uses variant 3 with no text.
        if (presenter!!.model.edited.spansMidnight())
          m_2.Q().showInterval(
            9,
            4,
            presenter!!.model.edited.startDate,
            m_2.E0().getCountryText(),
            -1L,
            System.currentTimeMillis()
          )
        else m_2.Q().showInterval(
          9,
          3,
          presenter!!.model.edited.startDate,
          null as String?,
          -1L,
          System.currentTimeMillis()
        )
      }
      R.id.end_date_field -> presenter!!.reportDayView()
      R.id.date_action_button -> with(presenter!!) {
        // Removes the end date. The end time of day is moved onto the start date, and id2 is set
        // to the span from start to that moved end.
        if (model.edited.spansMidnight()) {
          // Drop the end date, keeping the duration within the start day
          model.edited.apply {
            val endTime = endDateTime.withDate(start.year, start.monthOfYear, start.dayOfMonth)
            // If the moved end is not after the start, the duration is capped at one hour or the
            // rest of the start day, whichever is less. For example, 22:00 to 01:00 the next day
            // gives 01:00 on the start day, which is earlier, so id2 becomes 3,600,000.
            id2 = if (LocalMillis.of(start) >= LocalMillis.of(endTime)) {
              Math.min(3600000L, ResourceHelper.millisBetween(start, start.millisOfDay().withMaximumValue()))
            } else {
              ResourceHelper.millisBetween(start, endTime)
            }
          }
          presenter!!.view?.onTimeChanged()
        } else {
          reportDayView()
        }
      }
      R.id.start_time_range_field -> {
        val state = presenter!!.model
        val dialogs = m_2.Q()
        val hourOfDay = state.edited.start.hourOfDay
        val minuteOfHour = state.edited.start.minuteOfHour
        val title = m_2.E0().getTagLine()
        dialogs.showEventSlot(
          9,
          1,
          hourOfDay,
          minuteOfHour,
          title,
          -1,
          if (LocalMillis.of(DateCache.getToday()) <= LocalMillis.of(state.edited.start))
            LocalDateTime.now().minusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0).millisOfDay
          else -1
        )
      }
      R.id.end_time_range_field -> presenter!!.reportStartTime()
      R.id.measure_field -> if (!presenter!!.model.isPending()) {
        DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getDescription())
      }
      R.id.time_field -> {
        val state = presenter!!.model
        // The end time is offered with no minimum, and the current time of day as the maximum only
        // when the entry is today.
        m_2.Q().showEventSlot(
          9,
          0,
          state.edited.endDateTime.hourOfDay,
          state.edited.endDateTime.minuteOfHour,
          minMillisOfDay = -1,
          maxMillisOfDay = if (state.edited.isToday()) LocalDateTime.now().millisOfDay else -1
        )
      }
      R.id.parent_field -> presenter!!.updateHeaderState(false)
      R.id.note_container -> with(presenter!!) {
        // Flushes the typed title and values into the model before the note editor opens, so the
        // editor gets the current title.
        presenter!!.view?.apply {
          dismiss()
          refresh()
        }
        val title = model.edited.title
        // A blank or missing title is replaced with the text from m_2.E0().getCancelText() for the
        // editor heading.
        val noteTitle = if (title == null || title.isBlank()) m_2.E0().getCancelText() else title
        val attachments = attachmentPresenter.state
        ReminderHelper.openNoteEditor(
          9,
          model.edited.id,
          model.edited.kind,
          noteTitle,
          model.edited.label,
          attachments.initList,
          attachments.currList
        )
      }
    }
  }

  override fun onItemSelected(parent: AdapterView<*>?,
                              selectedView: View?,
                              position: Int,
                              id: Long) {
    // Reverse of the flag-to-position mapping in onActivityCreated: position 4 becomes flag 10.
    val newMode: Int = when (position) {
      1 -> 1
      2 -> 2
      3 -> 3
      4 -> 10
      else -> 0
    }

    val state = presenter!!.model

    state.edited.flags.let { oldMode ->

      if (oldMode != newMode) {
        TaskUtils.getSnackPresenter().hide()

        // Runs refresh while the old mode's edit views still exist, so the old mode's typed value
        // is saved into its memory slot before the flags change.
        presenter!!.view?.refresh()

        state.edited.apply {
          flags = newMode

          // Leaving mode 0 moves start forward by id2. Entering mode 0 with a remembered value
          // moves start back by that value, so start and end stay consistent across the round
          // trip.
          if (oldMode == 0) start = LocalDateTime(LocalMillis.of(start) + id2, DateTimeZone.UTC)
          when (newMode) {
            // A slot of -1 means nothing is remembered for the new mode, so the duration is
            // resolved and its id2 becomes the remembered value. Otherwise the remembered value is
            // put back.
            0 -> if (state.startMillis == -1L) {
              resolveDuration()

              state.startMillis = id2
            } else {
              start = LocalDateTime(LocalMillis.of(start) - state.startMillis, DateTimeZone.UTC)
              setDuration(
                state.startMillis
              )
            }
            1 -> if (state.startMillis == -1L) {
              resolveDuration()

              state.startMillis = id2
            } else setDuration(
              state.startMillis
            )
            2 -> {
              if (state.endMillis == -1L) {
                resolveDuration()

                state.endMillis = id2
              } else id2 = state.endMillis
              val unit = state.titleText
              // With no remembered unit, the current idText becomes the unit; otherwise the
              // remembered unit is written back to the label.
              if (unit == null) state.titleText = idText()
              else setLabel(unit)
            }
            3 -> {
              if (state.remindMillis == -1L) {
                resolveDuration()

                state.remindMillis = id2
              } else id2 = state.remindMillis
              val unit = state.noteText
              if (unit == null) state.noteText = idText()
              else setLabel(unit)
            }
          }
        }
        // Rebuilds the mode block and date views for the new flags through onDataReset.
        presenter!!.view?.onDataReset()

      }
    }
  }

  override fun onKey(view: View?,
                     keyCode: Int,
                     event: KeyEvent): Boolean {
    // Backspace on an empty field moves focus to the previous field of the same value: minute to
    // hour, second to minute, fraction to integer.
    if (keyCode == KeyEvent.KEYCODE_DEL &&
      event.action == KeyEvent.ACTION_DOWN) {

      if (view is EditText && view.text.length == 0) {
        when (view) {
          minuteEdit -> {
            view.clearFocus()

            hourEdit?.requestFocus()
          }
          secondEdit -> {
            view.clearFocus()

            minuteEdit?.requestFocus()
          }
          unitEdit -> {
            view.clearFocus()

            // The unit field's previous field depends on the mode: quantity in mode 2, fraction
            // otherwise.
            when (presenter!!.model.edited.flags) {
              2 -> quantityEdit?.requestFocus()
              else -> fractionEdit?.requestFocus()
            }
          }
          fractionEdit -> {
            view.clearFocus()

            integerEdit?.requestFocus()
          }
        }
      }
    }
    // Never consumes the key, so normal deleting still reaches the field.
    return false
  }

  override fun onLongClick(view: View): Boolean {
    return when (view.id) {
      // Each long press on a date view passes a string and the pressed view to m_2.Y0 and reports
      // the press as handled.
      R.id.date_field -> {
        TaskUtils.getToastPresenter()
        m_2.Y0(getString(R.string.start_date), view)
        true
      }
      R.id.end_date_field -> {
        TaskUtils.getToastPresenter()
        m_2.Y0(getString(R.string.end_date), view)
        true
      }
      R.id.date_action_button -> {
        // Which text the action button shows depends on whether the entry spans midnight, matching
        // what a click on it does.
        if (presenter!!.model.edited.spansMidnight()) {
          TaskUtils.getToastPresenter()
          m_2.Y0(getString(R.string.reset_end_date), view)
        } else {
          TaskUtils.getToastPresenter()
          m_2.Y0(getString(R.string.end_date), view)
        }
        true
      }
      R.id.note_container -> {
        m_2.t0().showRecord(
          presenter!!.model.edited
        )
        true
      }
      R.id.parent_field -> {
        // Long click passes true to updateHeaderState; a plain click on the same field passes
        // false.
        presenter!!.updateHeaderState(true)
        true
      }
      else -> super.onLongClick(view)
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {}

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(v: View,
                       event: MotionEvent): Boolean {
    val actionPerformed: Boolean
    val actionReleased = event.actionMasked == MotionEvent.ACTION_UP
    // Both branches hide the keyboard when the finger lifts. Only a touch on the root container is
    // consumed; other views, such as the spinner, return false and keep their own touch handling.
    if (v.id == R.id.root_container) {
      if (actionReleased) dismiss()
      actionPerformed = true
    } else {
      if (actionReleased) dismiss()
      actionPerformed = false
    }
    return actionPerformed
  }

  override fun onActivate() {
    super.onActivate()

    setMenuVisibility(true)

    (activity as? MainActivity)?.apply {
      // Title and action bar follow whether the entry is pending.
      setCurrentForm(9)
      setToolbarTitle(if (presenter!!.model.isPending()) m_2.E0().getCancelText() else m_2.E0().getDeselect())
      refreshActionBar(9)
    }

    TaskUtils.scheduler().postDelayed(300L, refreshTask)
  }

  override fun updateNoteView() {
    val label: String? = presenter!!.model.edited.label

    noteField?.apply {
      // A blank label shows the add-note prompt in the secondary color; otherwise the label's
      // formatted spans are shown.
      if (label == null || label.isBlank()) {
        setTextColor(TaskUtils.textColor)
        setText(R.string.add_note)
      } else {
        setTextColor(TaskUtils.primaryTextColor)
        text = ReminderHelper.parseFormattedSpans(label)
      }

      // The attachment drawable is shown at the end only when the current attachment list is not
      // empty.
      setCompoundDrawablesWithIntrinsicBounds(null,
        null,
        presenter!!.attachmentPresenter.state.currList.size
          .takeIf { it > 0 }
          ?.run { TaskUtils.getAttachmentDrawable(requireContext(), this) },
        null
      )
    }
  }

  override fun getCategory(): CategoryEntry {
    presenter!!.model.edited.kind.let { kind ->
      return ModeRegistry.modeOrDefault(kind)
    }
  }

  override fun updateBoldText() {
    // The model title is written into the input field before the base class works on it.
    inputField?.setText(presenter!!.model.edited.title)
    super.updateBoldText()
  }

  @SuppressLint("SwitchIntDef")
  fun bindListeners() {

    // Binds editor actions only to the fields of the current mode. Fields that may have a previous
    // field also get the key listener for backspace navigation; mode 0 only gets click listeners
    // on its two time range fields.
    when (presenter!!.model.edited.flags) {
      0 -> {
        startTimeRangeField?.setOnClickListener(this)
        endTimeRangeField?.setOnClickListener(this)
      }
      1 -> {
        hourEdit?.apply { AppContext.bindEditorAction(this, this@ActLogInputFragment) }
        minuteEdit?.apply {
          AppContext.bindEditorAction(this, this@ActLogInputFragment)
          setOnKeyListener(this@ActLogInputFragment)
        }
        secondEdit?.apply {
          AppContext.bindEditorAction(this, this@ActLogInputFragment)
          setOnKeyListener(this@ActLogInputFragment)
        }
      }
      2 -> {
        quantityEdit?.apply { AppContext.bindEditorAction(this, this@ActLogInputFragment) }
        unitEdit?.apply {
          AppContext.bindEditorAction(this, this@ActLogInputFragment)
          setOnKeyListener(this@ActLogInputFragment)
        }
      }
      3 -> {
        integerEdit?.apply { AppContext.bindEditorAction(this, this@ActLogInputFragment) }
        fractionEdit?.apply {
          AppContext.bindEditorAction(this, this@ActLogInputFragment)
          setOnKeyListener(this@ActLogInputFragment)
        }
        unitEdit?.apply {
          AppContext.bindEditorAction(this, this@ActLogInputFragment)
          setOnKeyListener(this@ActLogInputFragment)
        }
      }
    }
  }

  fun rebuildValueBlock() {

    // Clearing the views and nulling every field ensures that refresh, dismiss and the listeners
    // never touch views of a previous mode.
    measureContainer
      ?.removeAllViews()

    startTimeRangeField = null
    endTimeRangeField = null
    hourEdit = null
    minuteEdit = null
    secondEdit = null
    quantityEdit = null
    integerEdit = null
    fractionEdit = null
    unitEdit = null

    presenter!!.model.edited.apply {
      when (flags) {
        0 -> {
          measureContainer
            ?.apply {
              timeField?.visibility = View.GONE
              requireActivity().layoutInflater.inflate(
                R.layout.block_time_range,
                this
              )
              startTimeRangeField = findViewById(R.id.start_time_range_field)
              endTimeRangeField = findViewById(R.id.end_time_range_field)
            }
        }
        1 -> {
          measureContainer
            ?.apply {
              timeField?.visibility = View.VISIBLE
              // A seconds field is added only when id2 has a non-zero seconds part. For example,
              // 5,430,000 ms is 5,430 s, and 5,430 mod 60 = 30, so the seconds layout is used.
              val containsSeconds = ((id2 / 1000).toInt() % 60 > 0)
              requireActivity().layoutInflater.inflate(
                if (containsSeconds) R.layout.block_edits_time_value_with_seconds
                else R.layout.block_edits_time_value,
                this
              )
              hourEdit = findViewById(R.id.hour_edit)
              minuteEdit = findViewById(R.id.minute_edit)
              if (containsSeconds)
                secondEdit = findViewById(R.id.second_edit)
            }
        }
        2 -> {
          measureContainer
            ?.apply {
              timeField?.visibility = View.VISIBLE
              requireActivity().layoutInflater.inflate(
                R.layout.block_edits_quantity,
                this
              )
              quantityEdit = findViewById(R.id.quantity_edit)
              // Must run after the block is inflated, since it looks up the unit field inside
              // measureContainer.
              setupUnitAdapter()
            }
        }
        3 -> {
          measureContainer
            ?.apply {
              timeField?.visibility = View.VISIBLE
              requireActivity().layoutInflater.inflate(
                R.layout.block_edits_decimal,
                this
              )
              integerEdit = findViewById(R.id.integer_edit)
              fractionEdit = findViewById(R.id.fraction_edit)
              (findViewById<View>(R.id.decimal_divider) as TextView)
                .text = TaskUtils.decimalSeparator.toString()
              setupUnitAdapter()
            }
        }
      }
    }
    // Fills the new views first and binds their listeners afterwards.
    updateValueViews()
    bindListeners()
  }

  fun updateValueViews() {
    presenter!!.model.apply {
      when (edited.flags) {
        0 -> {
          startTimeRangeField
            ?.text = m_2.y0(edited, true)
          endTimeRangeField
            ?.text = BidiFormatter.formatTimeOfDay(
            edited.endDateTime.hourOfDay,
            edited.endDateTime.minuteOfHour,
            true
          )
        }
        1 -> {
          // id2 is split into parts of a time value; 5,430,000 ms shows as 1 hour, 30 minutes (90
          // mod 60) and 30 seconds (5,430 mod 60).
          hourEdit
            ?.setText((edited.id2 / 3600000).toInt().toString())
          minuteEdit
            ?.setText(((edited.id2 / 60000).toInt() % 60).toString())
          secondEdit
            ?.setText(((edited.id2 / 1000).toInt() % 60).toString())
          timeField
            ?.text = m_2.B0(edited, requireContext(), true, true)
        }
        2 -> {
          quantityEdit
            ?.setText(edited.id2.toString())
          timeField
            ?.text = m_2.B0(edited, requireContext(), true, true)
          unitEdit
            ?.setText(titleText)
        }
        3 -> {
          // The integer part uses the absolute value of id2 divided by 1000, e.g. 2,500 shows "2",
          // and the fraction part is formatted from id2 separately.
          integerEdit
            ?.setText((Math.abs(edited.id2) / 1000).toString())
          fractionEdit
            ?.setText(BidiFormatter.formatMillisFraction(edited.id2))
          timeField
            ?.text = m_2.B0(edited, requireContext(), true, true)
          unitEdit
            ?.setText(noteText)
        }
      }
    }
  }

  fun updateDateViews() {
    presenter!!.model.apply {
      when (edited.flags) {
        // Only mode 0 has the date action button. A span over midnight switches to a two-date
        // layout whose widths are shared out by updateDateWeights.
        0 -> {
          dateActionButton?.visibility = View.VISIBLE
          if (edited.spansMidnight()) {
            dateField?.gravity = Gravity.END
            dateDividerField?.visibility = View.VISIBLE
            endDateField?.visibility = View.VISIBLE
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_range_whole)
            dateActionButton?.setImageResource(R.drawable.icbo_close)
            updateDateWeights()
          } else {
            dateField?.gravity = Gravity.START
            dateDividerField?.visibility = View.GONE
            endDateField?.visibility = View.GONE
            dateField?.setCompoundStartDrawable(R.drawable.icb_date_start)
            dateActionButton?.setImageResource(R.drawable.icb_date)
          }
        }
        else -> if (dateActionButton?.visibility == View.VISIBLE) {
          dateField?.gravity = Gravity.START
          dateDividerField?.visibility = View.GONE
          endDateField?.visibility = View.GONE
          dateActionButton?.visibility = View.GONE
          dateField?.setCompoundStartDrawable(R.drawable.icb_date)
        }
      }
    }
    dateField?.text = DateFormatHelper.formatDate(presenter!!.model.edited.startDate)
    // The end date text is updated only while its view is shown.
    if (endDateField?.visibility == View.VISIBLE) {
      endDateField?.text = DateFormatHelper.formatDate(presenter!!.model.edited.endDate)
    }
  }

  fun updateDateWeights() {
    rootContainer?.let { container ->
      ViewUtils.removeGlobalLayoutListener(container, layoutListener)
      val parentWidth = container.measuredWidth

      if (parentWidth > ZERO_VALUE) {
        // Weights are applied once the container has been measured
        val buttonWidth: Int = dateActionButton?.measuredWidth ?: return
        val betweenWidth: Int = dateDividerField?.measuredWidth ?: return
        val summaryWidth = parentWidth - betweenWidth
        // Shares the width left over beside the divider between the two dates. For example, a
        // parent of 1000, divider 40 and button 100 give summary 960 and a first weight of 480/860
        // ≈ 0.558, leaving ≈ 0.442 for the end date.
        val firstWeight = summaryWidth * 0.5f / (summaryWidth - buttonWidth)

        dateField?.apply {
          (layoutParams as LinearLayout.LayoutParams).apply {
            weight = firstWeight
            // Assigning the layout params back makes the view request a new layout with the
            // changed weight.
            layoutParams = this
          }
        }
        endDateField?.apply {
          (layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1 - firstWeight
            layoutParams = this
          }
        }
      } else {
        // Width is still 0, so the calculation waits for a global layout pass through
        // layoutListener.
        container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
      }
    }
  }

  fun setupUnitAdapter() {
    unitEdit = measureContainer?.findViewById<AutoCompleteTextView>(R.id.unit_edit)
      ?.apply {
        // Suggestions depend on the mode flags, so modes 2 and 3 can offer different unit lists.
        val list = NameTable.namesOf(presenter!!.model.edited.flags)
        val adapter = UnitAutocompleteAdapter(context, list)
        adapter.setDropDownViewResource(R.layout.item_drop_down_unit_autocomplete)
        setAdapter(adapter)
      }
  }

  override fun onDataReset() {
    // Rebuilds the mode block for the current flags, then updates the date layout, which also
    // depends on the mode.
    rebuildValueBlock()
    updateDateViews()
    refreshTask.onDismiss()
  }
}
