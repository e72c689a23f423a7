/*
 * Builds a list dialog of the tutorials, pairing each preference in TUTORIALS with the label at
 * the same index of R.array.tutorials_entries. Rows for the two logging tutorials are marked
 * unavailable while the logging module setting is off. The MODE argument picks the neutral
 * button's text, and TutorialsFaqAction, given this fragment, handles the buttons. Tapping a row
 * dismisses the dialog and hands that row's kind to m_2.D0().setSortOrder.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.MultiModeDialogFragment;

import app.prefs.PrefItem;
import app.schedule.SelectorChoice;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui.handlers.TutorialsFaqAction;
import app.ui.handlers.TutorialsListAdapter;

import java.util.ArrayList;

import materialdialog.DialogBuilder;

/**
 * Lists the tutorials (TUTORIALS_DLG); a tapped row starts that tutorial again. MODE 0 (from the
 * get-started button) offers to hide get-started, MODE 1 (from the options) opens the FAQ.
 */
public final class TutorialsDialog extends MultiModeDialogFragment implements AdapterView.OnItemClickListener {

    /** Same order as R.array.tutorials_entries. */
    public static final PrefItem.BoolPref[] TUTORIALS = {
            AppSettings.tutCreateCatsPref, AppSettings.tutManageCatsPref, AppSettings.tutImportCalendarsPref,
            AppSettings.tutCreateTasksPref, AppSettings.tutManageTasksPref, AppSettings.tutScheduleTasksPref,
            AppSettings.tutCreateSchActsPref, AppSettings.tutSchedulePref, AppSettings.tutLoggingPref,
            AppSettings.tutCreateLogActsPref, AppSettings.tutStatPref
    };

    public int mode;
    public ArrayList<SelectorChoice> items;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = getArguments();
        // With no arguments or no MODE key the mode is 1, so the neutral button shows the FAQ
        // text.
        mode = args != null ? args.getInt("MODE", 1) : 1;

        // labels[i] is read for every index of TUTORIALS, so this array must have at least that
        // many entries.
        final String[] labels = context.getResources().getStringArray(R.array.tutorials_entries);
        final boolean logging = SettingsKeys.actLoggingModule.get();
        items = new ArrayList<>(TUTORIALS.length);
        // Example: with logging off, the rows for tutLoggingPref and tutCreateLogActsPref are
        // unavailable and the other nine stay available.
        for (int i = 0; i < TUTORIALS.length; i++) {
            // The logging tutorials are dimmed while the logging module is off.
            final boolean available = logging
                    || (TUTORIALS[i] != AppSettings.tutLoggingPref && TUTORIALS[i] != AppSettings.tutCreateLogActsPref);
            items.add(new SelectorChoice(TUTORIALS[i], labels[i], available));
        }
        final ListView listView = new ListView(context);
        new TutorialsListAdapter(listView, items);
        listView.setOnItemClickListener(this);

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.tutorials_t);
        builder.customView(listView, false);
        builder.positiveText(R.string.close);
        builder.neutralText(mode == 0 ? R.string.hide : R.string.tut_faq);
        builder.callback = new TutorialsFaqAction(this);
        return builder.build();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        dismiss();
        // The position indexes items directly, because the list is built from items in the same
        // order.
        m_2.D0().setSortOrder(items.get(position).kind);
    }
}
