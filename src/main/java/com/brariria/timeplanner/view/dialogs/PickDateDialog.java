/*
 * Shows either a calendar (when DAY is above zero) or month and year spinners, and on OK turns the
 * visible picker into a LocalDate for applyDate. applyDate first handles copying or moving an
 * ENTRY (MODE 6 to 9); otherwise it picks the presenter for TYPE from AppContext, writes the date
 * into its state and redraws its view, dropping the date when no such presenter is found.
 * applyDate, applyToEntry and update are static and read everything from their arguments, and
 * PickTimeDialog reuses update.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.ActivityLogService;
import app.export.ScheduleController;
import app.presenter.ActLogInputPresenter;
import app.presenter.BasePresenter;
import app.presenter.ClearScheduleState;
import app.presenter.DetailPresenter;
import app.presenter.ItemEditPresenter;
import app.presenter.ItemUpdater;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.presenter.ScheduleInputPresenter;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.ReminderEntry;
import app.ui3.BaseTaskView;
import app.ui3.CalendarView;
import app.ui3.TaskActions;

import java.text.DateFormatSymbols;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import view.Loadable;

/**
 * Picks a day (YEAR, MONTH, DAY), a month (YEAR, MONTH) or a year (YEAR alone) between MINIMUM and
 * MAXIMUM (millis, -1 for none). TYPE names who asks and MODE which date: TYPE 4 scheduled act, 7
 * simple reminder, 9 logged act with MODE 3 or 4 the (first) date and 5 the last date; TYPE 10
 * the day the schedule shows; ClearScheduleDialog.PICK_TYPE its first (0) and last (1) day. MODE 6
 * and 7 copy and move the scheduled act ENTRY of day DATE to the picked day, 8 and 9 move and copy
 * the logged act ENTRY.
 */
public final class PickDateDialog extends DialogFragment implements AppDialog.ButtonCallback {

