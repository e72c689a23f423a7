/*
 * Edits one reminder draft held by a shared presenter. A kind spinner picks one of four time-entry
 * layouts, and those layouts are rebuilt inside a single container. On creation the draft is built
 * from the INITIAL argument, or from it plus saved state. It is then pushed into the views through
 * refreshHeader, inflateTimeBlocks and fillViews. refresh reads the views back into the draft,
 * normalising day, hour and minute input into total minutes; it runs before saving state, on
 * editor actions and before the mode changes. Each mode stores its values in the same reminder
 * fields (duration, endMinutes, offsetMode), so the draft also keeps per-mode copies that are
 * restored when the user switches back.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.presenter.ReminderDraft;
import app.presenter.BasePresenter;
import app.presenter.BaseState;
import app.presenter.ScheduleInputPresenter;
import app.presenter.TimeSlotDraft;
import app.presenter.ReminderHelper;
import app.presenter.EventEditor;

import app.assetpack.TaskUtils;

import app.ui.SpinnerAdapter;

import app.schedule.TimerSchedule;
import app.schedule.BaseItem;
import app.schedule.Record;

import sort.NotificationHelper;

import app.parcel2.SettingsParcel;

import app.ui3.SyncView;

import util.ResourceHelper;

import app.ui4.PlannerView;

import app.format.BidiFormatter;

import app.core.AppContext;

import app.util3.KeyboardUtils;

/**
 * The same instance is handed out as the editor-action, key, click and touch listener for its
 * views, so each callback must branch on which view or spinner fired it.
 */
