/*
 * Task pinning uses a filter presenter from the app-wide registry, whose WeekPageState holds the
 * act, the DATE millis, the CHECKED array, a working id list and the mode's tasks. onCreate builds
 * that state only on first creation. onViewCreated creates the adapter, attaches this view and
 * refreshes. The presenter then drives the list through refreshHeader, refreshItem and
 * setSelection. Apply either copies the working ids into the open act form, or diffs them against
 * state.offsets and pins or unpins in storage.
 */
package com.brariria.timeplanner.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.TaskPinManager;
import app.presenter.FilterPresenter;
import app.presenter.ReminderHelper;
import app.presenter.ScheduleInputPresenter;
import app.presenter.WeekPageState;
import app.schedule.ActSchEntry;
import app.schedule.DataRecord;
import app.schedule.IdMultiMap;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.ui.PinTasksListAdapter;
import app.ui.handlers.PinTasksDismissListener;
import app.ui3.FilterOptionView;

import java.util.ArrayList;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Pins tasks of its category to the scheduled act ENTRY; CHECKED are the tasks pinned now and
 * ICON heads the dialog. With DATE -1 the act is the one being edited and takes the pins into its
 * form; otherwise the pins of the stored act change at once.
 */
public final class PinTasksDialog extends PinBaseDialog
        implements FilterOptionView, AppDialog.ButtonCallback {

    public FilterPresenter presenter;
    public PinTasksListAdapter adapter;
    public ListView listView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives in the registry, so the working ids survive recreation; its state is
        // rebuilt only when savedInstanceState is null.
        presenter = (FilterPresenter) AppContext.presenters().get("PIN_TASK_PRES", null);
        if (savedInstanceState == null) {
            final Bundle args = requireArguments();
            final ActSchEntry entry = ReminderHelper.getItemFromBundle("ENTRY", args);
            final long[] checked = args.getLongArray("CHECKED");
            // The same CHECKED values also go into a mutable list; onPositive reads this list back
            // as the pins to apply.
            final ArrayList<Long> ids = new ArrayList<>();
            for (final long id : checked) {
                ids.add(id);
            }
            // The tasks offered are the children of the act's mode, as returned by modeOrDefault.
            final TaskEntryList tasks = entry.modeOrDefault().children;
            // When DATE is absent it defaults to -1, which onPositive treats as the act being
            // edited.
            presenter.state = new WeekPageState(entry, args.getLong("DATE", -1L), checked, ids, tasks,
                    tasks.items);
        }
    }

    @Override
    public DialogBuilder buildDialog() {
        final DialogBuilder builder = new DialogBuilder(requireContext());
        builder.customView(R.layout.dialog_pin_entry, false);
        builder.positiveText(R.string.apply);
        builder.negativeText(R.string.cancel);
        builder.callback = this;
        return builder;
    }

    @Override
    public void onViewCreated(final View view) {
        super.onViewCreated(view);
        final Context context = requireContext();
        final DataRecord icon = (DataRecord) requireArguments().get("ICON");
        // A labelled icon record is looked up by name as a drawable in this package. getIdentifier
        // returns 0 when nothing matches, and 0 falls back to icb_tasks.
        final int iconRes = icon != null && icon.hasLabel ? context.getResources()
                .getIdentifier(icon.label, "drawable", context.getPackageName()) : 0;
        iconView.setImageDrawable(TaskUtils.getTintedDrawable(context,
                iconRes != 0 ? iconRes : R.drawable.icb_tasks, TaskUtils.iconTint));
        titleView.setText(R.string.pin_tasks);
        listView = view.findViewById(R.id.pin_list);
        adapter = new PinTasksListAdapter(presenter, (ViewGroup) view.findViewById(R.id.pin_container), listView);
        presenter.attachView(this);
        presenter.refresh();
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void refreshHeader() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshItem(final int position) {
        // A single-item refresh redraws the whole list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelection(final int position) {
        listView.setSelection(position);
    }

    /**
     * The filter-type and value callbacks do nothing in this dialog.
     */
    @Override
    public void setFilterType(final int type) {
    }

    @Override
    public void onValueChanged(final long value) {
    }

    @Override
    public void hide() {
        dismiss();
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        final WeekPageState state = presenter.state;
        // The working ids are unboxed in list order. An empty list gives an empty array: on a
        // stored act, the loop below then unpins every id in state.offsets.
        final long[] pins = new long[state.ids.size()];
        for (int i = 0; i < pins.length; i++) {
            pins[i] = state.ids.get(i);
        }
        if (state.timeMillis == -1L) {
            // The act being edited
            final ScheduleInputPresenter input = AppContext.getScheduleInputPresenter();
            if (input != null) {
                // The pins replace the form state's days field.
                input.state.days = pins;
                final Fragment form = AppContext.getNavigator().fragmentTx
                        .findFragmentByTag("ACT_SCH_INPUT_VIEW");
                if (form instanceof ActSchInputFragment) {
                    // What was typed reaches the state before refreshTasks rewrites the field from it.
                    ((ActSchInputFragment) form).refresh();
                    ((ActSchInputFragment) form).refreshTasks();
                }
            }
            return;
        }
        // A stored act: pin the tasks added, unpin the ones taken off.
        final long actId = state.category.id;
        final ArrayList<TaskEntry> added = new ArrayList<>();
        // Only ids that are not in offsets are added, and ids the index cannot resolve are
        // skipped. Example: offsets {1, 2} and pins {2, 3} add task 3 only.
        for (final long id : pins) {
            if (!contains(state.offsets, id)) {
                final TaskEntry task = state.index.findById(id);
                if (task != null) {
                    added.add(task);
                }
            }
        }
        // The flag is true only when DATE equals today's start-of-day in UTC millis exactly.
        TaskPinManager.pinTasks(actId,
                state.timeMillis == new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis(), added);
        // With offsets {1, 2} and pins {2, 3}, id 1 is removed from IdMultiMap, and its segments
        // for this act are removed from the pin repository.
        for (final long id : state.offsets) {
            if (!contains(pins, id)) {
                IdMultiMap.remove(actId, id);
                final ArrayList<Long> acts = new ArrayList<>();
                acts.add(actId);
                TaskPinManager.getTaskPinRepo().removeSegments(acts, id);
            }
        }
        // Called once, after both the pin pass and the unpin pass.
        ReminderHelper.invalidateViews();
    }

    /**
     * This is a linear scan, so each diff pass costs pins times offsets comparisons.
     */
    public static boolean contains(final long[] ids, final long id) {
        for (final long each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Detached before the dismiss listener runs, so the presenter no longer calls into this
        // view.
        presenter.detachView(this);
        new PinTasksDismissListener(this, requireContext()).onDismiss(dialog);
        super.onDismiss(dialog);
    }
}
