/*
 * Shows a TimePicker set to HOUR and MIN in the device's 12- or 24-hour format; on OK the time is
 * turned into millis of day, clamped to MINIMUM and MAXIMUM and split back into hour and minute
 * for applyTime. applyTime serves scheduled acts (4) and logged acts (9) through their own
 * presenters; every other type goes through reminderPresenter and either has minutes of day
 * written into its draft or is passed to setRange.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.ActLogInputPresenter;
import app.presenter.BasePresenter;
import app.presenter.EventEditor;
import app.presenter.ItemEditPresenter;
import app.presenter.ScheduleInputPresenter;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.ui3.TaskActions;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Picks a time of day, starting at HOUR and MIN and kept between MINIMUM and MAXIMUM (millis of
 * day, -1 for none). TYPE names the form and MODE the time: MODE 0 the reminder time (TYPE 6
 * activity, 7 simple, 39 category reminder) or the time of a logged point act (TYPE 9); MODE 1 the
 * start and MODE 2 the end of a scheduled act (4), logged act (9), simple reminder (7) or activity
 * reminder (6).
 */
public final class PickTimeDialog extends DialogFragment implements AppDialog.ButtonCallback {

    /**
     * Set in onCreateDialog and read in onPositive.
     */
    public TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getString("TITLE");
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_time_m, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_pick_time, false);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        final AppDialog dialog = builder.build();

        timePicker = builder.customView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        // On recreation the picker keeps the time the user had set instead of HOUR and MIN.
        if (savedInstanceState == null) {
            timePicker.setHour(args.getInt("HOUR"));
            timePicker.setMinute(args.getInt("MIN"));
        }
        return dialog;
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        final Bundle args = requireArguments();
        // Millis of day, e.g. 14:30 gives (14 * 60 + 30) * 60000 = 52 200 000.
        int millis = (timePicker.getHour() * 60 + timePicker.getMinute()) * 60000;
        final int min = args.getInt("MINIMUM", -1);
        final int max = args.getInt("MAXIMUM", -1);
        // Only positive bounds apply, so -1 and 0 are ignored.
        if (min > 0 && millis < min) {
            millis = min;
        }
        if (max > 0 && millis > max) {
            millis = max;
        }
        // Back to hour and minute, dropping seconds: a MAXIMUM of 52 230 000 (14:30:30) gives 870
        // minutes, so 14 and 30.
        final int minutes = millis / 60000;
        applyTime(args.getInt("TYPE"), args.getInt("MODE"), minutes / 60, minutes % 60);
    }

    /** Gives the picked time to the form that asked for it. */
    public static void applyTime(final int type, final int mode, final int hour, final int minute) {
        switch (type) {
            case 4: {
                final ScheduleInputPresenter presenter = AppContext.getScheduleInputPresenter();
                if (presenter == null) {
                    return;
                }
                final ActSchEntry end = presenter.state.end;
                // MODE 2 sets the end time; any other mode sets the start time.
                if (mode == 2) {
                    end.setEndTime(hour, minute);
                } else {
                    end.setStartTime(hour, minute);
                }
                // Times notify the form through onValueChanged, where PickDateDialog uses
                // onDatesChanged.
                final Fragment form = AppContext.getNavigator().fragmentTx.findFragmentByTag("ACT_SCH_INPUT_VIEW");
                if (form instanceof ActSchInputFragment) {
                    ((ActSchInputFragment) form).onValueChanged();
                }
                return;
            }
            case 9: {
                final ActLogInputPresenter presenter = AppContext.getActLogInputPresenter();
                if (presenter == null) {
                    return;
                }
                final ActLogEntry edited = presenter.model.edited;
                // MODE 1 sets the start time of day; every other mode sets the end time of day.
                if (mode == 1) {
                    edited.setTimeOfDay(hour, minute);
                } else {
                    edited.setEndTimeOfDay(hour, minute);
                }
                final TaskActions view = presenter.getView();
                if (view != null) {
                    view.refresh(); // the typed value (a length, a quantity) is kept, not refilled
                    view.onTimeChanged();
                }
                return;
            }
        }
        // Types other than 4 and 9 get here; a type with no reminder presenter is ignored.
        final BasePresenter presenter = PickItemDialog.reminderPresenter(type);
        if (presenter == null) {
            return;
        }
        // Minutes of day are stored, e.g. 14:30 is saved as 870.
        if (mode == 2 && type == 7) {
            ((ItemEditPresenter) presenter).state.edited.endMinute = hour * 60 + minute;
        } else if (mode != 0 && type == 6) {
            // MODE 1 is the activity reminder's start, any other non-zero mode its end.
            if (mode == 1) {
                ((EventEditor) presenter).draft.reminder.startMinutes = hour * 60 + minute;
            } else {
                ((EventEditor) presenter).draft.reminder.endMinutes = hour * 60 + minute;
            }
        } else {
            // Every remaining case goes through setRange and returns without update; only the
            // direct field writes above need the redraw.
            presenter.setRange(hour, minute);
            return;
        }
        // update pulls typed fields into the entry and redraws the form with the new time.
        PickDateDialog.update(presenter);
    }
}