public final class RemActInputFragment extends BaseRemInputFragment implements
        SyncView, AdapterView.OnItemSelectedListener, View.OnKeyListener {

    /**
     * Looked up by key in onCreate, and its draft is replaced in onActivityCreated; nearly every
     * method reads presenter.draft without a null check, so both must be set before the view is
     * used.
     */
    public EventEditor presenter;

    // Views

    public EditText dayEdit, allocHourEdit, allocMinuteEdit, intervalHourEdit, intervalMinuteEdit,
            approxTimesEdit;

    /**
     * kindSpinner lives as long as the fragment view, while tenseSpinner and borderSpinner are
     * looked up again on each rebuild from the fragment root, not from timeContainer, and are
     * nulled when their mode is left.
     */
    public Spinner kindSpinner, tenseSpinner, borderSpinner;

    /**
     * Holds only the block for the current reminder mode; inflateTimeBlocks empties it and
     * inflates new layouts into it on every rebuild.
     */
    public ViewGroup timeContainer;

    /**
     * Each of these is non-null only while the current mode has inflated it, which is why every
     * use is guarded by a null check.
     */
    public TextView timeField, startTimeRangeView, endTimeRangeView;

    /**
     * Moves the soft keyboard to the focused edit field, or hides it when none has focus
     */
    @Override
    public final void dismiss() {
        // Fields are checked in a fixed order and the first one holding focus is chosen; only the
        // main input field serves as the anchor for hiding the keyboard.
        final View rootView = this.rootContainer;
        final Context context = getContext();
        if (rootView != null && context != null) {
            final EditText focused;
            if (inputField != null && inputField.hasFocus()) {
                focused = inputField;
            } else if (dayEdit != null && dayEdit.hasFocus()) {
                focused = dayEdit;
            } else if (allocHourEdit != null && allocHourEdit.hasFocus()) {
                focused = allocHourEdit;
            } else if (allocMinuteEdit != null && allocMinuteEdit.hasFocus()) {
                focused = allocMinuteEdit;
            } else if (intervalHourEdit != null && intervalHourEdit.hasFocus()) {
                focused = intervalHourEdit;
            } else if (intervalMinuteEdit != null && intervalMinuteEdit.hasFocus()) {
                focused = intervalMinuteEdit;
            } else if (approxTimesEdit != null && approxTimesEdit.hasFocus()) {
                focused = approxTimesEdit;
            } else {
                focused = null;
            }
            // With no focused field the keyboard is hidden through inputField; if inputField is
            // also null, nothing is done.
            if (focused == null) {
                if (inputField != null) {
                    KeyboardUtils.hideKeyboard(context, inputField);
                }
            } else {
                KeyboardUtils.moveFocus(context, focused, rootView);
            }
        }
    }

    // Init/Draw view

    // Reminder kinds: 0 - relative to allocated time, 1 - time field, 2 - time range with interval,
    // 3 - time range with approximate times
    @Override
    public final void inflateTimeBlocks() {
        // Every per-mode reference is cleared first so that refresh, fillViews, dismiss and onKey
        // see only views of the new mode; a leftover reference would let fields of the previous
        // layout be written back into the shared reminder fields.
        if (timeContainer != null) {
            timeContainer.removeAllViews();
        }
        timeField = null;
        dayEdit = null;
        allocHourEdit = null;
        allocMinuteEdit = null;
        tenseSpinner = null;
        borderSpinner = null;
        startTimeRangeView = null;
        endTimeRangeView = null;
        intervalHourEdit = null;
        intervalMinuteEdit = null;
        approxTimesEdit = null;

        final ReminderDraft draft = presenter.draft;
        switch (draft.reminder.mode) {
            case 0: {
                // In mode 0, flags == 0 selects the countdown layout (day, hour and minute edits
                // plus a border spinner); any other flags value shows a day edit and a time field
                // instead.
                final boolean isCountdown = presenter.draft.reminder.current.flags == 0;
                if (isCountdown) {
                    getLayoutInflater().inflate(R.layout.block_reminder_time_allocated_parent_range,
                            timeContainer);
                    allocHourEdit = timeContainer != null
                            ? (EditText) timeContainer.findViewById(R.id.hour_edit) : null;
                    allocMinuteEdit = timeContainer != null
                            ? (EditText) timeContainer.findViewById(R.id.minute_edit) : null;
                    // Looked up from the fragment root rather than the container, so the border
                    // spinner belongs to the fragment layout.
                    borderSpinner =
                            (Spinner) requireView().findViewById(R.id.rem_act_border_spinner);
                    if (borderSpinner != null) {
                        final ArrayAdapter<CharSequence> borderAdapter =
                                new ArrayAdapter<>(
                                        borderSpinner.getContext(),
                                        R.layout.item_spinner_frag_mini,
                                        borderSpinner.getContext().getResources()
                                                .getStringArray(
                                                        R.array.rem_alloc_border_unit_entries
                                                )
                                );
                        borderAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini);
                        borderSpinner.setAdapter(borderAdapter);
                    }
                } else {
                    getLayoutInflater().inflate(R.layout.block_reminder_time_allocated_parent_value,
                            timeContainer);
                    timeField = (TextView) requireView().findViewById(R.id.time_field);
                }
                // Set in both mode 0 variants; refresh treats a non-null dayEdit as the sign that
                // mode 0 is showing.
                dayEdit = timeContainer != null
                        ? (EditText) timeContainer.findViewById(R.id.day_edit) : null;
                // The tense spinner's adapter is set without a null check, so the fragment layout
                // must contain rem_act_tense_spinner whenever mode 0 is shown.
                tenseSpinner = (Spinner) requireView().findViewById(R.id.rem_act_tense_spinner);
                final ArrayAdapter<CharSequence> fragAdapter = new ArrayAdapter<>(
                        tenseSpinner.getContext(), R.layout.item_spinner_frag_mini,
                        tenseSpinner.getContext().getResources()
                                .getStringArray(R.array.rem_alloc_tense_entries)
                        );
                fragAdapter.setDropDownViewResource(R.layout.item_drop_down_frag_mini);
                tenseSpinner.setAdapter(fragAdapter);
            }
            break;
            case 1: {
                getLayoutInflater().inflate(R.layout.block_time_field, this.timeContainer);
                timeField = (TextView) requireView().findViewById(R.id.time_field);
            }
            break;
            case 2:
            case 3: {
                // Modes 2 and 3 share the start and end range fields; the second layout is
                // appended to the same container below them.
                getLayoutInflater().inflate(R.layout.block_time_range, this.timeContainer);

                startTimeRangeView = this.timeContainer != null
                        ? (TextView) this.timeContainer.findViewById(R.id.start_time_range_field)
                        : null;
                endTimeRangeView = this.timeContainer != null
                        ? (TextView) this.timeContainer.findViewById(R.id.end_time_range_field)
                        : null;

                if (draft.reminder.mode == 2) {
                    // This layout reuses the hour_edit and minute_edit ids of the mode 0 countdown
                    // layout; the lookup finds the right views only because the container was
                    // emptied at the start.
                    getLayoutInflater().inflate(R.layout.block_reminder_interval_units, this.timeContainer);
                    intervalHourEdit = this.timeContainer != null
                            ? (EditText) this.timeContainer.findViewById(R.id.hour_edit) : null;
                    intervalMinuteEdit = this.timeContainer != null
                            ? (EditText) this.timeContainer.findViewById(R.id.minute_edit) : null;
                } else {
                    getLayoutInflater().inflate(R.layout.block_reminder_approx_times, this.timeContainer);
                    approxTimesEdit = this.timeContainer != null
                            ? (EditText) this.timeContainer.findViewById(R.id.approx_times_edit)
                            : null;
                }
            }
            break;
        }
        // The new views are filled from the draft before any listener is bound to them.
        fillViews();

        // Delete-key navigation is bound only to fields that have a previous field to return to,
        // matching the three cases handled in onKey.
        switch (presenter.draft.reminder.mode) {
            case 0: {
                if (presenter.draft.reminder.current.flags == 0) {
                    if (allocHourEdit != null) {
                        AppContext.bindEditorAction(allocHourEdit, this);
                    }
                    if (allocHourEdit != null) {
                        allocHourEdit.setOnKeyListener(this);
                    }
                    if (allocMinuteEdit != null) {
                        AppContext.bindEditorAction(allocMinuteEdit, this);
                    }
                    if (allocMinuteEdit != null) {
                        allocMinuteEdit.setOnKeyListener(this);
                    }
                    if (borderSpinner != null) {
                        borderSpinner.setOnTouchListener(this);
                    }
                } else if (timeField != null) {
                    timeField.setOnClickListener(this);
                }
                if (dayEdit != null) {
                    AppContext.bindEditorAction(dayEdit, this);
                }
                if (tenseSpinner != null) {
                    tenseSpinner.setOnTouchListener(this);
                }
            }
            break;
            case 1:
                if (timeField != null) {
                    timeField.setOnClickListener(this);
                }
                break;
            case 2: {
                if (startTimeRangeView != null) {
                    startTimeRangeView.setOnClickListener(this);
                }
                if (endTimeRangeView != null) {
                    endTimeRangeView.setOnClickListener(this);
                }
                if (intervalHourEdit != null) {
                    AppContext.bindEditorAction(intervalHourEdit, this);
                }
                if (intervalMinuteEdit != null) {
                    AppContext.bindEditorAction(intervalMinuteEdit, this);
                }
                if (intervalMinuteEdit != null) {
                    intervalMinuteEdit.setOnKeyListener(this);
                }
            }
            break;
            case 3: {
                if (startTimeRangeView != null) {
                    startTimeRangeView.setOnClickListener(this);
                }
                if (endTimeRangeView != null) {
                    endTimeRangeView.setOnClickListener(this);
                }
                if (approxTimesEdit != null) {
                    AppContext.bindEditorAction(approxTimesEdit, this);
                }
            }
            break;
        }
    }

    // Life cycle

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        // The view is attached before the draft exists; the draft is assigned further down, before
        // anything reads it.
        super.onActivityCreated(savedInstanceState);
        presenter.attachView(this);

        final MainActivity mainActivity = getMainActivity();
        // Stays null when the host is not a MainActivity, and onActivate checks it before use.
        toolbarSwitch = mainActivity == null ? null : mainActivity.toolbarSwitch;

        final Bundle args = requireArguments();
        // A fresh start builds the draft from the argument's reminder alone; on restore, the saved
        // CURRENT reminder is combined with it.
        if (savedInstanceState == null) {
            final SettingsParcel initial = (SettingsParcel) args.getParcelable("INITIAL");
            presenter.draft = new ReminderDraft(initial == null ? null : initial.reminder, 2);
        } else {
            final SettingsParcel initial = (SettingsParcel) args.getParcelable("INITIAL");
            final SettingsParcel current =
                    (SettingsParcel) savedInstanceState.getParcelable("CURRENT");
            presenter.draft = new ReminderDraft(initial == null ? null : initial.reminder,
                    current == null ? null : current.reminder);
            // Restores the per-mode values under the same keys onSaveInstanceState writes, so the
            // two key sets must be changed together.
            presenter.draft.shift = savedInstanceState.getInt("SHIFT");
            presenter.draft.when = savedInstanceState.getInt("WHEN");
            presenter.draft.border = savedInstanceState.getInt("BORDER");
            presenter.draft.endTime = savedInstanceState.getInt("END_TIME");
            presenter.draft.interval =
                    savedInstanceState.getInt("INTERVAL");
            presenter.draft.times = savedInstanceState.getInt("TIMES");
            presenter.draft.notification =
                    savedInstanceState.getString("NOTIFICATION");
            presenter.draft.alarm = savedInstanceState.getString("ALARM");
        }
        final ReminderDraft draft = presenter.draft;
        if (kindSpinner != null) {
            // If this later fires onItemSelected, the position equals the current mode and the
            // handler does nothing, so the draft is not reset.
            kindSpinner.setSelection(draft.reminder.mode);
        }
        if (volumeGradualProgress != null) {
            volumeGradualProgress.setProgressValue(draft.reminder.getSpanMinutes());
        }

        // Set hint text
        final String title = draft.reminder.current.title;
        // The hint is the reminder title if set, otherwise the next-time text, otherwise the
        // linked item's title, and that last fallback is used only when no input presenter exists;
        // the next-time text comes from the input presenter's slot (linked name for all-day,
        // otherwise derived from end and days) and otherwise from ReminderHelper.
        String nextTime = null;
        final ScheduleInputPresenter inputPresenter = AppContext.getInputPresenter();
        if (inputPresenter != null) {
            final TimeSlotDraft state = inputPresenter.state;
            if (state != null) {
                nextTime = state.allDay
                        ? state.linkedName
                        : m_2.k0(state.end, state.days);
            }
            if (nextTime == null) {
                nextTime = ReminderHelper.getFormattedNextTime(draft.reminder);
            }
        } else {
            nextTime = ReminderHelper.getFormattedNextTime(draft.reminder);
        }
        final Record item = draft.reminder.current.mode();
        final String itemTitle = item != null ? item.title : null;
        String hint = null;
        if (!TextUtils.isEmpty(title)) {
            hint = title;
        } else if (!TextUtils.isEmpty(nextTime)) {
            hint = nextTime;
        } else if (AppContext.getInputPresenter() == null) {
            hint = itemTitle;
        }

        if (hint != null && hint.length() > 0 && inputField != null) {
            inputField.setHint(hint);
        }
        // Builds the header and time blocks from the draft before the kind spinner gets its
        // listeners.
        refreshHeader();

        super.bindListeners();
        if (kindSpinner != null) {
            kindSpinner.setOnItemSelectedListener(this);
        }
        if (kindSpinner != null) {
            kindSpinner.setOnTouchListener(this);
        }
        onActivate();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is fetched by key with a null default, so it must be registered under
        // REM_ACT_INPUT_PRES before this fragment is created.
        presenter = (EventEditor) m_2.o0()
                .get("REM_ACT_INPUT_PRES", null);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_input_rem_act, container, false);
        rootView = view;
        super.onCreateView(inflater, container, savedInstanceState);

        // The spinner position is used directly as the reminder mode, so titles and icons must
        // list the kinds in mode order, 0 to 3.
        kindSpinner = (Spinner) view.findViewById(R.id.rem_kind_spinner);
        if (kindSpinner != null) {
            final Context context = this.requireContext();
            final String[] titles = kindSpinner.getContext().getResources()
                    .getStringArray(R.array.rem_act_kind_entries);
            final TypedArray iconsArr = kindSpinner.getContext().getResources()
                    .obtainTypedArray(R.array.rem_act_kind_icons);
            final Drawable[] icons = ResourceHelper.loadDefaultDrawables(iconsArr, context);
            kindSpinner.setAdapter(new SpinnerAdapter(kindSpinner.getContext(), titles, icons));
        }
        // If the layout lacks this container, inflateTimeBlocks' null checks leave every per-mode
        // field null.
        timeContainer = (ViewGroup) view.findViewById(R.id.time_container);

        return view;
    }

    @Override
    public final void onDestroyView() {
        // Detached before the base class tears down the view, so the presenter does not call back
        // into destroyed views.
        presenter.detachView(this);
        super.onDestroyView();
    }

    // Actions

    @Override
    public final int getIndex() {
        // The form index that onActivate reports to MainActivity for the current form and action
        // bar.
        return 6;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outSate) {
        // Edits not yet committed by an editor action are pulled into the draft first, so the
        // saved CURRENT reminder includes them.
        refresh();
        final ReminderDraft draft = presenter.draft;
        outSate.putParcelable("CURRENT",
                new SettingsParcel(draft.reminder));
        outSate.putInt("SHIFT", draft.shift);
        outSate.putInt("WHEN", draft.when);
        outSate.putInt("BORDER", draft.border);
        outSate.putInt("END_TIME", draft.endTime);
        outSate.putInt("INTERVAL", draft.interval);
        outSate.putInt("TIMES", draft.times);
        outSate.putString("NOTIFICATION", draft.notification);
        outSate.putString("ALARM", draft.alarm);
    }

    @Override
    public final void refresh() {
        // The title goes into the presenter's state object, not into the draft's reminder
        // directly.
        if (inputField != null) {
            ((BaseState) presenter.getState()).getState().title = inputField.getText().toString();
        }

        // Hour and minute count as 0 when the layout lacks them, as in the time-field variant of
        // mode 0. Example: day 0, hour 23, minute 130 becomes minute 10, hour 25, then day 1, hour
        // 1; the fields are rewritten and the total is 1440 + 60 + 10 = 1510.
        if (dayEdit != null) {
            final EditText hourEdit = allocHourEdit, minuteEdit = allocMinuteEdit;
            final int days = ReminderHelper.adjustNumberField(dayEdit, true), hours =
                    hourEdit == null ? 0
                            : ReminderHelper.adjustNumberField(hourEdit, true), minutes =
                    minuteEdit == null ? 0
                            : ReminderHelper.adjustNumberField(minuteEdit, true);

            boolean needUpdate = false;
            int dayCount = days, hourCount = hours, minuteCount = minutes;

            // Adjust minute count
            if (minutes >= 60) {
                hourCount += minutes / 60;
                minuteCount = minutes % 60;
                needUpdate = true;
            }
            // Adjust hour count
            if (hourCount >= 24) {
                dayCount += hourCount / 24;
                hourCount = hourCount % 24;
                needUpdate = true;
            }
            // Days are capped at 31 after the carries, so any hours beyond that are also lost from
            // the total.
            if (dayCount > 31) {
                dayCount = 31;
                needUpdate = true;
            }

            if (needUpdate) {
                dayEdit.setText(String.valueOf(dayCount));
                if (hourEdit != null) {
                    hourEdit.setText(String.valueOf(hourCount));
                }
                if (minuteEdit != null) {
                    minuteEdit.setText(String.valueOf(minuteCount));
                }
            }

            final int minuteResult = hourCount * 60 + dayCount * 1440 + minuteCount;

            final TimerSchedule reminder = presenter.draft.reminder;
            // Example: shift 1930 keeps 1930 % 1440 = 490; with day field 2 (hour and minute null,
            // so 2880 minutes) the new shift is 2880 + 490 = 3370.
            if (reminder.current.flags != 0) {
                // Keep the time of day from the current shift
                presenter.draft.shift = minuteResult + presenter.draft.shift % 1440;
            } else {
                presenter.draft.shift = minuteResult;
            }
            reminder.duration = presenter.draft.shift;
        }

        // In mode 0 the tense position is stored in reminder.endMinutes, so that field holds an
        // index here, not a time of day.
        if (tenseSpinner != null) {
            final int when = tenseSpinner.getSelectedItemPosition();
            presenter.draft.when = when;
            presenter.draft.reminder.endMinutes = when;
        }

        // The border position is likewise stored in reminder.offsetMode, with a per-mode copy kept
        // in draft.border.
        if (borderSpinner != null) {
            final int border = borderSpinner.getSelectedItemPosition();
            presenter.draft.border = border;
            presenter.draft.reminder.offsetMode = border;
        }

        // Both interval fields are read together into one minute count, passing 24, and stored as
        // the reminder's duration.
        if (intervalHourEdit != null && intervalMinuteEdit != null) {
            final int interval = ReminderHelper.adjustMinutesField(intervalHourEdit,
                    intervalMinuteEdit, false, 24);
            presenter.draft.interval = interval;
            presenter.draft.reminder.duration = interval;
        }

        // The count is capped at |end - start| * 60 / 10. Example: start 480 and end 600 give 720,
        // so an entry of 1000 is lowered to 720 and the field is rewritten; equal start and end
        // cap it at 0.
        if (approxTimesEdit != null) {
            final int times = ReminderHelper.adjustNumberField(approxTimesEdit, false), fixedTimes;
            final TimerSchedule reminder = presenter.draft.reminder;
            fixedTimes = Math.min(Math.abs(reminder.endMinutes - reminder.startMinutes) * 60 /
                    10, times);
            if (times != fixedTimes) {
                presenter.draft.times = fixedTimes;
                presenter.draft.reminder.duration = fixedTimes;
                approxTimesEdit.setText(String.valueOf(fixedTimes));
            } else {
                presenter.draft.times = times;
                presenter.draft.reminder.duration = times;
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        return presenter.isAvailable(1);
    }

    @Override
    public final void onRelease() {
        // The stage value is set before the presenter is destroyed.
        lifecycleStage = 3;
        presenter.onDestroy();
    }

    @Override
    public final void fillViews() {
        final ReminderDraft draft = presenter.draft;
        final TimerSchedule reminder = draft.reminder;
        switch (reminder.mode) {
            case 0: {
                if (reminder.current.flags == 0) {
                    if (allocHourEdit != null) {
                        // Inverse of refresh(): duration holds total minutes. Example: 1630 shows as
                        // day 1, hour 3, minute 10.
                        allocHourEdit.setText(String.valueOf(reminder.duration % 1440 / 60));
                    }
                    if (allocMinuteEdit != null) {
                        allocMinuteEdit.setText(String.valueOf(draft.reminder.duration % 60));
                    }
                    if (borderSpinner != null) {
                        borderSpinner.setSelection(draft.reminder.offsetMode);
                    }
                } else if (this.timeField != null) {
                    timeField.setText(NotificationHelper.formatDateTime(reminder, true));
                }
                // Both mode 0 variants show whole days from duration / 1440; for 1630 that is 1.
                if (dayEdit != null) {
                    dayEdit.setText(String.valueOf(draft.reminder.duration / 1440));
                }
                if (tenseSpinner != null) {
                    tenseSpinner.setSelection(draft.reminder.endMinutes);
                }
            }
            break;
            case 1: {
                if (timeField != null) {
                    timeField.setText(NotificationHelper.formatDateTime(reminder, true));
                }
            }
            break;
            case 2: {
                if (startTimeRangeView != null) {
                    startTimeRangeView.setText(NotificationHelper.formatDateTime(reminder, true));
                }
                if (endTimeRangeView != null) {
                    // endMinutes is minutes since midnight here, split into hour and minute; 1050
                    // shows as 17:30.
                    final int endTime = draft.reminder.endMinutes;
                    endTimeRangeView.setText(BidiFormatter
                            .formatTimeOfDay(endTime / 60, endTime % 60, true));
                }
                if (intervalHourEdit != null) {
                    // The interval is split without wrapping at a day; 90 shows as hour 1, minute
                    // 30.
                    intervalHourEdit.setText(String.valueOf(draft.reminder.duration / 60));
                }
                if (intervalMinuteEdit != null) {
                    intervalMinuteEdit.setText(String.valueOf(draft.reminder.duration % 60));
                }
            }
            break;
            case 3:
                if (startTimeRangeView != null) {
                    startTimeRangeView.setText(NotificationHelper.formatDateTime(reminder, true));
                }
                if (endTimeRangeView != null) {
                    final int endTime = draft.reminder.endMinutes;
                    endTimeRangeView.setText(BidiFormatter
                            .formatTimeOfDay(endTime / 60, endTime % 60, true));
                }
                if (approxTimesEdit != null) {
                    // In mode 3 the duration field holds the approximate count, not minutes.
                    approxTimesEdit.setText(String.valueOf(draft.reminder.duration));
                }
                break;
        }
    }

    @Override
    public final void applyToView(final TextView v) {
        // An editor action first commits and normalises all fields. It then moves focus forward:
        // interval hour to interval minute, day to hour in the countdown variant, and hour to
        // minute. Any other field, or the day field without an hour field, hides the keyboard
        // instead.
        refresh();
        if (v == intervalHourEdit) {
            if (intervalHourEdit != null) {
                intervalHourEdit.clearFocus();
            }
            if (intervalMinuteEdit != null) {
                intervalMinuteEdit.requestFocus();
            }
        } else if (v == dayEdit) {
            if (allocHourEdit != null) {
                if (dayEdit != null) {
                    dayEdit.clearFocus();
                }
                if (allocHourEdit != null) {
                    allocHourEdit.requestFocus();
                }
            } else {
                dismiss();
            }
        } else if (v == allocHourEdit) {
            if (allocHourEdit != null) {
                allocHourEdit.clearFocus();
            }
            if (allocMinuteEdit != null) {
                allocMinuteEdit.requestFocus();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public final void refreshHeader() {
        final ReminderDraft draft = presenter.draft;

        // Rebuilds the whole form from the draft: title, time blocks, then the other settings
        // rows.
        toggleScrim();

        if (inputField != null) {
            inputField.setText(draft.reminder.title);
        }
        inflateTimeBlocks();
        updateStrengthView();
        updateVibrateSwitch();
        updateSoundField();
        updateCaptchaField();
        updateCaptchaComplexity();
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        // After the base class handles the toggle, the keyboard is moved or hidden.
        dismiss();
    }

    @Override
    public final void onClick(final View v) {
        // The keyboard is dealt with before any dialog or editor is opened, whichever view was
        // clicked.
        dismiss();
        switch (v.getId()) {
            case R.id.sound_field:
                presenter.openEditor();
                break;
            case R.id.start_time_range_field:
                final TimerSchedule reminder = presenter.draft.reminder;
                // The picker opens at the reminder's current hour and minute; the other arguments
                // are passed unchanged.
                final PlannerView dialogManager = m_2.Q();
                PlannerView.PlannerViewDefaults
                        .showEventSlot(dialogManager, 6, 1, reminder.getHour(),
                                reminder.getMinute(), m_2.E0().getTagLine(), 0, 0, 96);
                break;
            case R.id.end_time_range_field:
                presenter.showDuration();
                break;
            case R.id.time_field:
                presenter.showPlaybackNotice();
                break;
            case R.id.captcha_field:
                presenter.reloadState();
                break;
        }
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        // Only the kind spinner is handled, and only when the position differs from the current
        // mode, so re-selecting the same kind or restoring the selection changes nothing.
        final Integer parentId = parent == null ? null : parent.getId();
        if (parentId != null && parentId == R.id.rem_kind_spinner &&
                presenter.draft.reminder.mode != position) {
            TaskUtils.getSnackPresenter().hideSnack();
            // Commits edits from the old mode's views before setMode and the rebuild throw those
            // views away.
            final SyncView fragment = presenter.getAttachedView();
            if (fragment != null) {
                fragment.refresh();
            }
            presenter.draft.reminder.setMode(position);

            // A value of -1 in a draft field means the mode has not been visited yet. The first
            // visit seeds a default; later visits copy the remembered value back into the shared
            // reminder fields, which the other modes overwrite.
            switch (position) {
                case 0:
                    if (presenter.draft.shift == -1) {
                        // The countdown variant starts 5 minutes out; the time-field variant
                        // starts at 0.
                        presenter.draft.shift = presenter.draft.reminder.current.flags == 0
                                ? 5
                                : 0;
                        presenter.draft.reminder.duration = presenter.draft.shift;
                    } else {
                        presenter.draft.reminder.duration = presenter.draft.shift;
                    }
                    if (presenter.draft.when == -1) {
                        presenter.draft.when = 0;
                        presenter.draft.reminder.endMinutes = presenter.draft.when;
                        presenter.draft.border = 0;
                        presenter.draft.reminder.offsetMode = presenter.draft.border;
                    } else {
                        presenter.draft.reminder.endMinutes = presenter.draft.when;
                        presenter.draft.reminder.offsetMode = presenter.draft.border;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if (presenter.draft.interval == -1) {
                        presenter.draft.interval = 1;
                        presenter.draft.reminder.duration = presenter.draft.interval;
                    } else {
                        presenter.draft.reminder.duration = presenter.draft.interval;
                    }
                    // Without a remembered end, flags == 0 takes the end from id2; otherwise it is
                    // the next full hour after the start, capped at 1440. Start 545 gives (9 + 1)
                    // * 60 = 600, and start 1400 gives 1440.
                    if (presenter.draft.endTime == -1) {
                        final TimerSchedule reminder = presenter.draft.reminder;
                        final BaseItem endItem = reminder.current;
                        if (endItem.flags == 0) {
                            reminder.endMinutes = (int) endItem.id2;
                        } else {
                            reminder.endMinutes =
                                    Math.min((reminder.startMinutes / 60 + 1) * 60, 1440);
                        }
                        presenter.draft.endTime = presenter.draft.reminder.endMinutes;
                    } else {
                        presenter.draft.reminder.endMinutes = presenter.draft.endTime;
                    }
                    break;
                case 3:
                    if (presenter.draft.times == -1) {
                        presenter.draft.times = 1;
                        presenter.draft.reminder.duration = presenter.draft.times;
                    } else {
                        presenter.draft.reminder.duration = presenter.draft.times;
                    }
                    // Modes 2 and 3 share draft.endTime, so an end chosen in one is reused by the
                    // other.
                    if (presenter.draft.endTime == -1) {
                        final TimerSchedule reminder = presenter.draft.reminder;
                        final BaseItem endItem = reminder.current;
                        if (endItem.flags == 0) {
                            reminder.endMinutes = (int) endItem.id2;
                        } else {
                            reminder.endMinutes =
                                    Math.min((reminder.startMinutes / 60 + 1) * 60, 1440);
                        }
                        presenter.draft.endTime = presenter.draft.reminder.endMinutes;
                    } else {
                        presenter.draft.reminder.endMinutes = presenter.draft.endTime;
                    }
                    break;
            }
            // The blocks are rebuilt through the attached view after the draft is updated, then
            // the presenter's checkPending runs.
            final SyncView fragment2 = presenter.getAttachedView();
            if (fragment2 != null) {
                fragment2.inflateTimeBlocks();
            }
            presenter.checkPending();
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        // The toolbar title depends on whether the draft is timed; only an untimed draft shows the
        // toolbar switch and makes this fragment its listener.
        setMenuVisibility(true);
        final MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.setCurrentForm(getIndex());
            mainActivity.setToolbarTitle(presenter.draft.isTimed()
                    ? m_2.E0().getZipText() : m_2.E0().getDetailText());
            mainActivity.refreshActionBar(getIndex());
        }

        if (!presenter.draft.isTimed()) {
            if (toolbarSwitch != null) {
                toolbarSwitch.setVisibility(View.VISIBLE);
            }
            toggleScrim();
            if (toolbarSwitch != null) {
                toolbarSwitch.setOnCheckedChangeListener(this);
            }
        }

        // The presenter callback runs 300 ms after activation rather than immediately.
        TaskUtils.getCallbackManager().postDelayed(300L, presenterCallback);
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Delete on an empty field moves focus to the previous field: hour to day, minute to hour,
        // interval minute to interval hour. Returning false leaves the key event unconsumed, so
        // the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
                if (v == allocHourEdit) {
                    v.clearFocus();
                    if (dayEdit != null) {
                        dayEdit.requestFocus();
                    }
                } else if (v == allocMinuteEdit) {
                    v.clearFocus();
                    if (allocHourEdit != null) {
                        allocHourEdit.requestFocus();
                    }
                } else if (v == intervalMinuteEdit) {
                    v.clearFocus();
                    if (intervalHourEdit != null) {
                        intervalHourEdit.requestFocus();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final BasePresenter<?, ?> getPresenter() {
        return presenter;
    }

    /** A repeating reminder is saved only in the pro version. */
    @Override
    public final boolean needsPro() {
        return presenter.draft.reminder.isRepeatMode();
    }
}
