/*
 * Collects options for exporting tasks and hands them to ExportTasksAction through readState. The
 * LIST argument holds either categories, one of which is shown in the act field and changed
 * through an item picker, or entries exported as they are, in which case the field is hidden. Four
 * checkboxes add completed, priority, note and numeration choices. Only the checked index is kept
 * across recreation; format and separator views come from ExportBaseDialog.bindViews.
 */
package com.brariria.timeplanner.view.dialogs;

import app.presenter.ListState3;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import modules.kit.base.utils.ColorUtils;
import app.icons.IconLoader;
import app.assetpack.TaskUtils;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import modules.planner.app.common.contracts.DialogTagProvider;
import modules.planner.app.control.launch.DialogLauncher;
import app.schedule.CategoryEntry;
import app.schedule.CategoryEntry;
import app.export.action.ExportTasksAction;

import java.util.ArrayList;

public final class ExportTasksDialog
    extends ExportBaseDialog
    implements DialogTagProvider, View.OnClickListener {

  public TextView actField;
  public CheckBox completedCheck;
  public CheckBox priorityCheck;
  public CheckBox noteCheck;
  public CheckBox numerationCheck;

  /**
   * Null until onCreateDialog reads LIST; getSelectedItem and onClick check for that.
   */
  public ArrayList<CategoryEntry> items;
  public int checkedIndex;

  @Override
  public void onDestroy() {
    app.ui.ComponentLog.destroyed(82, this);
    super.onDestroy();
  }

  public final CategoryEntry getSelectedItem() {
    // Null while items is unset; otherwise the lookup is left to ColorUtils.getItem.
    return (items != null) ? ColorUtils.getItem(items, checkedIndex) : null;
  }

  public final void showChecked(final int index) {
    // Stored before the list check, so readState passes the index on even when the field is
    // hidden.
    checkedIndex = index;
    // A list of entries is exported as it is: no category to show or pick.
    if (!isCategoryList(items)) {
      actField.setVisibility(View.GONE);
      return;
    }
    final CategoryEntry item = getSelectedItem();
    final TextView field = actField;
    final Context context = getContext();
    // Nothing is drawn when there is no entry, field or context.
    if (item != null && field != null && context != null) {
      field.setText(item.title);
      field.setCompoundDrawablesWithIntrinsicBounds(
          IconLoader.INSTANCE.getDrawable(context.getResources(), R.drawable.icb_cat, TaskUtils.textColor, 0),
          null, androidx.activity.m_2.Z(item, context), null);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("CHECKED", checkedIndex);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    app.ui.ComponentLog.created(this);
    final Bundle args = requireArguments();
    final Context context = requireContext();
    final DialogBuilder builder = new DialogBuilder(context);
    builder.cancelable = true;
    builder.canceledOnTouchOutside = true;
    builder.softInputMode = 2;
    builder.setTitle(R.string.export_tasks);
    final DialogBuilder viewBuilder = builder.customView(R.layout.dialog_export_tasks, true);
    viewBuilder.positiveText(R.string.export);
    viewBuilder.negativeText(R.string.cancel);
    viewBuilder.icon = IconLoader.INSTANCE.getDrawable(
        context.getResources(), R.drawable.icb_tasks, TaskUtils.iconTint, 0);
    viewBuilder.callback = new ExportTasksAction(this);
    final AppDialog dialog = viewBuilder.build();
    // The saved bundle takes precedence over the CHECKED argument; both default to 0.
    checkedIndex = (savedInstanceState != null) ?
        savedInstanceState.getInt("CHECKED", 0) : args.getInt("CHECKED", 0);
    // Read after the index but before showChecked, which needs both.
    items = app.presenter.ReminderHelper.readList("LIST", args);

    final View contentView = dialog.builder.customView;
    if (contentView != null) {
      // Runs first so formatRadioGroup is set before its listener is attached.
      super.bindViews(contentView);
      actField = (TextView) contentView.findViewById(R.id.export_tasks_act_field);
      completedCheck = (CheckBox) contentView.findViewById(R.id.export_tasks_completed);
      priorityCheck = (CheckBox) contentView.findViewById(R.id.export_tasks_priority);
      noteCheck = (CheckBox) contentView.findViewById(R.id.export_tasks_note);
      numerationCheck = (CheckBox) contentView.findViewById(R.id.export_tasks_numeration);

      showChecked(checkedIndex);
      if (actField != null) actField.setOnClickListener(this);
      // The inherited RadioGroup listener toggles the CSV separator container.
      if (formatRadioGroup != null) formatRadioGroup.setOnCheckedChangeListener(this);
    }
    return dialog;
  }

  @Override
  public void onClick(final View view) {
    // Only actField registers this listener; with no selected entry, such as for an entry list,
    // nothing opens.
    final CategoryEntry item = getSelectedItem();
    final Integer currentId = (item != null) ? item.id : null;
    if (currentId != null && items != null) {
      DialogLauncher.showItemPicker(307, currentId, items, -1);
    }
  }

  @Override
  public String getDialogTag() {
    return "EXPORT_TASKS_DLG";
  }

  @Override
  public int getDialogId() {
    // Matches the value passed to ComponentLog.destroyed in onDestroy.
    return 82;
  }

  /** The options as the views show them, for ExportTasksAction. */
  @SuppressWarnings("unchecked")
  public final ListState3 readState() {
    final boolean cats = isCategoryList(items);
    // A category list goes in the second argument and any other list, cast to a raw ArrayList, in
    // the third; the unused slot is null.
    final ListState3 state = new ListState3(checkedIndex, cats ? items : null,
        cats ? null : (ArrayList) items, 0);
    // Each box sets a ListState3 field of another name: numeration to gridMode, note to exclusive,
    // priority to showHeader and completed to changed; a box never bound gives false.
    state.gridMode = numerationCheck != null && numerationCheck.isChecked();
    state.exclusive = noteCheck != null && noteCheck.isChecked();
    state.showHeader = priorityCheck != null && priorityCheck.isChecked();
    state.changed = completedCheck != null && completedCheck.isChecked();
    state.format = getFormat();
    state.separator = getCsvSeparator();
    return state;
  }
}
