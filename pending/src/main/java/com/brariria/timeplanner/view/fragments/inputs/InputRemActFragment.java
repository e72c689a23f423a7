package com.brariria.timeplanner.view.fragments.inputs;

import adapters.IconArrayAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.m_2;

import arrays.ArrayResources;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;

import components.ComponentBus;

import dao.ReminderDao;

import events.ListEvents;

import app.icons.IconLoader;

import lookup.ItemLookup;

import model.ChangeKind;
import model.InputItemData;
import model.ItemRegistry;
import model.ReminderData;
import model.ReminderSpec;
import model.ScheduleItem;

import navigation.AppNavigator;

import parcels.ReminderParcel;

import presenters.ActSchInputPresenter;
import presenters.MainScreen;
import presenters.ReminderListFragment;
import presenters.ReminderValidator;
import presenters.SchedulePresenter;
import presenters.ScheduleRefresher;

import res.ResourceUtils;

import schedule.ScheduleView;

import services.AppServices;
import services.Serializer;

import settings.SyncSettings;

import time.TimeFormat;

/**
 * Editor for an activity reminder. Kind 0 is a day/hour/minute shift, kind 1 a single time, kind 2
 * a range with an interval, and kind 3 a range with an approximate count.
 */
@SuppressLint("WrongConstant")
public class InputRemActFragment extends InputRemBaseFragment
    implements AdapterView.OnItemSelectedListener {

  public ReminderData initialReminder;
  public ReminderData currentReminder;
  public boolean isNew;

  public Spinner kindSpinner;
  public ViewGroup timeContainer;
  public TextView timeField;
  public EditText dayEdit;
  public EditText parentHourEdit;
  public EditText parentMinuteEdit;
  public Spinner tenseSpinner;
  public Spinner borderSpinner;

  public TextView startTimeRangeField;
  public TextView endTimeRangeField;

  public EditText hourEdit;
  public EditText minuteEdit;
  public EditText approxTimesEdit;

  /**
   * Raw per-kind values kept across kind switches and recreation. -1 means unset.
   */
  public int shiftValue = -1;
  public int whenValue = -1;
  public int borderValue = -1;
  public int endTimeValue = -1;
  public int intervalValue = -1;
  public int timesValue = -1;

  // =================================================
  // ============== Fragment LifeCycle ===============

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The bus registration is dropped while views are rebuilt and restored at the end of
    // onActivityCreated, so no event reaches half-filled fields.
    ComponentBus.unregister(this);
    rootView = inflater.inflate(R.layout.frag_input_rem_act, container, false);
    super.onCreateView(inflater, container, savedInstanceState);
    // Kind spinner
    final Spinner kindSpinner = (Spinner) rootView.findViewById(R.id.rem_kind_spinner);
    this.kindSpinner = kindSpinner;
    final Context ctx = requireContext();
    final String[] kinds = ResourceUtils.getStringArray(ctx, R.array.rem_act_kind_entries);
    final int[] iconIds = ResourceUtils.getIconIds(ctx, R.array.rem_act_kind_icons);
    final Drawable[] icons = IconLoader.resolveDrawables(iconIds, ctx);
    // Set kind spinner options
    kindSpinner.setAdapter(new IconArrayAdapter(ctx, kinds, icons));
    // Time container
    this.timeContainer = (ViewGroup) rootView.findViewById(R.id.time_container);
    return rootView;
  }

  /**
   * Все действия по инициализации фрагмента
   *
   * @param savedInstanceState сохраненное контекстное состояние для пересоздания
   */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mainActivity = (MainActivity) getActivity();
    fab = mainActivity.fab;
    final Bundle args = getArguments();
    // Handle reminder creation...
    if (savedInstanceState == null) {
      initialReminder = m_2.n0(args, "INITIAL");
      // Create current reminder
      final ReminderData curReminder = new ReminderData(initialReminder.parent);
      curReminder.copyFrom(initialReminder);
      currentReminder = curReminder;
      // Save current reminder to survive state
      final ReminderParcel curRemParcel = new ReminderParcel(curReminder);
      // The working copy is stored in the arguments under "CURRENT", and recreation reads it back
      // from there.
      args.putParcelable("CURRENT", curRemParcel);
      // Save states of auxiliary reminder fields
      switch (curReminder.kind) {
        // Only the values that belong to the current kind are cached. Kind 1 caches none, and all
        // others stay -1 until rebuildFields fills defaults.
        case 0: {
          shiftValue = curReminder.value; // Save raw shift
          whenValue = curReminder.time;
          borderValue = curReminder.border;
          break;
        }
        case 3: {
          timesValue = curReminder.value;
          endTimeValue = curReminder.time;
          break;
        }
        case 2: {
          intervalValue = curReminder.value;
          endTimeValue = curReminder.time;
          break;
        }
      }
      // Save sounds
      switch (curReminder.soundType) {
        case 0:
          notificationSound = curReminder.sound;
          break;
        case 1:
        case 2:
          alarmSound = curReminder.sound;
          break;
      }
    }
    // Handle fragment recreation...
    else {
      initialReminder = m_2.n0(args, "INITIAL");
      currentReminder = m_2.n0(args, "CURRENT");
      // States
      shiftValue = savedInstanceState.getInt("SHIFT");
      whenValue = savedInstanceState.getInt("WHEN");
      borderValue = savedInstanceState.getInt("BORDER");
      endTimeValue = savedInstanceState.getInt("END_TIME");
      intervalValue = savedInstanceState.getInt("INTERVAL");
      timesValue = savedInstanceState.getInt("TIMES");
      notificationSound = savedInstanceState.getString("NOTIFICATION");
      alarmSound = savedInstanceState.getString("ALARM");
    }
    // #0. Fill depending views
    kindSpinner.setSelection(currentReminder.kind);
    progressView.setProgressValue(currentReminder.getProgress());
    // Only id -1 marks a reminder that has not been stored yet.
    isNew = !(initialReminder.id != -1);
    // #1. Fill Activity components
    updateFab();
    // #2. Fill Fragment components
    rebuildFields();
    titleEdit.setText(currentReminder.title);
    fillSoundViews();
    fillAlarmViews();
    fillCaptchaViews();
    fillPreviewViews();
    // #3. Finish Fragment preparation
    setupListeners();
    super.finishSetup();
    // #4. Enable events
    kindSpinner.setOnItemSelectedListener(this);
    kindSpinner.setOnTouchListener(this);
    ComponentBus.register(this);
    onResume();
  }

  @Override
  public String getComponentId() {
    return "REM_ACT_F";
  }

  @Override
  public void onResume() {
    super.onResume();
    setMenuVisibility(true);
    // Init action bar
    mainActivity.initToolbar(6);
    mainActivity.setToolbarTitle(getString(isNew ? R.string.new_reminder : R.string.edit_reminder));
    mainActivity.initFab(6);
    // Init FAB
    if (!isNew) {
      fab.setVisibility(View.VISIBLE);
      updateFab();
      bindFab();
    }
    AppServices.getHandler().postDelayed(300L, updateTarget);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // Field text is parsed first, so the saved raw values include edits not yet read.
    readFieldValues();
    outState.putInt("SHIFT", shiftValue);
    outState.putInt("WHEN", whenValue);
    outState.putInt("BORDER", borderValue);
    outState.putInt("END_TIME", endTimeValue);
    outState.putInt("INTERVAL", intervalValue);
    outState.putInt("TIMES", timesValue);
    outState.putString("NOTIFICATION", notificationSound);
    outState.putString("ALARM", alarmSound);
  }

  // =================================================
  // ============ End of Fragment LifeCycle ===========

  /**
   * Значение, по которому фрагмент ввода можно отличить по его типу
   *
   * @return ключ фрагмента
   */
  @Override
  public int getFragmentType() {
    // The same 6 is passed to the toolbar, FAB and dialog calls of this fragment.
    return 6;
  }

  @Override
  public ReminderSpec getReminder() {
    return currentReminder;
  }

  @Override
  public final void updateFieldValues() {
    switch (currentReminder.kind) {
      case 0: {
        if (currentReminder.isAllocatedParent()) {
          // For kind 0, value is a shift in minutes. 1565 shows as day 1, hour 2, minute 5.
          parentHourEdit.setText(Integer.toString(currentReminder.value %
              1440 / 60));
          parentMinuteEdit.setText(Integer.toString(currentReminder.value % 60));
          borderSpinner.setSelection(currentReminder.border);
        } else {
          timeField.setText(AppNavigator.formatTime(currentReminder, true));
        }
        dayEdit.setText(Integer.toString(currentReminder.value / 1440));
        tenseSpinner.setSelection(currentReminder.time);
        break;
      }
      case 1: {
        timeField.setText(AppNavigator.formatTime(currentReminder, true));
        break;
      }
      case 2: {
        startTimeRangeField.setText(AppNavigator.formatTime(currentReminder, true));
        // time holds the end as minutes of the day. 1050 shows as 17:30.
        endTimeRangeField.setText(TimeFormat.format(currentReminder.time / 60,
            currentReminder.time % 60, true));
        // The interval is stored in minutes. 90 shows as 1 h 30 min.
        hourEdit.setText(Integer.toString(currentReminder.value / 60));
        minuteEdit.setText(Integer.toString(currentReminder.value % 60));
        break;
      }
      case 3: {
        startTimeRangeField.setText(AppNavigator.formatTime(currentReminder, true));
        endTimeRangeField.setText(TimeFormat.format(currentReminder.time / 60,
            currentReminder.time % 60, true));
        approxTimesEdit.setText(String.valueOf(currentReminder.value));
        break;
      }
    }
  }

  @Override
  public void onFragmentUpdate() {
    // A schedule refresh runs only for premium with a range kind (2 or 3).
    if (AppServices.isPremium() && (
        currentReminder.kind == 2 ||
            currentReminder.kind == 3
    )) AppServices.getTimer().refreshSchedule();
  }

  @Override
  public boolean hasUnsavedChanges() {
    hideKeyboard();
    // A new reminder never reports unsaved changes.
    if (isNew) return false;
    // Fields can hold not updated values
    readFieldValues();
    // initialReminder is null after confirm or discard, which counts as no changes.
    return (initialReminder != null) && !currentReminder.equals(initialReminder);
  }

  @Override
  public final void onConfirm(final int feedbackResId) {
    AppServices.getTimer().flush();
    hideKeyboard();
    readFieldValues();
    if (currentReminder.isValid()) {
      // An interval above getMaxValue keeps the screen open with a toast. Nothing is saved.
      if (currentReminder.kind == 2 &&
          currentReminder.getMaxValue() < currentReminder.value) {
        AppServices.getToaster().show(getString(R.string.invalid_interval_toast));
      } else {
        // Check premium
        if (AppServices.isPremium() && (
            currentReminder.kind == 2 ||
                currentReminder.kind == 3
        )) {
          AppNavigator.getDialogs().showLimitWarning();
        } else {
          // This is the same object as currentReminder, not a copy. normalize and the id
          // assignments below change currentReminder itself.
          final ReminderData tmpReminder = currentReminder;
          // Normalize reminder
          ReminderValidator.normalize(tmpReminder);
          // Save changed reminder
          if (tmpReminder.id != -1) {
            final ReminderDao remDao = m_2.o0();
            if (tmpReminder.isSaved()) {
              m_2.N().saveRecord(
                  "activity_reminder",
                  Serializer.toJson(tmpReminder),
                  tmpReminder.id
              );
              remDao.update(tmpReminder);
              // Update reminder in list
              final ReminderListFragment remList = m_2.A0();
              if (remList != null) remList.updateReminder(tmpReminder);
            }
            // Update reminder in schedule
            final SchedulePresenter planner = m_2.t();
            if (planner != null) {
              final ActSchInputPresenter input = planner.inputPresenter;
              // The schedule keeps its own instance. It is updated in place with copyFrom, so the
              // list keeps the same object.
              final ScheduleItem item = ItemLookup.findById(input.items, tmpReminder.id);
              final ReminderData plannerReminder;
              if (item instanceof ReminderData) {
                plannerReminder = (ReminderData) item;
              } else {
                plannerReminder = null;
              }
              if (plannerReminder != null) {
                plannerReminder.copyFrom(tmpReminder);
                input.invalidate();
                ListEvents.notifyChanged(input.items, ChangeKind.EDITED);
                final ScheduleView scheduleView = planner.getScheduleView();
                if (scheduleView != null) scheduleView.refresh();
              }
            }
          }
          // Save new reminder
          else {
            if (tmpReminder.parent.id != -1) {
              final ReminderDao remDao = m_2.o0();
              final InputItemData parentItem = ItemRegistry.items.findById(tmpReminder.itemId);
              // The parent is taken from ItemRegistry when itemId is found there, otherwise the
              // reminder's own parent is used. remToSave is a separate object, and only its new id
              // is copied back.
              final ReminderData remToSave = new ReminderData(
                  parentItem == null ? tmpReminder.parent : parentItem
              );
              remToSave.copyFrom(tmpReminder);
              // Insert new reminder
              remDao.insert(remToSave);
              tmpReminder.id = remToSave.id;
              // The schedule is refreshed only when the DAO cache holds the newly inserted id.
              if (remDao.cache.indexOfKey(remToSave.id) >= 0) ScheduleRefresher.refresh();
            } else {
              // The parent has no stored id (-1), so nothing goes to the DAO. The reminder gets a
              // negated id from the app state counter instead.
              tmpReminder.id = -AppNavigator.getState().nextId();
            }
            // Insert new reminder in schedule
            final SchedulePresenter planner = m_2.t();
            if (planner != null) {
              final ActSchInputPresenter input = planner.inputPresenter;
              // The edited object itself goes into the schedule list, not a copy.
              input.items.add(tmpReminder);
              input.invalidate();
              ListEvents.notifyChanged(input.items, ChangeKind.EDITED);
              final ScheduleView scheduleView = planner.getScheduleView();
              if (scheduleView != null) scheduleView.refresh();
            }
          }
          if (SyncSettings.autoSync.isEnabled()) {
            final MainScreen main = m_2.y0();
            if (main != null) main.setTab(3);
          }
          SyncSettings.lastKind.set(tmpReminder.kind);
        }
        // Clearing this makes hasUnsavedChanges return false while the back press closes the
        // screen.
        initialReminder = null;
        mainActivity.onBackPressed();
      }
    } else {
      AppServices.getToaster().show(getString(R.string.invalid_range_toast));
    }
  }

  @Override
  public final void onDiscard(final int feedbackResId) {
    initialReminder = null;
    mainActivity.onBackPressed();
  }

  // ===============================================
  // ============== Temp Input Controls ============

  public final void rebuildFields() {
    final int kind = currentReminder.kind;
    // Every widget reference is cleared so that only the current kind's widgets are non-null.
    // readFieldValues, hideKeyboard and focusNextField choose what to read purely by these null
    // checks.
    timeContainer.removeAllViews();
    timeField = null;
    dayEdit = null;
    parentHourEdit = null;
    parentMinuteEdit = null;
    tenseSpinner = null;
    borderSpinner = null;
    startTimeRangeField = null;
    endTimeRangeField = null;
    hourEdit = null;
    minuteEdit = null;
    approxTimesEdit = null;
    switch (kind) {
      case 0: {
        if (currentReminder.isAllocatedParent()) {
          mainActivity.getLayoutInflater().inflate(R.layout.block_reminder_time_allocated_parent_range,
              timeContainer);
          parentHourEdit = (EditText) timeContainer.findViewById(R.id.hour_edit);
          parentMinuteEdit = (EditText) timeContainer.findViewById(R.id.minute_edit);
          borderSpinner = (Spinner) rootView.findViewById(R.id.rem_act_border_spinner);
          // Set border spinner options
          final ArrayAdapter<String> borderUnitAdapter = new ArrayAdapter<>(mainActivity,
              R.layout.item_spinner_frag_mini,
              ArrayResources.load(R.array.rem_alloc_border_unit_entries)
          );
          borderUnitAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini);
          borderSpinner.setAdapter(borderUnitAdapter);
        } else {
          mainActivity.getLayoutInflater().inflate(R.layout.block_reminder_time_allocated_parent_value,
              timeContainer);
          timeField = (TextView) rootView.findViewById(R.id.time_field);
        }
        dayEdit = (EditText) timeContainer.findViewById(R.id.day_edit);
        tenseSpinner = (Spinner) rootView.findViewById(R.id.rem_act_tense_spinner);
        // Set tense spinner options
        final ArrayAdapter<String> tenseAdapter = new ArrayAdapter<>(mainActivity,
            R.layout.item_spinner_frag_mini,
            ArrayResources.load(R.array.rem_alloc_tense_entries)
        );
        tenseAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini);
        tenseSpinner.setAdapter(tenseAdapter);
        // Init fields
        if (shiftValue == -1) {
          final int shift = currentReminder.parent.type == 0 ?
              5 : 0;
          currentReminder.value = shift;
          shiftValue = shift; // Save raw shift
        } else {
          currentReminder.value = shiftValue;
        }
        if (whenValue == -1) {
          currentReminder.time = 0;
          currentReminder.border = 0;
          whenValue = 0;
          borderValue = 0;
        } else {
          currentReminder.time = whenValue;
          currentReminder.border = borderValue;
        }
        break;
      }
      case 1: {
        mainActivity.getLayoutInflater().inflate(R.layout.block_time_field, timeContainer);
        timeField = (TextView) rootView.findViewById(R.id.time_field);
        break;
      }
      case 2:
      case 3: {
        mainActivity.getLayoutInflater().inflate(R.layout.block_time_range, timeContainer);
        startTimeRangeField = (TextView) timeContainer.findViewById(R.id.start_time_range_field);
        endTimeRangeField = (TextView) timeContainer.findViewById(R.id.end_time_range_field);
        if (kind == 2) {
          mainActivity.getLayoutInflater().
              inflate(R.layout.block_reminder_interval_units, timeContainer);
          hourEdit = (EditText) timeContainer.findViewById(R.id.hour_edit);
          minuteEdit = (EditText) timeContainer.findViewById(R.id.minute_edit);
          // Init fields
          if (intervalValue == -1) {
            currentReminder.value = 1;
            intervalValue = 1;
          } else {
            currentReminder.value = intervalValue;
          }
        } else {
          mainActivity.getLayoutInflater().
              inflate(R.layout.block_reminder_approx_times, timeContainer);
          approxTimesEdit = (EditText) timeContainer.findViewById(R.id.approx_times_edit);
          // Init fields
          if (timesValue == -1) {
            currentReminder.value = 1;
            timesValue = 1;
          } else {
            currentReminder.value = timesValue;
          }
        }
        // Kinds 2 and 3 share endTimeValue, so the end time carries over between them.
        if (endTimeValue == -1) {
          currentReminder.setDefaultEndTime();
          endTimeValue = currentReminder.time;
        } else {
          currentReminder.time = endTimeValue;
        }
        break;
      }
    }
    // Fields are filled before the listeners below are attached, so filling them is not taken as
    // user input.
    updateFieldValues();
    // Enable events
    switch (currentReminder.kind) {
      case 0: {
        if (currentReminder.isAllocatedParent()) {
          AppServices.setInputListener(parentHourEdit, this);
          AppServices.setInputListener(parentMinuteEdit, this);
          borderSpinner.setOnTouchListener(this);
        } else {
          timeField.setOnClickListener(this);
        }
        AppServices.setInputListener(dayEdit, this);
        tenseSpinner.setOnTouchListener(this);
        break;
      }
      case 1: {
        timeField.setOnClickListener(this);
        break;
      }
      case 2:
        startTimeRangeField.setOnClickListener(this);
        endTimeRangeField.setOnClickListener(this);
        AppServices.setInputListener(hourEdit, this);
        AppServices.setInputListener(minuteEdit, this);
        break;
      case 3:
        startTimeRangeField.setOnClickListener(this);
        endTimeRangeField.setOnClickListener(this);
        AppServices.setInputListener(approxTimesEdit, this);
        break;
    }
  }

  public final void readFieldValues() {
    currentReminder.title = titleEdit.getText().toString();
    if (dayEdit != null) {
      // These locals deliberately shadow the hourEdit and minuteEdit fields. For kind 0 they are
      // the parent hour and minute edits, which stay null when the parent is not allocated, so
      // hour and minute then read as 0.
      EditText hourEdit = parentHourEdit;
      EditText minuteEdit = parentMinuteEdit;
      int day = m_2.g1(dayEdit, true);
      int hour = (hourEdit == null ? 0 : m_2.g1(hourEdit, true));
      int minute = (minuteEdit == null ? 0 : m_2.g1(minuteEdit, true));
      boolean upd = false;
      // Cascading fix
      if (minute >= 60) {
        upd = true;
        hour += minute / 60;
        minute = minute % 60;
      }
      if (hour >= 24) {
        upd = true;
        day += hour / 24;
        hour = hour % 24;
      }
      if (day > 31) {
        upd = true;
        day = 31;
      }
      // Update view fields if needed
      if (upd) {
        dayEdit.setText(String.valueOf(day));
        if (hourEdit != null) hourEdit.setText(String.valueOf(hour));
        if (minuteEdit != null) minuteEdit.setText(String.valueOf(minute));
      }
      // Compute shift
      final int shift = day * 1440 + hour * 60 + minute;
      // Without an allocated parent only the day is edited, so the time-of-day part of the
      // previous shift is kept. A shiftValue of 1565 with day 3 entered gives 4320 + 125 = 4445.
      shiftValue = (currentReminder.isAllocatedParent() ?
          shift : shift + shiftValue % 1440); // Save raw shift
      currentReminder.value = shiftValue;
    }
    if (tenseSpinner != null) {
      whenValue = tenseSpinner.getSelectedItemPosition(); // Save raw when
      currentReminder.time = whenValue;
    }
    if (borderSpinner != null) {
      borderValue = borderSpinner.getSelectedItemPosition(); // Save raw border
      currentReminder.border = borderValue;
    }
    if (hourEdit != null && minuteEdit != null) {
      intervalValue = // Save raw interval
          m_2.h1(hourEdit, minuteEdit, false, 24);
      currentReminder.value = intervalValue;
    }
    if (approxTimesEdit != null) {
      timesValue = m_2.g1(approxTimesEdit, false); // Save raw times
      // Limit the times by the range length
      final int timesLim = Math.min(
          Math.abs(currentReminder.time - currentReminder.start) * 60 / 10,
          timesValue
      );
      // Try to update field
      if (timesValue != timesLim) {
        timesValue = timesLim; // Save limit
        approxTimesEdit.setText(Integer.toString(timesLim));
      }
      currentReminder.value = timesValue;
    }
  }

  @Override
  public void focusNextField(final TextView view) {
    readFieldValues(); // Values could not be updated if complex text input used
    if (view == hourEdit && hourEdit != null) {
      hourEdit.clearFocus();
      // minuteEdit is set together with hourEdit, so it is non-null here. The same holds for
      // parentMinuteEdit below.
      minuteEdit.requestFocus();
    } else if (view == dayEdit && dayEdit != null) {
      if (parentHourEdit != null) {
        dayEdit.clearFocus();
        parentHourEdit.requestFocus();
      } else {
        hideKeyboard();
      }
    } else if (view == parentHourEdit && parentHourEdit != null) {
      parentHourEdit.clearFocus();
      parentMinuteEdit.requestFocus();
    } else {
      hideKeyboard();
    }
  }

  @Override
  public final void showEndTimePicker() {
    // The second argument tells the pickers apart: 0 for a single time, 1 for range start, 2 for
    // range end.
    AppNavigator.getDialogs().showTimePicker(
        6, 2,
        currentReminder.time / 60, currentReminder.time % 60,
        getString(R.string.end_time)
    );
  }

  @Override
  public void hideKeyboard() {
    // Only the first focused edit in this order is handled.
    if (titleEdit.hasFocus()) {
      mainActivity.hideKeyboard(titleEdit, focusHolder);
    } else if (dayEdit != null && dayEdit.hasFocus()) {
      mainActivity.hideKeyboard(dayEdit, focusHolder);
    } else if (parentHourEdit != null && parentHourEdit.hasFocus()) {
      mainActivity.hideKeyboard(parentHourEdit, focusHolder);
    } else if (parentMinuteEdit != null && parentMinuteEdit.hasFocus()) {
      mainActivity.hideKeyboard(parentMinuteEdit, focusHolder);
    } else if (hourEdit != null && hourEdit.hasFocus()) {
      mainActivity.hideKeyboard(hourEdit, focusHolder);
    } else if (minuteEdit != null && minuteEdit.hasFocus()) {
      mainActivity.hideKeyboard(minuteEdit, focusHolder);
    } else if (approxTimesEdit != null && approxTimesEdit.hasFocus()) {
      mainActivity.hideKeyboard(approxTimesEdit, focusHolder);
    }
  }

  // ===================================================
  // ============== EO Temp Input Controls =============

  // ===============================================
  // ============== Control Listeners ==============

  @Override
  public void onClick(final View view) {
    hideKeyboard();
    switch (view.getId()) {
      case R.id.sound_field:
        AppNavigator.getDialogs().showSound(currentReminder);
        break;
      case R.id.start_time_range_field:
        AppNavigator.getDialogs().showTimePicker(
            6, 1,
            currentReminder.getStartHour(), currentReminder.getStartMinute(),
            getString(R.string.start_time)
        );
        break;
      case R.id.time_field:
        AppNavigator.getDialogs().showTimePicker(
            6, 0,
            currentReminder.getStartHour(), currentReminder.getStartMinute(),
            null
        );
        break;
      case R.id.end_time_range_field:
        showEndTimePicker();
        break;
      case R.id.captcha_field:
        AppNavigator.getDialogs().showPicker(
            6, currentReminder.captcha
        );
    }
  }

  @Override
  public void onNothingSelected(final AdapterView<?> adapterView) {
  }

  @Override
  public void onItemSelected(
      final AdapterView<?> adapterView, final View view, final int position, final long id) {
    switch (adapterView.getId()) {
      case R.id.rem_kind_spinner:
        // Reselecting the current kind does nothing. Otherwise the timer is flushed and the fields
        // are read first, so the old kind's values land in the cached fields before setKind and
        // rebuildFields replace the widgets.
        if (currentReminder.kind != position) {
          // Update values holded
          AppServices.getTimer().flush();
          readFieldValues();
          // Map state
          currentReminder.setKind(position);
          rebuildFields();
          updateTarget.onFragmentUpdate();
        }
    }
  }

  @Override
  public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
    super.onCheckedChanged(view, isChecked);
    hideKeyboard();
  }

  // =======================================================
  // ============== EO Control Listeners ==============

}
