/*
 * Collects options for exporting a schedule or a log of acts and hands them to ExportActsAction
 * through readState; TYPE 4 selects the schedule title and icon, any other value the log ones. The
 * LIST argument holds either categories, one of which is picked through an item picker, or entries
 * exported as they are. A single start date or a start-to-end range is chosen with date pickers,
 * and the whole-time-period box hides the dates. The checked index and dates survive recreation
 * through the saved-state bundle, while format and separator views come from
 * ExportBaseDialog.bindViews.
 */
package com.brariria.timeplanner.view.dialogs;

import app.presenter.ExportOptions2;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import modules.kit.base.utils.ColorUtils;
import app.assetpack.TaskUtils;
import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import modules.planner.app.common.contracts.DialogTagProvider;
import app.format.DateFormatHelper;
import modules.planner.app.control.launch.DialogLauncher;
import app.schedule.CategoryEntry;
import app.export.action.ExportActsAction;

import com.galberen.androidcore.widgets.CacheImageView;
import com.galberen.androidcore.widgets.CacheTextView;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class ExportActsDialog
    extends ExportBaseDialog
    implements DialogTagProvider, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  public TextView actsField;
  public ViewGroup dateRangeContainer;
  public CacheTextView dateField;
  public TextView dateDivField;
  public TextView endDateField;
  public CacheImageView dateActionButton;
  public CheckBox wholeTimePeriodCheck;
  public Checkable noteCheck;
  public CheckBox numerationCheck;

  /**
   * Read from the LIST argument; when it holds categories, checkedIndex points into it.
   */
  public ArrayList<CategoryEntry> items;
  public int checkedIndex;
  /**
   * Fixed once when the dialog is created; for log exports both pickers are capped at its start of
   * day.
   */
  public LocalDate today;
  public LocalDate startDate;
  /**
   * Null means a single date; updateDateViews, onClick and readState all branch on it.
   */
  public LocalDate endDate;
  public int exportType;

  @Override
  public void onDestroy() {
    app.ui.ComponentLog.destroyed(89, this);
    super.onDestroy();
  }

  /**
   * Uses get directly, so checkedIndex must lie within items; it is only reached once the list is
   * known to hold categories.
   */
  public final CategoryEntry getSelectedItem() {
    return items.get(checkedIndex);
  }

  public final void showChecked(final int which) {
    // The index is stored before the list check, so readState still passes it on when the field is
    // hidden.
    checkedIndex = which;
    // A list of entries is exported as it is: no category to show or pick.
    if (!isCategoryList(items)) {
      actsField.setVisibility(View.GONE);
      return;
    }
    final CategoryEntry item = getSelectedItem();
    actsField.setText(item.title);
    final Context context = getContext();
    // The category icon is tinted with the text color and placed on the left; the right slot takes
    // a drawable built for the selected entry.
    actsField.setCompoundDrawablesWithIntrinsicBounds(
        ColorUtils.getTintedIcon(context, R.drawable.icb_cat, TaskUtils.textColor),
        null, androidx.activity.m_2.Z(item, context), null);
  }

  public final void updateDateViews() {
    // Visibility follows the checkbox each time this runs, as onCheckedChanged does for later
    // toggles.
    dateRangeContainer.setVisibility(wholeTimePeriodCheck.isChecked() ? View.GONE : View.VISIBLE);
    // One date: start-aligned text, divider and end field hidden, and a date icon on the action
    // button that adds an end date. Range: end-aligned text, both fields shown, and a close icon
    // that removes the end date.
    if (endDate == null) {
      dateField.setGravity(Gravity.START);
      dateField.setCompoundStartDrawable(R.drawable.icb_date_start);
      dateDivField.setVisibility(View.GONE);
      endDateField.setVisibility(View.GONE);
      dateActionButton.setVisibility(View.VISIBLE);
      dateActionButton.setImageResource(R.drawable.icb_date);
    } else {
      dateField.setGravity(Gravity.END);
      dateField.setCompoundStartDrawable(R.drawable.icb_date_range_every);
      dateDivField.setVisibility(View.VISIBLE);
      endDateField.setVisibility(View.VISIBLE);
      dateActionButton.setVisibility(View.VISIBLE);
      dateActionButton.setImageResource(R.drawable.icbo_close);
    }
    dateField.setText(DateFormatHelper.INSTANCE.formatDate(startDate));
    // The end field is visible exactly when endDate is set, so formatDate never receives null
    // here.
    if (endDateField.getVisibility() == View.VISIBLE) {
      endDateField.setText(DateFormatHelper.INSTANCE.formatDate(endDate));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("CHECKED", checkedIndex);
    // Saved as millis at the start of the day in the default zone; new LocalDate(millis) in the
    // same zone gives the same day back. startDate must already be set, which onCreateDialog does.
    savedInstanceState.putLong("START_DATE", startDate.toDateTimeAtStartOfDay().getMillis());
    // END_DATE is written only for a range, and its absence on restore gives null.
    if (endDate != null) {
      savedInstanceState.putLong("END_DATE", endDate.toDateTimeAtStartOfDay().getMillis());
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    app.ui.ComponentLog.created(this);
    final Bundle args = getArguments();
    // Read first because showChecked and readState both depend on the list.
    items = app.presenter.ReminderHelper.readList("LIST", args);
    exportType = args.getInt("TYPE");
    final Context context = getContext();
    final int tittleId = (exportType == 4)
        ? R.string.export_sch_act : R.string.export_log_act;
    final int iconId = (exportType == 4)
        ? R.drawable.icb_acts_sch : R.drawable.icb_acts_log;
    final DialogBuilder builder = new DialogBuilder(context);
    builder.cancelable = true;
    builder.canceledOnTouchOutside = true;
    builder.softInputMode = 2;
    builder.setTitle(tittleId);
    final DialogBuilder viewBuilder = builder.customView(R.layout.dialog_export_acts, true);
    viewBuilder.positiveText(R.string.export);
    viewBuilder.negativeText(R.string.cancel);
    viewBuilder.icon = ColorUtils.getTintedIcon(context, iconId, TaskUtils.iconTint);
    viewBuilder.callback = new ExportActsAction(this);
    final AppDialog dialog = viewBuilder.build();
    today = new LocalDate();
    if (savedInstanceState == null) {
      // A new dialog starts at the CHECKED argument with today as a single date; a recreated one
      // takes index and dates from the saved bundle instead.
      checkedIndex = args.getInt("CHECKED", 0);
      startDate = new LocalDate();
      endDate = null;
    } else {
      checkedIndex = savedInstanceState.getInt("CHECKED", 0);
      startDate = new LocalDate(savedInstanceState.getLong("START_DATE"));
      endDate = savedInstanceState.containsKey("END_DATE") ?
          new LocalDate(savedInstanceState.getLong("END_DATE")) : null;
    }

    final View contentView = dialog.builder.customView;
    if (contentView != null) {
      // Must run first: it sets formatRadioGroup, which receives a listener further down.
      super.bindViews(contentView);
      actsField = (TextView) contentView.findViewById(R.id.export_acts_field);
      dateRangeContainer = (ViewGroup) contentView.findViewById(R.id.date_range_container);
      dateField = (CacheTextView) dateRangeContainer.findViewById(R.id.date_field);
      dateDivField = (TextView) dateRangeContainer.findViewById(R.id.date_div_field);
      endDateField = (TextView) dateRangeContainer.findViewById(R.id.end_date_field);
      dateActionButton = (CacheImageView) dateRangeContainer.findViewById(R.id.date_action_button);
      wholeTimePeriodCheck = (CheckBox) contentView.findViewById(R.id.export_whole_time_period);
      noteCheck = (Checkable) contentView.findViewById(R.id.export_acts_note);
      numerationCheck = (CheckBox) contentView.findViewById(R.id.export_acts_numeration);

      // Runs before any listener is attached, using the index restored above.
      showChecked(checkedIndex);
      actsField.setOnClickListener(this);
      dateField.setOnClickListener(this);
      endDateField.setOnClickListener(this);
      dateActionButton.setOnClickListener(this);
      wholeTimePeriodCheck.setOnCheckedChangeListener(this);
      // This resolves to the RadioGroup listener inherited from ExportBaseDialog, which toggles
      // the CSV separator; the CompoundButton overload here handles only the whole-period box.
      formatRadioGroup.setOnCheckedChangeListener(this);

      updateDateViews();
    }
    return dialog;
  }

  // Listeners

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    if (buttonView.getId() == R.id.export_whole_time_period) {
      dateRangeContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.export_acts_field:
        // Reachable only while the field is visible, that is when items holds categories, so
        // getSelectedItem has an entry to return.
        DialogLauncher.showItemPicker(309, getSelectedItem().id, items, -1);
        return;
      case R.id.date_field: {
        final LocalDate date = startDate;
        // Schedule exports (TYPE 4) pass -1; log exports pass the start of the creation day in UTC
        // millis.
        final long maxDate = (exportType == 4) ?
            -1 : today.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        // A title is shown only when a range exists; a single date gets none.
        final String title = (endDate != null) ?
            getContext().getString(R.string.start_date) : null;
        DialogLauncher.showDatePicker(90, 131, date, title, -1, maxDate);
        return;
      }
      case R.id.end_date_field:
        pickDate(endDate);
        return;
      case R.id.date_action_button:
        // With one date, the button opens the end-date picker starting from startDate; with a
        // range it clears endDate and redraws. Example: a range is shown, the button is tapped,
        // endDate becomes null, the divider and end field hide and the date icon returns.
        if (endDate == null) {
          pickDate(startDate);
        } else {
          endDate = null;
          updateDateViews();
        }
        return;
    }
  }

  /**
   * Serves both the end field and the action button; it passes 91 where the start picker passes
   * 90, with the same max-date rule.
   */
  public final void pickDate(final LocalDate date) {
    final long maxDate = (exportType == 4) ?
        -1 : today.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
    DialogLauncher.showDatePicker(
        91, 131, date, getContext().getString(R.string.end_date), -1, maxDate);
  }

  @Override
  public final int getDialogId() {
    // Matches the value passed to ComponentLog.destroyed in onDestroy.
    return 89;
  }

  @Override
  public final String getDialogTag() {
    return "EXPORT_ACT_LOG_DLG";
  }

  /** The options as the views show them, for ExportActsAction; endDate is null for one day. */
  @SuppressWarnings("unchecked")
  public final ExportOptions2 readState() {
    final boolean cats = isCategoryList(items);
    final ExportOptions2 state = new ExportOptions2(exportType, checkedIndex, cats ? items : null,
        cats ? null : (ArrayList) items, null, null, 0);
    // The whole-period box sets withHeader, the note box includeArchived and the numeration box
    // includeUnpaid; each is false when its view was never bound.
    state.withHeader = wholeTimePeriodCheck != null && wholeTimePeriodCheck.isChecked();
    // The dialog's start date goes into endDate and its end date into filterDate.
    state.endDate = startDate;
    state.filterDate = endDate;
    state.includeArchived = noteCheck != null && noteCheck.isChecked();
    state.includeUnpaid = numerationCheck != null && numerationCheck.isChecked();
    state.format = getFormat();
    state.separator = getCsvSeparator();
    return state;
  }
}
