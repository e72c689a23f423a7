/*
 * Edits a single timer entry through a DownloadPresenter, whose DownloadState wraps the entry as
 * state.entry.entry. The entry's reminderMode picks the behaviour: -1 is a lap timer and -2 is a
 * countdown with hour, minute and second fields. Views are found in onCreateView, and listeners
 * are attached in onActivityCreated once the state exists. Edits flow from the fields into the
 * in-memory entry, then into the TimerStore's cached copy and its repository, and the presenter
 * calls back through the CategoryView methods to redraw. A repeating task runs every 300 ms
 * between onActivate and onDeactivate.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import app.icons.IconLoader;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import app.ui2.TextViewAction;
import app.ui.SpinnerAdapter;
import app.callback.ItemListener;
import filters.InputFilters;
import app.format.BidiFormatter;
import app.core.AppContext;
import app.util3.KeyboardUtils;
import app.ui.listeners.TimerStartListener;
import app.parcel2.ScheduleParcel2;
import app.planner.util.PlannerUtils;
import app.presenter.DownloadPresenter;
import app.presenter.ReminderHelper;
import app.presenter.StatsPresenter;
import app.presenter.TagDialogs;
import app.presenter.DownloadState;
import app.presenter.ListPresenter;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.PendingItem;
import app.schedule.Record;
import app.schedule.SingleEntryItem;
import app.schedule.EntryRegistry;
import app.ui4.ShareActions;
import app.export.TimerStore;
import app.assetpack.TaskUtils;
import app.ui3.CategoryView;
import app.ui3.CategoryView;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.widgets.NestedTextView;
import com.brariria.timeplanner.widgets.charts.BubbleTimerChart;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.androidcore.widgets.CustomSafeSwitch;
import com.galberen.androidcore.widgets.div.DivLinearLayout;

import sort.NotificationHelper;

import util.ResourceHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The fragment is itself the listener for every widget it wires up, so onClick, onTouch,
 * onLongClick and onCheckedChanged each dispatch on the view id. An unknown id falls through to a
 * default branch that does nothing.
 */
