/*
 * Builds a multi-choice list of the calendars read from the calendar provider, with an empty-state
 * view shown when there are none. The adapter is given the list and the positive button, and
 * updateButtonState sets that button's first state. ImportCalendarAction is handed this fragment,
 * whose public adapter field holds the calendars.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.schedule.CalendarInfo;
import app.ui.CalendarImportAdapter;
import app.ui.handlers.ImportCalendarAction;

import java.util.ArrayList;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Lists the device calendars; the checked ones are imported as scheduled acts by
 * ImportCalendarAction. The import button is enabled while at least one is checked.
 */
public final class ImportCalendarDialog extends DialogFragment {

    public CalendarImportAdapter adapter;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.import_calendar);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_file_import, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_import_calendar, false);
        builder.positiveText(R.string.import_events);
        builder.negativeText(R.string.cancel);
        builder.callback = new ImportCalendarAction(this);
        final AppDialog dialog = builder.build();

        final ListView list = builder.customView.findViewById(R.id.import_calendar_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The ListView shows this view whenever the adapter has no rows, for example when
        // loadCalendars returns an empty list.
        list.setEmptyView(builder.customView.findViewById(R.id.import_calendar_empty));
        adapter = new CalendarImportAdapter(loadCalendars(context), list,
                dialog.getActionButton(AppDialog.POSITIVE));
        adapter.updateButtonState();
        return dialog;
    }

    /** The calendars the calendar provider holds; none when it cannot be read. */
    public static ArrayList<CalendarInfo> loadCalendars(final Context context) {
        final ArrayList<CalendarInfo> calendars = new ArrayList<>();
        // Queries every calendar with no selection or sort order; try-with-resources closes the
        // cursor even when reading it throws.
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CalendarInfo.CALENDAR_COLUMNS, null, null, null)) {
            // query may return null, and in that case the loop never runs.
            while (c != null && c.moveToNext()) {
                calendars.add(new CalendarInfo(c));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return calendars;
    }
}