    /**
     * All three are set in onCreateDialog; onPositive reads datePicker's visibility to learn which
     * layout was built, so the lookups must succeed before OK is pressed.
     */
    public DatePicker datePicker;
    public NumberPicker monthPicker;
    public NumberPicker yearPicker;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        // today is used only as the default year when YEAR is absent.
        final LocalDate today = new LocalDate();
        final int year = args.getInt("YEAR", today.getYear());
        // MONTH and DAY are 1-based; 0 means "not asked": DAY 0 switches to the spinners, and
        // MONTH 0 then also hides the month spinner, leaving a year alone.
        final int month = args.getInt("MONTH", 0);
        final int day = args.getInt("DAY", 0);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = args.getString("TITLE");
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_date, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_pick_date, false);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        final AppDialog dialog = builder.build();

        final View view = builder.customView;
        datePicker = view.findViewById(R.id.date_picker);
        monthPicker = view.findViewById(R.id.month_picker);
        yearPicker = view.findViewById(R.id.year_picker);
        // A day is asked, so the month/year row is hidden and the calendar shows.
        if (day > 0) {
            view.findViewById(R.id.month_year_container).setVisibility(View.GONE);
            final long min = args.getLong("MINIMUM", -1L);
            final long max = args.getLong("MAXIMUM", -1L);
            // Only positive bounds are applied, so the -1 default (or 0) leaves that side open.
            if (min > 0) {
                // The minimum is moved to the start of MINIMUM's local day, so the whole first day
                // stays pickable.
                datePicker.setMinDate(new LocalDate(min).toDateTimeAtStartOfDay().getMillis());
            }
            if (max > 0) {
                // The maximum becomes the last millisecond of MAXIMUM's day: the start of the next
                // day minus 1, e.g. any MAXIMUM during a day gives 23:59:59.999 of that day.
                datePicker.setMaxDate(new LocalDate(max).plusDays(1).toDateTimeAtStartOfDay().getMillis() - 1);
            }
            // A non-null savedInstanceState means the dialog was recreated; writing the arguments
            // again would replace the date the user had turned to.
            if (savedInstanceState == null) {
                // DatePicker months are 0-based while MONTH is 1-based, hence month - 1.
                datePicker.updateDate(year, month - 1, day);
            }
        } else {
            datePicker.setVisibility(View.GONE);
            // Values 1 to 12 match Joda months in onPositive; getMonths can return 13 names, so
            // the list is cut to 12.
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            monthPicker.setDisplayedValues(java.util.Arrays.copyOf(new DateFormatSymbols().getMonths(), 12));
            // In year-only mode the month spinner is hidden but still set to 1, so onPositive
            // yields the first of January of that year.
            monthPicker.setVisibility(month > 0 ? View.VISIBLE : View.GONE);
            // The spinners keep a fixed range; MINIMUM and MAXIMUM apply only to the calendar.
            yearPicker.setMinValue(1900);
            yearPicker.setMaxValue(2100);
            if (savedInstanceState == null) {
                // Math.max keeps a MONTH of 0 inside the 1..12 range.
                monthPicker.setValue(Math.max(month, 1));
                yearPicker.setValue(year);
            }
        }
        return dialog;
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        // Spinner mode always yields day 1, e.g. year Y and month 5 give the first of May of Y.
        final LocalDate date = datePicker.getVisibility() == View.VISIBLE
                ? new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())
                : new LocalDate(yearPicker.getValue(), monthPicker.getValue(), 1);
        applyDate(requireArguments(), date);
    }

    /** Gives the picked day to what asked for it. */
    public static void applyDate(final Bundle args, final LocalDate date) {
        final int type = args.getInt("TYPE");
        final int mode = args.getInt("MODE");
        // Moving or copying an entry takes precedence over TYPE, but only when ENTRY is present;
        // without it the TYPE switch runs.
        if (mode >= 6 && mode <= 9 && args.containsKey("ENTRY")) {
            applyToEntry(args, mode, date);
            return;
        }
        switch (type) {
            case 4: {
                final ScheduleInputPresenter presenter = AppContext.getScheduleInputPresenter();
                if (presenter == null) {
                    return;
                }
                // MODE 5 is the last date; every other mode sets the start date.
                if (mode == 5) {
                    presenter.state.end.setEndDate(date);
                } else {
                    presenter.state.end.setStartDate(date);
                }
                // The form is found by its fragment tag and told only when it is an
                // ActSchInputFragment.
                final Fragment form = AppContext.getNavigator().fragmentTx.findFragmentByTag("ACT_SCH_INPUT_VIEW");
                if (form instanceof ActSchInputFragment) {
                    ((ActSchInputFragment) form).onDatesChanged();
                }
                return;
            }
            case 7: {
                // The cast assumes the simple-reminder presenter is an ItemEditPresenter.
                final ItemEditPresenter presenter = (ItemEditPresenter) PickItemDialog.reminderPresenter(7);
                if (presenter == null) {
                    return;
                }
                final ReminderEntry edited = presenter.state.edited;
                if (mode == 5) {
                    // endMillis is the day after the last one.
                    edited.state.endMillis = date.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
                } else {
                    // The start is stored as the LocalDate itself, unlike the end, which is kept
                    // in UTC millis.
                    edited.state.startDate = date;
                }
                // update pulls the typed fields into the entry, then redraws the header with the
                // new date.
                update(presenter);
                return;
            }
            case 9: {
                final ActLogInputPresenter presenter = AppContext.getActLogInputPresenter();
                if (presenter == null) {
                    return;
                }
                if (mode == 5) {
                    presenter.model.edited.setEndDate(date);
                } else {
                    presenter.model.edited.setDate(date);
                }
                final TaskActions view = presenter.getView();
                if (view != null) {
                    view.refresh(); // the typed value (a length, a quantity) is kept, not refilled
                    view.onDateChanged();
                }
                return;
            }
            case 10: {
                final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                // A missing presenter or view both leave the schedule as it is.
                final CalendarView view = presenter != null ? presenter.getView() : null;
                if (view != null) {
                    view.showDate(date);
                }
                return;
            }
            case ClearScheduleDialog.PICK_TYPE: {
                final DetailPresenter presenter = (DetailPresenter) AppContext.presenters().peek("CLEAR_SCH_PRES");
                if (presenter == null) {
                    return;
                }
                final ClearScheduleState state = presenter.state;
                // MODE 0 sets the first day and drops a last day that now lies before it, e.g. a
                // last day of the 5th is cleared when the 10th is picked as first.
                if (mode == 0) {
                    state.dateFrom = date;
                    if (state.dateTo != null && state.dateTo.isBefore(date)) {
                        state.dateTo = null;
                    }
                } else {
                    // The last day is kept only when strictly after dateFrom; picking the same day
                    // or an earlier one sets it to null.
                    state.dateTo = date.isAfter(state.dateFrom) ? date : null;
                }
                final Loadable view = presenter.getView();
                if (view != null) {
                    view.refreshHeader();
                }
                return;
            }
        }
    }

    /** Copies (6, 9) or moves (7, 8) a scheduled (6, 7) or logged (8, 9) act to date. */
    public static void applyToEntry(final Bundle args, final int mode, final LocalDate date) {
        // MODE 6 and 7 are scheduled acts, 8 and 9 logged acts.
        if (mode <= 7) {
            final ActSchEntry entry = ReminderHelper.readEntry("ENTRY", args);
            if (mode == 6) {
                // The copy's id is set to -1 before saving, so it does not carry the original's
                // id.
                final ActSchEntry copy = entry.copy();
                copy.id = -1L;
                copy.setStartDate(date);
                ScheduleController.saveItem(copy);
            } else {
                entry.setStartDate(date);
                // A move changes the read entry in place and hands it to the model with its own
                // kind.
                ReminderHelper.getActSchModel().updateItem(entry, entry.kind, ItemUpdater.INSTANCE);
            }
        } else {
            final ActLogEntry entry = ReminderHelper.getEntry("ENTRY", args);
            if (mode == 9) {
                final ActLogEntry copy = entry.copy();
                copy.id = -1L;
                copy.setDate(date);
                // Logged copies go through cacheActivity and moves through updateActivityCache.
                ActivityLogService.cacheActivity(copy);
            } else {
                entry.setDate(date);
                ActivityLogService.updateActivityCache(entry);
            }
        }
        // After any copy or move, the schedule view is refreshed when its presenter exists.
        final SchedulePresenter schedule = AppContext.getSchedulePresenter();
        if (schedule != null) {
            schedule.refreshView(3);
        }
    }

    /** Redraws a form after a value of its entry changed. */
    public static void update(final BasePresenter presenter) {
        // The cast assumes the presenter's view is a BaseTaskView; a null view skips the redraw.
        final BaseTaskView view = (BaseTaskView) presenter.getView();
        if (view != null) {
            view.refresh(); // the typed fields (an interval) reach the entry before it is shown again
            view.refreshHeader();
        }
    }
}
