/*
 * Shared base for the export dialogs: it binds the export-format radio group and the CSV separator
 * input, shows the separator only while CSV is checked, and turns the views' state into a format
 * name and separator string. A subclass calls bindViews on its content view before reading format
 * or separator, then registers itself as the radio group's listener so onCheckedChanged can toggle
 * the separator container.
 */
package com.brariria.timeplanner.view.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import kotlin.text.StringsKt;

public abstract class ExportBaseDialog
    extends DialogFragment
    implements RadioGroup.OnCheckedChangeListener {

  public ViewGroup csvSepContainer;
  public AppCompatAutoCompleteTextView csvSepEdit;
  public RadioGroup formatRadioGroup;

  // Falls back to a comma when the separator field is hidden or blank
  public final String getCsvSeparator() {
    // Reads the edit field's own visibility flag, not its container's. Whitespace-only text counts
    // as blank: a lone tab gives ",", while " ; " is returned with its spaces.
    if (csvSepEdit != null && csvSepEdit.getVisibility() == View.VISIBLE) {
      final String csvSep = csvSepEdit.getText().toString();
      if (!StringsKt.isBlank(csvSep)) {
        return csvSep;
      }
    }
    return ",";
  }

  public void bindViews(final View contentView) {
    formatRadioGroup = (RadioGroup) contentView.findViewById(R.id.export_format_radio_group);

    ViewGroup csvSepCont = (ViewGroup) contentView.findViewById(R.id.export_csv_sep_container);
    // Initial visibility follows the button checked at bind time, since the listener is only
    // attached after binding.
    csvSepCont.setVisibility((formatRadioGroup != null &&
        formatRadioGroup.getCheckedRadioButtonId() == R.id.export_csv) ? View.VISIBLE : View.GONE);
    csvSepContainer = csvSepCont;

    final AppCompatAutoCompleteTextView csvSepEditTmp =
        (AppCompatAutoCompleteTextView) contentView.findViewById(R.id.export_csv_sep_edit);
    final Context context = contentView.getContext();
    final String[] csvSepVals = context.getResources().getStringArray(R.array.csv_separators);
    // The csv_separators strings are offered as suggestions; other text can still be typed.
    csvSepEditTmp.setAdapter(new ArrayAdapter<>(
        context, R.layout.item_list_tag_autocomplete, csvSepVals));
    csvSepEdit = csvSepEditTmp;
  }

  @Override
  public void onCheckedChanged(final RadioGroup group, final int checkedId) {
    if (group.getId() == R.id.export_format_radio_group) {
      if (csvSepContainer != null) {
        csvSepContainer.setVisibility((checkedId == R.id.export_csv) ?
            View.VISIBLE : View.GONE);
      }
    }
  }

  /** The format the radio group picks: csv, html, or plain text otherwise. */
  public final String getFormat() {
    final int checked = formatRadioGroup != null ? formatRadioGroup.getCheckedRadioButtonId() : View.NO_ID;
    return checked == R.id.export_csv ? "csv" : checked == R.id.export_html ? "html" : "txt";
  }

  /** LIST holds either categories to choose from or the entries to export as they are. */
  public static boolean isCategoryList(final java.util.List<?> list) {
    // Only the first element is tested, so a mixed list is judged by its head; a null or empty
    // list counts as entries.
    return list != null && !list.isEmpty() && list.get(0) instanceof app.schedule.CategoryEntry;
  }
}