public final class TimerInputFragment extends FormFragment implements
    CategoryView, ItemListener, View.OnClickListener, View.OnLongClickListener,
    AdapterView.OnItemSelectedListener, View.OnTouchListener,
    // Helper callbacks
    TextViewAction,
    // Edit switchers
    CompoundButton.OnCheckedChangeListener,
    // Watch for changes
    TextWatcher, View.OnFocusChangeListener {

  public static final int DEFAULT_VALUE = 0;

  /**
   * Looked up in onCreate. Most methods dereference presenter.state without null checks, so they
   * need onCreate and the setState call in onActivityCreated to have run first.
   */
  public DownloadPresenter presenter;
  /**
   * Null when the host activity is not a MainActivity; onActivate then skips the toolbar and form
   * updates.
   */
  public MainActivity mainActivity;
  /**
   * Posted every 300 ms in onActivate and removed in onDeactivate. Removal depends on passing this
   * same instance, which is why it is final.
   */
  public final TimerStartListener timerTask = new TimerStartListener();

  public View timerResetContainer;
  public ViewGroup paramsContainer;
  public BubbleTimerChart bubbleChart;
  public NestedTextView lapField;
  public ViewGroup actionButtonsContainer;
  public Button actionButton;
  public Button resetButton;
  public AppCompatMultiAutoCompleteTextView inputField;
  public TextView parentField;

  public Spinner measureSpinner;
  public ViewGroup measureContainer;
  /**
   * The three time fields and the two reminder widgets exist only in countdown mode.
   * rebuildEditBlock nulls them and re-inflates them, so every reader checks for null.
   */
  public EditText hourEdit;
  public EditText minuteEdit;
  public EditText secondEdit;
  public TextView remOfCatField;
  public CustomSafeSwitch remOfCatSwitch;

  /**
   * Returning false leaves the back press to the caller. Only the branch that opens the discard
   * dialog returns true.
   */
  @Override
  public boolean onBackPressed() {
    hideKeyboard();
    final DownloadPresenter presenter_ = presenter;
    boolean handled = false;
    // On this path the entry is closed and false is returned, so the discard dialog is never
    // offered.
    if (TaskUtils.isUnpaid()) {
      PlannerUtils.closeEntry(presenter_.state.entry.entry);
    } else {
      final DownloadState state = presenter_.state;
      // A new timer that was not completed opens the discard dialog for type 11, this fragment's
      // getIndex, and consumes the back press. Every other case returns false.
      if (state.isNew && !state.completed) {
        m_2.Q().showDiscardDialog(11, 0);
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Hides the keyboard by moving focus away from the focused editor onto parentField. It does
   * nothing until the title field, the parent field and a context all exist.
   */
  @Override
  public void hideKeyboard() {
    final TextView titleField = inputField;
    final TextView category = parentField;
    final Context ctx = getContext();
    if (titleField == null || category == null || ctx == null) {
      return;
    }
    // The title is checked on its own. The time fields are checked in order, and only the first
    // focused one is moved.
    if (titleField.hasFocus()) {
      KeyboardUtils.moveFocus(ctx, titleField, category);
    }
    final View hEdit = hourEdit;
    final View mEdit = minuteEdit;
    final View sEdit = secondEdit;
    if (hEdit != null && hEdit.hasFocus()) {
      KeyboardUtils.moveFocus(ctx, hEdit, category);
    } else if (mEdit != null && mEdit.hasFocus()) {
      KeyboardUtils.moveFocus(ctx, mEdit, category);
    } else if (sEdit != null && sEdit.hasFocus()) {
      KeyboardUtils.moveFocus(ctx, sEdit, category);
    }
  }

  /**
   * Detached from an activity or without a window, this call is a no-op.
   */
  @Override
  public void setKeepScreenOn(boolean keepScreenOn) {
    final Activity act = getActivity();
    if (act != null) {
      final Window window = act.getWindow();
      if (window != null) {
        if (keepScreenOn) {
          window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
          window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    }
  }

  /**
   * Commits what is typed in the fields to the entry, the store and the listeners. Call it before
   * reading state.time or the title; onSaveInstanceState, applyToView, focus loss and the complete
   * action all do so.
   */
  @Override
  public void refresh() {
    final EditText hEdit = hourEdit;
    final EditText mEdit = minuteEdit;
    final EditText sEdit = secondEdit;
    // All three fields exist only in countdown mode, so lap mode skips the time commit entirely.
    if (hEdit != null && mEdit != null && sEdit != null) {
      final DownloadPresenter presenter_ = presenter;
      // The helper's result is treated as seconds: 90 becomes 90000 ms. Multiplying by 1000L keeps
      // the product a long.
      final long newTime = ReminderHelper.adjustHoursField(hEdit, mEdit, sEdit) * 1000L;
      final DownloadState state = presenter_.state;
      state.time = newTime;
      // state.time and snoozeMillis hold the same value after this line. onSaveInstanceState saves
      // state.time under "TIME".
      state.entry.entry.snoozeMillis = newTime;
      // Update time
      final TimerStore store = ReminderHelper.getEntryStore();
      final PendingItem item = presenter_.state.entry.entry;
      final long itemId = item.id;
      final long duration = item.snoozeMillis;
      final long elapsed = item.startTime;
      // Only a timer already known to the store gets its cached copy and repository row updated;
      // otherwise only the in-memory entry changes. The current startTime goes along as the
      // elapsed value.
      final PendingItem stored = store.getTimerState(itemId);
      if (stored != null) {
        stored.snoozeMillis = duration;
        TimerStore.getTimerRepo().updateDuration(itemId, duration, elapsed);
      }
      AppContext.getListPresenter();
      ReminderHelper.getLoggingModel().notifyChanged();
    }
    final EditText inputField_ = inputField;
    final Activity act = getActivity();
    if (inputField_ != null && act != null) {
      // Title
      final DownloadPresenter presenter_ = presenter;
      // Recomputed from the field even though afterTextChanged already copies it on each
      // keystroke, because the store and the list are updated only here.
      final String itemTitle = inputField_.getText().toString();
      presenter_.state.entry.entry.title = itemTitle;
      final PendingItem item = presenter.state.entry.entry;
      TagDialogs.addTags(item.title, null);
      final TimerStore store = ReminderHelper.getEntryStore();
      final long itemId = item.id;
      final String title = item.title;
      final Record record = store.getTimerState(itemId);
      // As with the duration, a timer the store does not hold updates no cached record and no list
      // row.
      if (record != null) {
        record.title = title;
        TimerStore.getTimerRepo().updateTitle(itemId, title);
        final ListPresenter treePresenter = AppContext.getListPresenter();
        if (treePresenter != null) {
          treePresenter.onItemUpdated(record);
        }
      }
      final StatsPresenter statsPresenter = AppContext.getStatsPresenter();
      if (statsPresenter != null) {
        statsPresenter.showItemId(item.id);
      }
      // Share visibility in onPrepareOptionsMenu depends on the title, so the menu is rebuilt
      // after the title changes.
      act.invalidateOptionsMenu();
    }
  }

  @Override
  public void refreshLapField() {
    updateLapField();
  }

  /**
   * Full redraw from state: title, buttons, laps, chart, category row, chart colours, the edit
   * block, the reminder row and the menu.
   */
  @Override
  public void refreshHeader() {
    final AppCompatMultiAutoCompleteTextView inputField_ = inputField;
    if (inputField_ != null) {
      final String inputText = presenter.state.entry.entry.title;
      // setText fires afterTextChanged, which writes the same title back and sets its weight. A
      // null title is shown as an empty field.
      inputField_.setText(inputText != null ? inputText : "");
    }
    updateActionButtons();
    updateLapField();
    updateChart();
    // Parent
    final Context ctx = getContext();
    final CategoryEntry category = presenter.state.getCategory();
    final TextView parentField_ = parentField;
    final BubbleTimerChart bubbleChart_ = bubbleChart;
    // The category row and the chart colours are skipped together if any of the four is missing.
    if (ctx != null && category != null && parentField_ != null && bubbleChart_ != null) {
      parentField_.setText(category.title);
      final int iconColor = TaskUtils.attachmentIconColor;
      // The left slot takes the category icon tinted with TaskUtils.attachmentIconColor, and the
      // right slot a drawable built from the category.
      parentField_.setCompoundDrawablesWithIntrinsicBounds(
          IconLoader.getTinted(ctx, IconLoader.INSTANCE, R.drawable.icb_cat, iconColor, 0), null,
          m_2.Z(category, ctx), null
      );
      // Bubble colors derived from the chart's main color
      final int color = category.getColor();
      final int lightColor = m_2.m(color, 0.6F);
      // The four gradient stops are symmetric: the 0.6 variant at both ends and the category
      // colour itself in the middle two.
      bubbleChart_.colors = new int[]{lightColor, color, color, lightColor};
      bubbleChart_.fillPaint.setColor(m_2.l(color, 0.3F));
      bubbleChart_.dotColors = new int[]{
          color, m_2.m(color, 0.9F), m_2.m(color, 0.85F), m_2.m(color, 0.7F)
      };
      // The gradient is rebuilt only after colors is assigned, so this order matters; invalidate
      // then redraws with it.
      bubbleChart_.updateGradient();
      bubbleChart_.invalidate();
    }
    // Must come before updateRemindField, which reads the reminder widgets that this rebuild
    // recreates.
    rebuildEditBlock();
    updateRemindField();
    final Activity act = getActivity();
    if (act != null) {
      act.invalidateOptionsMenu();
    }
  }

  @Override
  public void refreshTimeViews() {
    updateTimeFields();
    updateChart();
  }

  @Override
  public void refreshBubbleAndButtons() {
    updateChart();
    updateActionButtons();
  }

  @Override
  public void refreshReminder() {
    updateRemindField();
  }

  /**
   * Stops the repeating timer task while the form is hidden. lifecycleStage is set to 2 here and
   * to 3 in onRelease.
   */
  @Override
  public void onDeactivate() {
    lifecycleStage = 2;
    setMenuVisibility(false);
    TaskUtils.getCallbackManager().removeCallback(timerTask);
  }

  @Override
  public void onRelease() {
    lifecycleStage = 3;
    presenter.onDestroy();
  }

  /**
   * The presenter is fetched under "INPUT_TIMER_PRES". The cast throws ClassCastException if an
   * object of another type is stored under that key.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = (DownloadPresenter)m_2.o0().get("INPUT_TIMER_PRES", null);
    initPresenter();
  }

  /**
   * Finds and configures the views but attaches no click, touch or spinner listeners; that waits
   * for onActivityCreated, once the presenter has state. requireArguments throws if the fragment
   * has no arguments.
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View frag = inflater.inflate(R.layout.frag_input_timer, container, false);
    final Context ctx = requireContext();
    final Bundle arguments = requireArguments();
    // Init views
    // Helpers
    timerResetContainer = frag.findViewById(R.id.timer_reset_container);
    // Chart
    final ViewGroup paramsContainer_ = frag.findViewById(R.id.timer_params_container);
    final LayoutTransition tr = new LayoutTransition();
    // CHANGING is off by default in LayoutTransition. Enabling it animates children that move or
    // resize inside the container, not only those added or removed.
    tr.enableTransitionType(LayoutTransition.CHANGING);
    paramsContainer_.setLayoutTransition(tr);
    paramsContainer = paramsContainer_;

    final BubbleTimerChart bubbleChart_ = frag.findViewById(R.id.timer_bubble);
    bubbleChart_.setOnChartClickListener(this);
    bubbleChart = bubbleChart_;
    lapField = frag.findViewById(R.id.lap_field);
    // Buttons
    actionButtonsContainer = frag.findViewById(R.id.action_buttons_container);
    actionButton = frag.findViewById(R.id.action_button);
    resetButton = frag.findViewById(R.id.reset_button);
    final View emblemImg = frag.findViewById(R.id.emblem_img);
    // instanceof also fails for null, so a layout without an ImageView emblem is left alone.
    if (emblemImg instanceof ImageView) {
      final ImageView emblemImageView = (ImageView)emblemImg;
      emblemImageView.setImageResource(R.drawable.icb_name);
    }
    // Header
    final AppCompatMultiAutoCompleteTextView inputField_ = frag.findViewById(R.id.input_field);
    // The suggestion list comes from the "TAGS" argument when given, and otherwise from
    // EntryRegistry.getNames().
    final ArrayList<String> tags = arguments.getStringArrayList("TAGS");
    m_2.K0(
        inputField_, getString(R.string.name), true, 3,
        InputFilters.NAME_FILTERS,
        tags == null ? EntryRegistry.getNames() : tags
    );
    // Each edit then reaches afterTextChanged, which sets the bold style and copies the text into
    // the entry.
    inputField_.addTextChangedListener(this);
    // Registers this fragment as the TextViewAction for the title field; applyToView is that
    // callback.
    AppContext.bindEditorAction(inputField_, this);
    inputField = inputField_;

    final View header = frag.findViewById(R.id.header_container);
    // The header draws dividers at its top and bottom only; invalidate makes the new flags
    // visible.
    if (header instanceof DivLinearLayout) {
      final DivLinearLayout headerLayout = (DivLinearLayout)header;
      headerLayout.divTop = true;
      headerLayout.divBottom = true;
      headerLayout.invalidate();
    }

    parentField = frag.findViewById(R.id.parent_field);

    final Spinner spinner = frag.findViewById(R.id.measure_spinner);
    // Position 0 of this spinner means lap mode (-1) and position 1 countdown (-2); onItemSelected
    // and the initial selection both use this mapping.
    spinner.setAdapter(new SpinnerAdapter(
        ctx, ctx.getResources().getStringArray(R.array.timer_type_entries),
        ResourceHelper.loadDefaultDrawables(
            ctx.getResources().obtainTypedArray(R.array.timer_type_icons), ctx
        )
    ));
    measureSpinner = spinner;
    measureContainer = frag.findViewById(R.id.measure_container);
    return frag;
  }

  /**
   * Builds the state from the arguments, attaches every listener, then activates the form.
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final Activity act = getActivity();
    mainActivity = act instanceof MainActivity ? (MainActivity)act : null;
    final Bundle arguments = requireArguments();
    final DownloadPresenter presenter_ = presenter;
    presenter_.setView(this);
    // The "INITIAL" parcel must carry a non-null schedule. requireNonNull throws
    // NullPointerException here rather than later inside the presenter.
    final ScheduleParcel2 initial = arguments.getParcelable("INITIAL");
    final PendingItem schedule = initial != null ? initial.schedule : null;
    Objects.requireNonNull(schedule);
    // "NEW" defaults to false. "TIME" is restored from a saved bundle and is -1 on a fresh start.
    presenter_.setState(
        new DownloadState(
            new SingleEntryItem(schedule),
            arguments.getBoolean("NEW", false),
            savedInstanceState != null ? savedInstanceState.getLong("TIME") : -1L,
            4
        )
    );
    if (measureSpinner != null) {
      // Countdown selects position 1 and any other mode position 0. If onItemSelected still sees
      // this position, it equals the current mode's index and changes nothing.
      measureSpinner.setSelection(presenter.state.entry.entry.reminderMode != -2 ? 0 : 1);
    }
    if (timerResetContainer != null) {
      timerResetContainer.setOnTouchListener(this);
    }
    if (paramsContainer != null) {
      paramsContainer.setOnTouchListener(this);
    }
    if (lapField != null) {
      // The lap field handles its own touches.
      lapField.setOnTouchListener(lapField);
    }
    if (actionButton != null) {
      actionButton.setOnClickListener(this);
    }
    if (resetButton != null) {
      resetButton.setOnClickListener(this);
    }
    if (parentField != null) {
      parentField.setOnClickListener(this);
      parentField.setOnLongClickListener(this);
    }
    if (measureSpinner != null) {
      measureSpinner.setOnItemSelectedListener(this);
    }
    // The spinner's touches reach onTouch's default branch, which returns false so the spinner
    // still opens.
    if (measureSpinner != null) {
      measureSpinner.setOnTouchListener(this);
    }
    // On a first creation the time fields are still null here, so these bind only what an earlier
    // rebuildEditBlock left. rebuildEditBlock repeats both calls itself.
    bindEditWatchers();
    bindReminderListeners();

    presenter.onPause();
    onActivate();
  }

  /**
   * Recreates the mode-dependent block. Countdown gets the time editors and the reminder row; any
   * other mode leaves the container empty and all five references null.
   */
  public void rebuildEditBlock() {
    if (measureContainer != null) {
      measureContainer.removeAllViews();
    }
    // Nulling first keeps later updates from touching views that were just removed when no block
    // is re-inflated.
    hourEdit = null;
    minuteEdit = null;
    secondEdit = null;
    remOfCatField = null;
    remOfCatSwitch = null;
    if (presenter.state.entry.entry.reminderMode == -2) {
      final Activity act = getActivity();
      final ViewGroup measureContainer_ = measureContainer;
      if (act != null && measureContainer_ != null) {
        // The two-argument inflate attaches the block to the container, so the time fields come
        // before the reminder row in the layout.
        act.getLayoutInflater().inflate(R.layout.block_edits_time_value_with_seconds,
            measureContainer_
        );
        act.getLayoutInflater().inflate(R.layout.block_reminder_cat_field, measureContainer_);
        final View remExpandable = measureContainer_.findViewById(R.id.frag_rem_of_cat_container);
        if (remExpandable instanceof DivLinearLayout) {
          final DivLinearLayout remExpandableLayout = (DivLinearLayout)remExpandable;
          remExpandableLayout.divLeft = false;
          remExpandableLayout.divTop = true;
          remExpandableLayout.divRight = false;
          remExpandableLayout.divBottom = false;
          remExpandableLayout.invalidate();
        }
        final EditText hEdit = measureContainer_.findViewById(R.id.hour_edit);
        // Losing focus on any time field runs refresh, so a typed value is committed without
        // pressing an editor action.
        hEdit.setOnFocusChangeListener(this);
        hourEdit = hEdit;
        final EditText mEdit = measureContainer_.findViewById(R.id.minute_edit);
        mEdit.setOnFocusChangeListener(this);
        minuteEdit = mEdit;
        final EditText sEdit = measureContainer_.findViewById(R.id.second_edit);
        sEdit.setOnFocusChangeListener(this);
        secondEdit = sEdit;

        remOfCatField = measureContainer_.findViewById(R.id.frag_rem_of_cat_field);
        remOfCatSwitch = measureContainer_.findViewById(R.id.frag_rem_of_cat_switch);
      }
    }
    // Fills the new fields from snoozeMillis before listeners are bound again for the new views.
    updateTimeFields();
    bindEditWatchers();
    bindReminderListeners();
  }

  /**
   * Countdown only. Registers the fragment as the TextViewAction of each existing time field so
   * that focus can step between them.
   */
  public void bindEditWatchers() {
    if (presenter.state.entry.entry.reminderMode == -2) {
      if (hourEdit != null) {
        AppContext.bindEditorAction(hourEdit, this);
      }
      if (minuteEdit != null) {
        AppContext.bindEditorAction(minuteEdit, this);
      }
      if (secondEdit != null) {
        AppContext.bindEditorAction(secondEdit, this);
      }
    }
  }

  /**
   * Countdown only. Field clicks reach onClick and switch changes reach onCheckedChanged; both can
   * end in presenter.onCategorySwitch.
   */
  public void bindReminderListeners() {
    if (presenter.state.entry.entry.reminderMode == -2) {
      if (remOfCatField != null) {
        remOfCatField.setOnClickListener(this);
      }
      if (remOfCatSwitch != null) {
        remOfCatSwitch.setOnCheckedChangeListener(this);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_frag_timer, menu);
  }

  /**
   * Returns true for the four handled items and false otherwise, so unknown items pass on to other
   * handlers.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
      // The platform home id and the app's own home id are handled the same way.
      case R.id.home:
        TaskUtils.getSnackPresenter().dismiss();
        TaskUtils.getNavigator().goBack();
        return true;

      case R.id.complete_button: {
        final DownloadPresenter presenter_ = presenter;
        TaskUtils.getSnackPresenter().dismiss();
        TaskUtils.getSnackPresenter().dismiss();
        final CategoryView view = presenter_.getView();
        if (view != null) {
          // Hiding the keyboard and running refresh first commits unsaved field edits before the
          // entry is completed.
          view.hideKeyboard();
          view.refresh();
        }
        // The offer is shown, but completion still goes ahead.
        if (TaskUtils.isUnpaid()) {
          m_2.Q().showProOffer();
        }
        PlannerUtils.completeEntry(presenter_.state.entry.entry);
        // Set before navigating back, so onBackPressed no longer offers the discard dialog for
        // this state.
        presenter_.state.completed = true;
        TaskUtils.getNavigator().goBack();
        return true;
      }

      case R.id.apply_button: {
        final DownloadPresenter presenter_ = presenter;
        TaskUtils.getSnackPresenter().dismiss();
        // Without billing the presenter saves a draft instead of applying the changes, then shows
        // the offer.
        if (TaskUtils.verifyBilling()) {
          presenter_.apply(0);
        } else {
          presenter_.saveDraft(0);
          m_2.Q().showProOffer();
        }
        return true;
      }

      case R.id.share_button: {
        final DownloadPresenter presenter_ = presenter;
        final ShareActions sharePresenter = m_2.t0();
        final DownloadState state = presenter_.state;
        sharePresenter.showItemTitle(state.entry.entry, state.getCategory().getFullTitle());
        return true;
      }

      default:
        break;
    }
    return false;
  }

  /**
   * Example: a new, never-started timer titled "Run" shows Share but hides Complete. An empty
   * title on an unstarted, inactive timer hides both.
   */
  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    final MenuItem shareButton = menu.findItem(R.id.share_button);
    if (shareButton != null) {
      shareButton.setVisible(
          presenter.state.entry.entry.startTime > 0 || presenter.state.entry.isActive() ||
          !(
              presenter.state.entry.entry.title == null ||
              presenter.state.entry.entry.title.length() == 0)
      );
    }
    final MenuItem completeButton = menu.findItem(R.id.complete_button);
    if (completeButton != null) {
      completeButton.setVisible(
          presenter.state.entry.entry.startTime > 0 || presenter.state.entry.isActive()
      );
    }
  }

  /**
   * The same 11 is passed to setCurrentForm, refreshActionBar and the discard dialog.
   */
  @Override
  public int getIndex() {
    return 11;
  }

  /**
   * For changes to the running state, such as a reset. The edit block is kept because the mode is
   * unchanged.
   */
  @Override
  public void onDataChanged() {
    updateChart();
    updateLapField();
    updateActionButtons();
    final Activity act = getActivity();
    if (act != null) {
      act.invalidateOptionsMenu();
    }
  }

  /**
   * Used after a mode change: besides the running views, the mode-dependent edit block and
   * reminder row are rebuilt.
   */
  @Override
  public void onDataRefresh() {
    updateChart();
    updateLapField();
    updateActionButtons();
    rebuildEditBlock();
    updateRemindField();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // refresh commits the typed time into state.time first; onActivityCreated reads "TIME" back.
    refresh();
    outState.putLong("TIME", presenter.state.time);
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                final int after) {}

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before,
                            final int count) {}

  /**
   * The title is bold while it has text and normal once it is empty. The entry's title follows
   * every keystroke, but the store and the list hear of it only in refresh.
   */
  @Override
  public void afterTextChanged(final Editable s) {
    final TextView titleField = inputField;
    if (titleField != null) {
      // Text style
      final Typeface titleTypeface = titleField.getTypeface();
      if (s.length() > 0) {
        if (titleTypeface == null || !titleTypeface.isBold()) {
          // Keeps the current typeface family and adds bold; with a null typeface the default face
          // is used in bold.
          titleField.setTypeface(titleTypeface, Typeface.BOLD);
        }
      } else if (titleTypeface != null && titleTypeface.isBold()) {
        // The null typeface resets to the default family.
        titleField.setTypeface(null, Typeface.NORMAL);
      }
      final DownloadPresenter presenter_ = presenter;
      final String fieldText = titleField.getText().toString();
      presenter_.state.entry.entry.title = fieldText;
    }
  }

  /**
   * The keyboard is hidden only on ACTION_UP, so a gesture that is still in progress does not lose
   * focus.
   */
  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    final boolean touchUp = event.getActionMasked() == MotionEvent.ACTION_UP;
    switch (v.getId()) {
      case R.id.timer_params_container:
      case R.id.timer_reset_container:
        if (touchUp) {
          hideKeyboard();
        }
        // The two containers consume their touches. Other views get false and keep their own
        // handling.
        return true;

      default:
        if (touchUp) {
          hideKeyboard();
        }
        break;
    }
    return false;
  }

  /**
   * Shows the menu, names the toolbar after whether the timer is new, and starts the 300 ms
   * repeating task that onDeactivate removes.
   */
  @Override
  public void onActivate() {
    super.onActivate();
    setMenuVisibility(true);
    final MainActivity mainActivity_ = mainActivity;
    final DownloadPresenter presenter_ = presenter;
    if (mainActivity_ != null) {
      mainActivity_.setCurrentForm(11);
      mainActivity_.setToolbarTitle(
          presenter_.state.isNew ? getString(R.string.new_timer) :
          getString(R.string.edit_timer)
      );
      mainActivity_.refreshActionBar(11);
    }
    TaskUtils.getCallbackManager().postRepeating(300L, timerTask);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.parent_field:
        presenter.onCategoryClick(false);
        break;

      // A tap on the chart starts or stops the timer via the logging model, then replaces the
      // state with a copy built from the toggled timer.
      case R.id.timer_bubble: {
        final DownloadPresenter presenter_ = presenter;
        final CategoryView view = presenter_.getView();
        if (view != null) {
          view.hideKeyboard();
        }
        if (TaskUtils.verifyBilling()) {
          final SingleEntryItem timer = (SingleEntryItem)ReminderHelper.getLoggingModel()
              .findById(presenter_.state.entry.entry.id);
          if (timer != null) {
            ReminderHelper.getLoggingModel().toggle(timer);
            presenter_.setState(DownloadState.copyWith(presenter_.state, timer));
            final PendingItem item = presenter_.state.entry.entry;
            // In lap mode the screen stays on while item.isDone is true, following the toggle just
            // made.
            if (item.reminderMode == -1) {
              final CategoryView view1 = presenter_.getView();
              if (view1 != null) {
                view1.setKeepScreenOn(item.isDone);
              }
            }
          }
          // Billing-verified taps stop here; all others reach the offer below.
          break;
        }
        m_2.Q().showProOffer();
        break;
      }

      case R.id.action_button: {
        final DownloadPresenter presenter_ = presenter;
        final CategoryView view = presenter_.getView();
        if (view != null) {
          view.hideKeyboard();
        }
        final DownloadState state = presenter_.state;
        final SingleEntryItem entry = state.entry;
        final PendingItem item = entry.entry;
        // Countdown adds a minute; lap mode records a lap when active and shares when not. Any
        // other mode does nothing.
        final int mode = item.reminderMode;
        if (mode == -2) {
          // Countdown mode: add one minute
          state.time = item.snoozeMillis += 60000L;
          final TimerStore store = ReminderHelper.getEntryStore();
          final long itemId = item.id;
          final long duration = item.snoozeMillis;
          final long elapsed = item.startTime;
          final PendingItem stored = store.getTimerState(itemId);
          if (stored != null) {
            stored.snoozeMillis = duration;
            TimerStore.getTimerRepo().updateDuration(itemId, duration, elapsed);
          }
          final StatsPresenter statsPresenter = AppContext.getStatsPresenter();
          if (statsPresenter != null) {
            statsPresenter.showItemId(item.id);
          }
          ReminderHelper.getLoggingModel().notifyChanged();
          final CategoryView view1 = presenter_.getView();
          if (view1 != null) {
            view1.refreshTimeViews();
          }
          break;
        }
        // Modes other than -1 and -2 leave the button without effect.
        if (mode != -1) {
          break;
        }
        if (entry.isActive()) {
          // Lap mode: record a new lap
          AppContext.getListPresenter();
          // updateOngoing runs before startTime is read below.
          ReminderHelper.getLoggingModel().updateOngoing();
          final TimerStore store = ReminderHelper.getEntryStore();
          final PendingItem current = presenter_.state.entry.entry;
          final long itemId = current.id;
          final long elapsed = current.startTime;
          // endTime keeps the reading at the previous lap. Example: startTime 95000 and endTime
          // 60000 give a 35000 ms lap, and endTime becomes 95000.
          final long lapTime = elapsed - current.endTime;
          current.endTime = elapsed;
          // lapNumber is 1 without a summary; otherwise it is the line count that
          // AppContext.countLines returns for the existing summary.
          int lapNumber = 1;
          if (current.summary != null) {
            lapNumber = AppContext.countLines(current.summary);
            if (lapNumber == 10) {
              // Pad the previous nine lap numbers to two digits
              final StringBuilder padded = new StringBuilder(current.summary);
              int lineEnd = -1;
              // The newest lap sits on the first line. Each pass puts a '0' at a line start and
              // jumps past that line's newline, so "1." becomes "01." and the numbers line up with
              // the two-digit "10.".
              for (int n = 0; n < 9; n++) {
                final int lineStart = lineEnd + 1;
                padded.insert(lineStart, '0');
                lineEnd = padded.indexOf("\n", lineStart);
              }
              current.summary = padded.toString();
            }
          }
          // The line reads "N.  lap  total" followed by a newline, and older laps are appended
          // after it, so the summary lists the newest lap first.
          final StringBuilder line = new StringBuilder();
          line.append(String.valueOf(lapNumber));
          line.append('.');
          line.append(' ');
          line.append(' ');
          line.append(BidiFormatter.formatHourMinSec(lapTime));
          line.append(' ');
          line.append(' ');
          line.append(BidiFormatter.formatHourMinSec(current.startTime));
          line.append('\n');
          final String previousLaps = current.summary;
          if (previousLaps != null) {
            line.append(previousLaps);
          }
          current.summary = line.toString();
          // The cached copy gets all three fields, and the repository gets one updateLaps call
          // with the same values.
          final PendingItem stored = store.getTimerState(itemId);
          if (stored != null) {
            final long startTime = current.startTime;
            final long lastLapTime = current.endTime;
            final String summary = current.summary;
            stored.startTime = startTime;
            stored.endTime = lastLapTime;
            stored.summary = summary;
            TimerStore.getTimerRepo().updateLaps(itemId, startTime, lastLapTime, summary);
          }
          final StatsPresenter statsPresenter = AppContext.getStatsPresenter();
          if (statsPresenter != null) {
            statsPresenter.showItemId(presenter_.state.entry.entry.id);
          }
          final CategoryView view1 = presenter_.getView();
          if (view1 != null) {
            view1.refreshLapField();
          }
          break;
        }
        // An inactive lap timer turns this button into Share, matching the label that
        // updateActionButtons sets.
        final ShareActions sharePresenter = m_2.t0();
        final DownloadState shareState = presenter_.state;
        sharePresenter.showItemTitle(shareState.entry.entry, shareState.getCategory().getFullTitle());
        break;
      }

      case R.id.reset_button: {
        final DownloadPresenter presenter_ = presenter;
        final CategoryView view = presenter_.getView();
        if (view != null) {
          view.hideKeyboard();
        }
        final SingleEntryItem entry = presenter_.state.entry;
        // A timer never started and not running has nothing to reset.
        if (entry.entry.startTime <= 0L && !entry.isActive()) {
          break;
        }
        final SingleEntryItem current = presenter_.state.entry;
        current.reset();
        // The store's copy is reset along with the in-memory entry, and onDataChanged then redraws
        // the chart, laps and buttons.
        ReminderHelper.getEntryStore().resetTimer(current);
        ReminderHelper.getLoggingModel().notifyChanged();
        final CategoryView view1 = presenter_.getView();
        if (view1 != null) {
          view1.onDataChanged();
        }
        break;
      }

      case R.id.frag_rem_of_cat_field: {
        final DownloadPresenter presenter_ = presenter;
        final CategoryView view = presenter_.getView();
        if (view != null) {
          view.hideKeyboard();
        }
        // If the category's parent reminder exists and isFlagSet, it opens for editing; otherwise
        // the tap acts like the switch and calls onCategorySwitch.
        final DailyTimeEntry reminder = presenter_.state.getCategory().parent;
        if (reminder != null && reminder.isFlagSet()) {
          ReminderHelper.editReminder(reminder);
          break;
        }
        presenter_.onCategorySwitch();
        break;
      }

      default:
        break;
    }
  }

  @Override
  public boolean onLongClick(final View v) {
    switch (v.getId()) {
      // A long press calls onCategoryClick with true, a plain click with false.
      case R.id.parent_field:
        presenter.onCategoryClick(true);
        return true;

      default:
        return false;
    }
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    // isChecked is not read; the presenter decides the new state itself.
    switch (buttonView.getId()) {
      case R.id.frag_rem_of_cat_switch:
        presenter.onCategorySwitch();
        break;

      default:
        break;
    }
  }

  @Override
  public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                             final long id) {
    // Only the measure spinner is handled; a null parent also returns early.
    final Integer parentId = parent != null ? Integer.valueOf(parent.getId()) : null;
    if (parentId == null || parentId.intValue() != R.id.measure_spinner) return;

    final DownloadPresenter presenter_ = presenter;
    final CategoryView view1 = presenter_.getView();
    if (view1 != null) {
      // refresh commits edits made in the old mode before the mode changes.
      view1.refresh();
    }
    final PendingItem item = presenter_.state.entry.entry;
    // Compares the tapped position with the index of the current mode, so reselecting the current
    // mode changes nothing.
    if (position != (item.reminderMode != -2 ? 0 : 1)) {
      // Position 1 maps to -2; 0 and any other position map to -1.
      item.reminderMode = position == 0 || position != 1 ? -1 : -2;
      presenter_.onTypeChanged();
      final TimerStore store = ReminderHelper.getEntryStore();
      final long itemId = item.id;
      final int mode = item.reminderMode;
      final long duration = item.snoozeMillis;
      final PendingItem stored = store.getTimerState(itemId);
      if (stored != null) {
        stored.reminderMode = mode;
        stored.snoozeMillis = duration;
        TimerStore.getTimerRepo().updateType(itemId, duration, mode);
      }
      final StatsPresenter statsPresenter = AppContext.getStatsPresenter();
      if (statsPresenter != null) {
        statsPresenter.showItemId(item.id);
      }
      // A running timer gets updateOngoing after its type change.
      if (item.isDone) {
        ReminderHelper.getLoggingModel().updateOngoing();
      }
      ReminderHelper.getLoggingModel().notifyChanged();
      final CategoryView view2 = presenter_.getView();
      if (view2 != null) {
        // The screen is kept on only for a running lap timer; switching to countdown clears the
        // flag.
        view2.setKeepScreenOn(item.isDone && item.reminderMode == -1);
      }
      final CategoryView view3 = presenter_.getView();
      if (view3 != null) {
        // onDataRefresh rebuilds the edit block, so the time fields appear or vanish with the new
        // mode.
        view3.onDataRefresh();
      }
    }
  }

  @Override
  public void onNothingSelected(final AdapterView<?> parent) {}

  /** Refresh on focus loss */
  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {
    // Only the three time fields register this listener.
    if (!hasFocus) {
      refresh();
    }
  }

  /**
   * The chart reads the whole entry; without a chart view nothing happens.
   */
  public void updateChart() {
    final BubbleTimerChart bubbleChart_ = bubbleChart;
    if (bubbleChart_ == null) return;

    final DownloadPresenter presenter_ = presenter;
    bubbleChart_.setEntry(presenter_.state.entry);
    bubbleChart_.invalidate();
  }

  /**
   * The container is shown once the timer is active or has started. The action button's label and
   * icon depend on the mode, and the reset button always looks the same.
   */
  public void updateActionButtons() {
    final Context ctx = getContext();
    final View buttonsContainer = actionButtonsContainer;
    final TextView actionButton_ = actionButton;
    final TextView resetButton_ = resetButton;
    if (ctx == null || buttonsContainer == null || actionButton_ == null ||
        resetButton_ == null) return;

    final SingleEntryItem entry = presenter.state.entry;
    final DownloadState state = presenter.state;
    // Button container
    final boolean actionButtonsVisible = state.entry.isActive() ||
        state.entry.entry.startTime > 0;
    // Visibility is set only when it changes from GONE to VISIBLE or back.
    if (actionButtonsVisible && buttonsContainer.getVisibility() == View.GONE) {
      buttonsContainer.setVisibility(View.VISIBLE);
    }
    if (!actionButtonsVisible && buttonsContainer.getVisibility() == View.VISIBLE) {
      buttonsContainer.setVisibility(View.GONE);
    }
    // Mode-dependent buttons
    switch (entry.entry.reminderMode) {
      // A running lap timer offers Lap; a stopped one offers Share, as onClick does.
      case -1: // Lap mode
        if (entry.isActive()) {
          actionButton_.setText(getString(R.string.lap));
          actionButton_.setCompoundDrawablesWithIntrinsicBounds(
              IconLoader.getTinted(ctx, IconLoader.INSTANCE, R.drawable.icb_lap, -1, 0),
              null, null, null
          );
        } else {
          actionButton_.setText(getString(R.string.share));
          actionButton_.setCompoundDrawablesWithIntrinsicBounds(
              IconLoader.getTinted(ctx, IconLoader.INSTANCE, R.drawable.icb_share, -1, 0),
              null, null, null
          );
        }
        break;

      // Other modes keep whatever text and icon the button already had.
      case -2: // Countdown mode
        actionButton_.setText(ReminderHelper.encodeString(getString(R.string.one_min)));
        actionButton_.setCompoundDrawablesWithIntrinsicBounds(
            IconLoader.getTinted(ctx, IconLoader.INSTANCE, R.drawable.icbo_add, -1, 0),
            null, null, null
        );
        break;
    }
    // Common buttons
    resetButton_.setText(getString(R.string.reset_bub));
    resetButton_.setCompoundDrawablesWithIntrinsicBounds(
        IconLoader.getTinted(ctx, IconLoader.INSTANCE, R.drawable.icbo_reset, -1, 0),
        null, null, null
    );
  }

  /**
   * The laps are shown only in lap mode with a non-empty summary, and the field is scrolled to the
   * top, where the newest lap is.
   */
  public void updateLapField() {
    final PendingItem item = presenter.state.entry.entry;
    final NestedTextView lapField_ = lapField;
    if (item == null || lapField_ == null) return;

    final boolean lapSectionVisible = item.reminderMode == -1 &&
        !(item.summary == null || item.summary.length() == 0);
    if (lapSectionVisible) {
      lapField_.scrollTo(0, 0);
      lapField_.setVisibility(View.VISIBLE);
      lapField_.setText(AppContext.getSummary(item));
    } else {
      lapField_.setVisibility(View.GONE);
    }
  }

  public void updateTimeFields() {
    final PendingItem item = presenter.state.entry.entry;
    // Splits snoozeMillis into hours, minutes and seconds: 3725000 ms shows 1, 2 and 5. Hours are
    // not capped at 24.
    if (item.reminderMode == -2) {
      final TextView hourEdit_ = hourEdit;
      if (hourEdit_ != null) {
        hourEdit_.setText(String.valueOf(item.snoozeMillis / 3600000));
      }
      final TextView minuteEdit_ = minuteEdit;
      if (minuteEdit_ != null) {
        // The remainder is below 3600000, so the int cast cannot overflow.
        minuteEdit_.setText(
            String.valueOf((int)(item.snoozeMillis % 3600000) / 60000)
        );
      }
      final TextView secondEdit_ = secondEdit;
      if (secondEdit_ != null) {
        secondEdit_.setText(String.valueOf((int)(item.snoozeMillis % 60000) / 1000));
      }
    }
  }

  /**
   * Countdown only. The icon comes from the category's icon id, and the row is fully opaque with
   * the switch on when the category hasRules, and at 0.6 alpha with the switch off otherwise.
   */
  public void updateRemindField() {
    final Context ctx = getContext();
    final SingleEntryItem entry = presenter.state.entry;
    final TextView remField = remOfCatField;
    final CustomSafeSwitch remSwitch = remOfCatSwitch;
    if (ctx == null || entry == null || remField == null || remSwitch == null) return;

    if (entry.entry.reminderMode == -2) {
      final CategoryEntry parent = entry.entry.category;
      remField.setCompoundDrawablesWithIntrinsicBounds(
          // Icon
          NotificationHelper.getStatusIconRes(parent.getIconId()), 0, 0, 0
      );
      remField.setText(m_2.p0(parent, ctx));
      // Field style and state
      remField.setAlpha(parent.hasRules() ? 1.0f : 0.6f);
      remSwitch.setCheckedSafe(parent.hasRules());
    }
  }

  /**
   * The editor-action callback. It commits the value first, then moves focus from hour to minute
   * and from minute to second; any other view, including the seconds field and the title, hides
   * the keyboard.
   */
  @Override
  public void applyToView(final TextView view) {
    refresh();
    final View hourEdit_ = hourEdit;
    final View minuteEdit_ = minuteEdit;
    final View secondEdit_ = secondEdit;
    // Objects.equals tolerates a null hourEdit in lap mode.
    if (Objects.equals(view, hourEdit_)) {
      hourEdit_.clearFocus();
      if (minuteEdit_ != null) {
        minuteEdit_.requestFocus();
      }
    } else if (view == minuteEdit_) {
      minuteEdit_.clearFocus();
      if (secondEdit_ != null) {
        secondEdit_.requestFocus();
      }
    } else {
      hideKeyboard();
    }
  }
}
