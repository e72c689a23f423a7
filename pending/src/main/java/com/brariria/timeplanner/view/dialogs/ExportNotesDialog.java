package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import modules.kit.base.utils.ColorUtils;
import modules.kit.core.res.BitmapUtils;
import modules.kit.core.res.ColorRes;
import modules.kit.dialogs.AppDialog;
import modules.kit.dialogs.DialogBuilder;
import modules.planner.app.common.contracts.DialogTagProvider;
import modules.planner.app.control.launch.DialogLauncher;
import modules.planner.app.model.ExportItem;
import modules.planner.app.model.ExportNumbered;
import modules.planner.app.ui.callbacks.ExportNotesListener;

import java.util.ArrayList;

/**
 * Notes export: one item picker plus a numeration option. Missing arguments or context throw
 * IllegalStateException via requireArguments/requireContext.
 */
public final class ExportNotesDialog
    extends ExportBaseDialog
    implements DialogTagProvider, View.OnClickListener {

  public TextView notesField;
  public CheckBox numerationCheck;

  public ArrayList<ExportItem> items;
  public int checkedIndex;

  @Override
  public void H() {
    b.b.k.u.a(88, this);
    N = true;
  }

  public final ExportItem getSelectedItem() {
    // Null while no list has been loaded.
    return (items != null) ? ColorUtils.getItem(items, checkedIndex) : null;
  }

  public final void showChecked(final int index) {
    checkedIndex = index;
    final ExportItem item = getSelectedItem();
    final TextView field = notesField;
    final Context context = getContext();
    // Does nothing when the item, field or context is missing, but checkedIndex is still recorded.
    if (item != null && field != null && context != null) {
      field.setText(item.title);
      field.setCompoundDrawablesWithIntrinsicBounds(
          BitmapUtils.INSTANCE.getDrawable(context.getResources(), R.drawable.icb_cat, ColorRes.textTint, 0),
          null, b.b.k.u.a(item, context), null);
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Only the index is saved; items are read again from the arguments.
    savedInstanceState.putInt("CHECKED", checkedIndex);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    b.b.k.u.b(this);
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
    viewBuilder.icon = BitmapUtils.INSTANCE.getDrawable(
        context.getResources(), R.drawable.icb_notes, ColorRes.iconTint, 0);
    viewBuilder.callback = new ExportNotesListener(this);
    final AppDialog dialog = viewBuilder.build();
    // A saved index wins over the argument index, so a pick made before recreation is kept.
    checkedIndex = (savedInstanceState != null) ?
        savedInstanceState.getInt("CHECKED", 0) : args.getInt("CHECKED", 0);
    items = b.b.k.u.a(args, "LIST");

    final View contentView = dialog.builder.customView;
    if (contentView != null) {
      super.bindViews(contentView);
      notesField = (TextView) contentView.findViewById(R.id.export_notes_field);
      numerationCheck = (CheckBox) contentView.findViewById(R.id.export_notes_numeration);

      // Runs after notesField is bound; earlier it would only record the index.
      showChecked(checkedIndex);
      if (notesField != null) notesField.setOnClickListener(this);
      if (formatRadioGroup != null) formatRadioGroup.setOnCheckedChangeListener(this);
    }
    return dialog;
  }

  @Override
  public void onClick(final View view) {
    // Without a selected item the click is ignored and no picker opens.
    final ExportNumbered item = getSelectedItem();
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
    return 88;
  }
}
