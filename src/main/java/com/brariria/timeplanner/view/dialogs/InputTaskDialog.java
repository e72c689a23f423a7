/*
 * Builds a dialog with an autocompleting title field and a priority field that cycles on each tap.
 * The priority is held in a field, saved to the instance state and restored in onCreateDialog. The
 * save button is enabled only for a non-blank title. onPositive either inserts a new TaskEntry and
 * hands its id to the open schedule and pin presenters, or finds the existing task by TID and
 * updates it. In both cases the main presenter is refreshed, and dismissal runs
 * KeyboardDismissListener.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.TaskActions;
import app.presenter.FilterPresenter;
import app.presenter.ReminderHelper;
import app.presenter.ScheduleInputPresenter;
import app.presenter.TagDialogs;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.ui.handlers.KeyboardDismissListener;

import filters.InputFilters;

import java.util.ArrayList;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Adds a task to the category PID (NEW true) or renames the task TID of that category and sets
 * its priority (NEW false, with NAME, PRIORITY and OFFSET). TAGS complete tags in the name. A new
 * task is pinned at once to the scheduled act or pin list that asked for it.
 */
public final class InputTaskDialog extends DialogFragment
        implements AppDialog.ButtonCallback, View.OnClickListener, TextWatcher {

    public AppCompatMultiAutoCompleteTextView inputView;
    public TextView priorityField;
    public AppDialog dialog;
    /**
     * Ranges from 0 to 3 and indexes task_priority_entries directly; onClick's modulo keeps it in
     * range.
     */
    public int priority;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        final boolean isNew = args.getBoolean("NEW", true);
        // A saved value wins over PRIORITY, so a priority cycled before recreation is kept; a
        // missing PRIORITY gives 0.
        priority = savedInstanceState != null
                ? savedInstanceState.getInt("PRIORITY") : args.getInt("PRIORITY");

        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(isNew ? R.string.new_task : R.string.edit_task);
        builder.icon = TaskUtils.getTintedDrawable(context, R.drawable.icb_tasks, TaskUtils.iconTint);
        builder.customView(R.layout.dialog_input_task, false);
        builder.positiveText(isNew ? R.string.add : R.string.save);
        builder.negativeText(R.string.cancel);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        builder.callback = this;
        dialog = builder.build();

        final View view = builder.customView;
        inputView = view.findViewById(R.id.input_field);
        // A missing TAGS list gives an empty completion list instead of null.
        final ArrayList<String> tags = args.getStringArrayList("TAGS");
        androidx.activity.m_2.K0(inputView, getString(R.string.type_task_hint), false, 4,
                InputFilters.TITLE_FILTERS, tags != null ? tags : new ArrayList<String>());
        // Only an edit with no saved state prefills NAME; in every other case the field keeps its
        // restored text or starts empty.
        if (savedInstanceState == null && !isNew) {
            inputView.setText(args.getString("NAME"));
            inputView.setSelection(inputView.length());
        }
        inputView.addTextChangedListener(this);
        priorityField = view.findViewById(R.id.priority_field);
        priorityField.setOnClickListener(this);
        showPriority();
        // Sets the button's first state, so an empty new task starts with the button disabled.
        afterTextChanged(inputView.getText());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("PRIORITY", priority);
    }

    @Override
    public void onDismiss(final DialogInterface d) {
        new KeyboardDismissListener(this, requireContext(), 0).onDismiss(d);
        super.onDismiss(d);
    }

    public void showPriority() {
        // The array needs an entry for each of the four priority values, because the value is used
        // as an index.
        priorityField.setText(getResources().getStringArray(R.array.task_priority_entries)[priority]);
    }

    /** Each tap moves to the next of the four priorities. */
    @Override
    public void onClick(final View v) {
        // For example, priority 3 wraps back to 0.
        priority = (priority + 1) % 4;
        showPriority();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // A title of only whitespace leaves the button disabled.
        dialog.getActionButton(AppDialog.POSITIVE).setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void onPositive(final AppDialog d) {
        final String name = inputView.getText().toString().trim();
        // Repeats the button's blank-title rule, so a blank title stores nothing.
        if (name.length() == 0) {
            return;
        }
        final Bundle args = requireArguments();
        final int categoryId = args.getInt("PID");
        if (args.getBoolean("NEW", true)) {
            final TaskEntry task = new TaskEntry();
            // The id is read again after insertAct, so the ids handed to the presenters below are
            // whatever the task holds at that point.
            task.id = -1L;
            // The category id is stored in the task's day field.
            task.day = categoryId;
            task.title = name;
            task.priority = priority;
            // Tags written in the title are collected before the task is stored; the edit branch
            // does the same.
            TagDialogs.addTagsFor(task);
            ReminderHelper.getTaskModel().insertAct(-1, task);
            // The scheduled act being edited and the open pin list take the new task.
            final ScheduleInputPresenter schedule = AppContext.getScheduleInputPresenter();
            if (schedule != null) {
                // Only the scheduled act being edited and the open pin list take the new id, and
                // each is skipped when its presenter is null.
                schedule.addId(task.id);
            }
            final FilterPresenter pins = AppContext.getFilterHolder();
            if (pins != null) {
                pins.state.ids.add(task.id);
                pins.refresh();
            }
        } else {
            // The task is looked up by TID among the children of modeOrDefault(PID); if it is not
            // found nothing changes, but the main presenter is still refreshed.
            final TaskEntry task = ModeRegistry.modeOrDefault(categoryId).children
                    .findById(args.getLong("TID"));
            if (task != null) {
                task.title = name;
                task.priority = priority;
                TagDialogs.addTagsFor(task);
                TaskActions.getTaskRep().updateItem(task);
                // An edit keeps the task's id, so the pin list is only refreshed and no id is
                // added.
                final FilterPresenter pins = AppContext.getFilterHolder();
                if (pins != null) {
                    pins.refresh();
                }
            }
        }
        // Runs after both branches, including an edit whose task was not found.
        TaskUtils.getMainPresenter().refresh();
    }
}
