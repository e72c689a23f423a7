/*
 * Keeps the choices for clearing the schedule in the CLEAR_SCH_PRES presenter's state and shows
 * them in a custom dialog view. onCreate builds a fresh state only on first creation.
 * onCreateDialog finds the fields and attaches itself, and refreshHeader copies the state into the
 * fields. Clicks open the date or category pickers, while checkbox changes write straight back to
 * the state. The view is detached on dismiss.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.format.DateFormatHelper;
import app.presenter.ClearScheduleState;
import app.presenter.DetailPresenter;
import app.presenter.ReminderHelper;
import app.schedule.EntryList;
import app.ui.handlers.ClearScheduleAction;

import org.joda.time.LocalDate;

import view.Loadable;

import materialdialog.DialogBuilder;

/**
 * Clears scheduled acts over a day or a range of days, timed and/or all-day ones, in the chosen
 * categories of LIST (all at the start). The choice lives in CLEAR_SCH_PRES; ClearScheduleAction
 * removes the acts. Dates come back from PickDateDialog with TYPE PICK_TYPE.
 */
public final class ClearScheduleDialog extends DialogFragment
        implements Loadable, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** PICK_DATE_VIEW type of this dialog's dates: MODE 0 the first day, 1 the last. */
    public static final int PICK_TYPE = 58;

    public DetailPresenter presenter;
    public TextView dateFromField;
    public TextView dateToField;
    public TextView catsField;
    public CheckBox timedCheck;
    public CheckBox allDayCheck;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (DetailPresenter) AppContext.presenters().get("CLEAR_SCH_PRES", null);
        // On recreation the presenter keeps its earlier state, so the user's choices survive. A
        // new state starts with every category from LIST selected, today as the first day, no last
        // day and both kinds of act checked.
        if (savedInstanceState == null) {
            final EntryList cats = ReminderHelper.readValue("LIST", requireArguments());
            final int[] ids = new int[cats.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = cats.get(i).id;
            }
            presenter.state = new ClearScheduleState(cats, new LocalDate(), null, true, true, ids);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.clear_schedule);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_delete, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_clear_schedule, true);
        builder.positiveText(R.string.clear);
        builder.negativeText(R.string.cancel);
        builder.callback = new ClearScheduleAction(this);
        final Dialog dialog = builder.build();

        // The custom view exists only after build, so the fields are looked up here.
        final View view = builder.customView;
        dateFromField = view.findViewById(R.id.clear_date_from);
        dateToField = view.findViewById(R.id.clear_date_to);
        catsField = view.findViewById(R.id.clear_cats_field);
        timedCheck = view.findViewById(R.id.clear_timed);
        allDayCheck = view.findViewById(R.id.clear_all_day);
        dateFromField.setOnClickListener(this);
        dateToField.setOnClickListener(this);
        catsField.setOnClickListener(this);
        presenter.attachView(this);
        refreshHeader();
        // The checkbox listeners are attached after the first refresh, so the initial setChecked
        // calls do not reach onCheckedChanged.
        timedCheck.setOnCheckedChangeListener(this);
        allDayCheck.setOnCheckedChangeListener(this);
        return dialog;
    }

    @Override
    public void refreshHeader() {
        final ClearScheduleState state = presenter.state;
        dateFromField.setText(DateFormatHelper.INSTANCE.formatDate(state.dateFrom));
        // A null last day shows the end-date label instead of a date.
        dateToField.setText(state.dateTo != null
                ? DateFormatHelper.INSTANCE.formatDate(state.dateTo) : getString(R.string.end_date));
        // Two numbers go into the text, such as 3 and 7: how many categories are chosen and how
        // many there are.
        catsField.setText(getString(R.string.cats_selected, state.catIds.length, state.cats.size()));
        timedCheck.setChecked(state.clearTimed);
        allDayCheck.setChecked(state.clearAllDay);
    }

    @Override
    public void onClick(final View v) {
        final ClearScheduleState state = presenter.state;
        switch (v.getId()) {
            case R.id.clear_date_from:
                // MODE 0 of PICK_TYPE, so the answer sets the first day.
                androidx.activity.m_2.Q().showInterval(PICK_TYPE, 0, state.dateFrom, null, -1L, -1L);
                break;
            // With no last day yet, the picker opens on the first day. The lower bound is the
            // start of the first day in the device's zone, in millis.
            case R.id.clear_date_to:
                // The last day is no earlier than the first.
                androidx.activity.m_2.Q().showInterval(PICK_TYPE, 1,
                        state.dateTo != null ? state.dateTo : state.dateFrom,
                        getString(R.string.end_date),
                        state.dateFrom.toDateTimeAtStartOfDay().getMillis(), -1L);
                break;
            case R.id.clear_cats_field:
                // The currently chosen category ids are handed over for the picker.
                androidx.activity.m_2.Q().showIds(state.catIds);
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Only the two checkboxes register this listener, so any button other than timedCheck is
        // taken as the all-day one.
        if (button == timedCheck) {
            presenter.state.clearTimed = isChecked;
        } else {
            presenter.state.clearAllDay = isChecked;
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The view is detached before the fragment's own dismiss handling runs.
        presenter.detachView(this);
        super.onDismiss(dialog);
    }
}
