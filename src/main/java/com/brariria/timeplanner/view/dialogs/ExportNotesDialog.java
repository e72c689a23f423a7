/*
 * Collects options for exporting notes and hands them to ExportNotesAction through readState. The
 * LIST argument holds either categories, one of which is shown in the notes field and changed
 * through an item picker, or entries exported as they are, in which case the field is hidden. Only
 * the checked index is kept across recreation; format and separator views come from
 * ExportBaseDialog.bindViews.
 */
package com.brariria.timeplanner.view.dialogs;

import app.presenter.ExportOptions;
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
import app.export.action.ExportNotesAction;

import java.util.ArrayList;

public final class ExportNotesDialog
    extends ExportBaseDialog
    implements DialogTagProvider, View.OnClickListener {

  public TextView notesField;
  public CheckBox numerationCheck;

  /**
   * Null until onCreateDialog reads LIST; getSelectedItem and onClick check for that.
   */
  public ArrayList<CategoryEntry> items;
  public int checkedIndex;

  @Override
  public void onDestroy() {
    app.ui.ComponentLog.destroyed(88, this);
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
      notesField.setVisibility(View.GONE);
      return;
    }
    final CategoryEntry item = getSelectedItem();
    final TextView field = notesField;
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
    builder.setTitle(R.string.export_notes);
    final DialogBuilder viewBuilder = builder.customView(R.layout.dialog_export_notes, true);
    viewBuilder.positiveText(R.string.export);
    viewBuilder.negativeText(R.string.cancel);
    viewBuilder.icon = IconLoader.INSTANCE.getDrawable(
        context.getResources(), R.drawable.icb_notes, TaskUtils.iconTint, 0);
    viewBuilder.callback = new ExportNotesAction(this);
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
      notesField = (TextView) contentView.findViewById(R.id.export_notes_field);
      numerationCheck = (CheckBox) contentView.findViewById(R.id.export_notes_numeration);

      showChecked(checkedIndex);
      if (notesField != null) notesField.setOnClickListener(this);
      // The inherited RadioGroup listener toggles the CSV separator container.
      if (formatRadioGroup != null) formatRadioGroup.setOnCheckedChangeListener(this);
    }
    return dialog;
  }

  @Override
  public void onClick(final View view) {
    // Only notesField registers this listener; with no selected entry, such as for an entry list,
    // nothing opens.
    final CategoryEntry item = getSelectedItem();
    final Integer currentId = (item != null) ? item.id : null;
    if (currentId != null && items != null) {
      DialogLauncher.showItemPicker(308, currentId, items, -1);
    }
  }

  @Override
  public String getDialogTag() {
    return "EXPORT_NOTES_DLG";
  }

  @Override
  public int getDialogId() {
    // Matches the value passed to ComponentLog.destroyed in onDestroy.
    return 88;
  }

  /** The options as the views show them, for ExportNotesAction. */
  @SuppressWarnings("unchecked")
  public final ExportOptions readState() {
    final boolean cats = isCategoryList(items);
    // A category list goes in the second argument and any other list, cast to a raw ArrayList, in
    // the third; the unused slot is null.
    final ExportOptions state = new ExportOptions(checkedIndex, cats ? items : null,
        cats ? null : (ArrayList) items, 0);
    // The numeration box sets headerWritten; it is false when the box was never bound.
    state.headerWritten = numerationCheck != null && numerationCheck.isChecked();
    state.format = getFormat();
    state.separator = getCsvSeparator();
    return state;
  }
}
