/*
 * Edits a category's reminder through a working copy: presenter.state pairs the reminder passed as
 * INITIAL (primary) with a copy (secondary) that every widget reads and writes. The presenter is
 * fetched in onCreate, attached once the activity exists, detached with the view and ended in
 * onRelease. The kind spinner switches the copy between kinds 0 and 1, and a time field is
 * inflated only for kind 1. state.index keeps the last time of day, so it comes back after a
 * switch to kind 0 and back. Typed text reaches the copy only through refresh, which runs before
 * state is saved, on a kind change and when the field is applied.
 */
package com.brariria.timeplanner.view.fragments.inputs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.format.BidiFormatter;
import app.parcel2.TaskParcel;
import app.presenter.BasePresenter;
import app.presenter.ItemState;
import app.presenter.ReminderCategoryPresenter;
import app.schedule.DailyTimeEntry;
import app.util3.KeyboardUtils;

/**
 * Input screen for the reminder of a category (REM_CAT_INPUT_VIEW). Kind 0 reminds when the
 * category's activity is completed, kind 1 at a time of day. INITIAL is the reminder to edit,
 * TAGS the suggestions for its text.
 */
public final class RemCatInputFragment extends BaseRemInputFragment implements AdapterView.OnItemSelectedListener {

    public ReminderCategoryPresenter presenter;

    public Spinner kindSpinner;
    public ViewGroup timeContainer;
    public TextView timeField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (ReminderCategoryPresenter) m_2.o0().get("REM_CAT_INPUT_PRES", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_input_rem_cat, container, false);
        rootView = view;
        super.onCreateView(inflater, container, savedInstanceState);
        kindSpinner = (Spinner) view.findViewById(R.id.rem_kind_spinner);
        // Spinner positions follow the order of rem_cat_kind_entries, and onItemSelected stores
        // the position itself as the kind, so entry 0 has to mean kind 0 and entry 1 kind 1.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_item,
                view.getResources().getTextArray(R.array.rem_cat_kind_entries));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(adapter);
        timeContainer = (ViewGroup) view.findViewById(R.id.time_container);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView(this);
        final MainActivity mainActivity = getMainActivity();
        toolbarSwitch = mainActivity == null ? null : mainActivity.toolbarSwitch;

        final TaskParcel initial = (TaskParcel) requireArguments().getParcelable("INITIAL");
        final DailyTimeEntry reminder = initial == null ? null : initial.data;
        // A restore pairs the reminder with the copy saved in onSaveInstanceState.
        final TaskParcel current = savedInstanceState == null ? null
                : (TaskParcel) savedInstanceState.getParcelable("CURRENT");
        // With nothing saved, ItemState builds the copy from the reminder and 2. After a restore,
        // the copy saved under CURRENT is used instead, so edits not yet kept survive a recreation
        // of the screen.
        presenter.state = current == null ? new ItemState(reminder, 2) : new ItemState(reminder, current.data);
        // The copy is of this category's reminder: unchanged, it equals the reminder and leaves with no discard.
        presenter.state.secondary.category = reminder.category;

        // The selection is set before this fragment becomes the listener. If the spinner later
        // reports this same position, onItemSelected finds the kind unchanged and does nothing.
        kindSpinner.setSelection(presenter.state.secondary.kind);
        refreshHeader();
        super.bindListeners();
        kindSpinner.setOnItemSelectedListener(this);
        kindSpinner.setOnTouchListener(this);
        // Runs last, so the toolbar and its switch are set up only after every field shows the
        // state.
        onActivate();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // refresh runs first so that text typed since the last refresh is in the copy saved under
        // CURRENT.
        refresh();
        outState.putParcelable("CURRENT", new TaskParcel(presenter.state.secondary));
    }

    @Override
    public int getIndex() {
        return 8;
    }

    @Override
    public BasePresenter<?, ?> getPresenter() {
        return presenter;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        setMenuVisibility(true);
        final MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            // The activity gets this form's index, 8, both for the current form and for the action
            // bar, and the toolbar gets the category reminder title.
            mainActivity.setCurrentForm(getIndex());
            mainActivity.setToolbarTitle(getText(R.string.rem_cat_t));
            mainActivity.refreshActionBar(getIndex());
        }
        if (toolbarSwitch != null) {
            toolbarSwitch.setVisibility(View.VISIBLE);
        }
        // The switch is made visible and the scrim toggled before this fragment becomes the
        // switch's listener.
        toggleScrim();
        if (toolbarSwitch != null) {
            toolbarSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onRelease() {
        lifecycleStage = 3;
        presenter.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return presenter.isAvailable(1);
    }

    /** Shows the time field for kind 1 only. */
    public void inflateTimeBlock() {
        // Clearing the container and timeField first means that after a switch to kind 0 no time
        // field is left, and updateTimeField then does nothing.
        timeContainer.removeAllViews();
        timeField = null;
        if (presenter.state.secondary.kind == 1) {
            getLayoutInflater().inflate(R.layout.block_time_field, timeContainer);
            timeField = (TextView) timeContainer.findViewById(R.id.time_field);
            timeField.setOnClickListener(this);
            updateTimeField();
        }
    }

    public void updateTimeField() {
        if (timeField != null) {
            final DailyTimeEntry reminder = presenter.state.secondary;
            // Reads the hour and minute from the copy, not from the reminder being edited, so the
            // field shows the time chosen so far.
            timeField.setText(BidiFormatter.formatTimeOfDay(reminder.getHour(), reminder.getMinute(), true));
        }
    }

    @Override
    public void refreshHeader() {
        toggleScrim();
        if (inputField != null) {
            inputField.setText(presenter.state.secondary.title);
        }
        inflateTimeBlock();
        updateStrengthView();
        updateVibrateSwitch();
        updateSoundField();
        updateCaptchaField();
        updateCaptchaComplexity();
        if (volumeGradualProgress != null) {
            volumeGradualProgress.setProgressValue(presenter.state.secondary.getSpanMinutes());
        }
    }

    /** Takes the typed text into the edited reminder. */
    @Override
    public void refresh() {
        if (inputField != null) {
            final String text = inputField.getText().toString();
            // An empty field keeps a reminder with no title at null, so an unchanged copy equals it.
            presenter.state.secondary.title = text.isEmpty() && presenter.state.primary.title == null ? null : text;
        }
    }

    /** The time picker's result: the view refreshes its time field. */
    public void update() {
        // For example, if the picker leaves minuteOfDay at 450, index becomes 450. A later switch
        // to kind 0 and back to kind 1 puts 450 back into minuteOfDay.
        presenter.state.index = presenter.state.secondary.minuteOfDay;
        updateTimeField();
    }

    @Override
    public void dismiss() {
        if (inputField != null) {
            KeyboardUtils.hideKeyboard(inputField.getContext(), inputField);
        }
    }

    @Override
    public void applyToView(final TextView view) {
        refresh();
        dismiss();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        dismiss();
    }

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden before any field's action opens something else over the form.
        dismiss();
        switch (v.getId()) {
            case R.id.sound_field:
                presenter.openEditor();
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
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ItemState state = presenter.state;
        // The guard turns a repeated report of the current kind into a no-op, so the copy's time
        // and the time block are left alone.
        if (state.secondary.kind != position) {
            // The typed text is taken into the copy before the kind and the time block change.
            refresh();
            state.secondary.kind = position;
            // Kind 1 comes back to the time chosen before, or the time the reminder had.
            if (position == 1 && state.index != -1) {
                // When index is -1, no time has been recorded, and minuteOfDay keeps the value it
                // already has.
                state.secondary.minuteOfDay = state.index;
            }
            inflateTimeBlock();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
