/*
 * Marks billing as purchased, builds notes, tasks and activities through their forms, and opens an
 * export dialog from a list menu, a search section header, or a direct call for the first
 * category. export() picks a format radio button, presses the positive button, and reads the
 * shared file back from the chooser intent: its EXTRA_INTENT holds the send intent, whose
 * EXTRA_STREAM URI is opened through the content resolver. The returned string is the file name, a
 * newline, then the content, so one assertion can check both the extension and the rows. The share
 * sheet is installed before every test, since each export starts a chooser.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.schedule.ModeRegistry;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Test;

/** Export of notes, tasks and activities: the format picked and the file's content. */
public class ExportTest extends AppTest {

  /** The system's share sheet, which Android always has. */
  @org.junit.Before
  public void systemShareSheet() {
    // Each test's export starts the chooser that export() reads its intent from.
    shareSheet();
  }

  /** Picks the format in the export dialog under tag, exports, and reads the shared file. */
  private String export(String tag, int format) throws IOException {
    // The dialog is found by the tag of whichever export view the caller opened; the format must
    // be checked before the positive button is pressed.
    DialogFragment dialog = (DialogFragment) fragment(tag);
    ((RadioGroup) dialog.getDialog().findViewById(R.id.export_format_radio_group)).check(format);
    ((AppDialog) dialog.getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    // The next started activity is the chooser; its EXTRA_INTENT is the send intent that carries
    // the file's URI.
    Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    try (InputStream in = context().getContentResolver().openInputStream(uri)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      // Example: a CSV export returns "<name>.csv\n" followed by the file text, so ".csv\n" can
      // match only the end of the file name.
      return uri.getLastPathSegment() + "\n" + out.toString(StandardCharsets.UTF_8);
    }
  }

  /**
   * Opens the note form with the title, types the text, and bolds its first four characters; the
   * form is left open for the caller to apply.
   */
  private void note(String title, String text) {
    openForm(R.id.fab_note, title);
    EditText editor = activity.findViewById(R.id.editor);
    editor.setText(text);
    // Over "milk bread" the selection covers "milk", so the plain-text checks below show that the
    // bold mark does not reach the text and CSV files.
    editor.setSelection(0, 4);
    click(R.id.note_bold_button);
  }

  @Test
  public void notesExportAsTextCsvAndHtmlWithTheirPlainText() throws IOException {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: exports are paid
    newEntry(R.id.fab_cat, "Home");
    note("Groceries", "milk bread");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
    // The export dialog is opened again before each format, each time for the first category's
    // notes.
    CategoryEntryHolder.show();
    String txt = export("NOTES_EXPORT_VIEW", R.id.export_txt);
    // The text file's name starts with the notes prefix, and each row holds title and text with "
    // | " between them.
    assertTrue(txt, txt.startsWith("time_planner_notes_") && txt.contains("Groceries | milk bread"));
    CategoryEntryHolder.show();
    String csv = export("NOTES_EXPORT_VIEW", R.id.export_csv);
    // The CSV has a Name,Note header, and the next line holds both quoted values.
    assertTrue(csv, csv.contains(".csv\n") && csv.contains("Name,Note\n\"Groceries\",\"milk bread\""));
    CategoryEntryHolder.show();
    String html = export("NOTES_EXPORT_VIEW", R.id.export_html);
    assertTrue(html, html.contains(".html\n") && html.contains("<td>Groceries</td>"));
  }

  @Test
  public void attachmentsExportZipsTheFilesOfTheCategory() throws IOException {
    app.assetpack.TaskUtils.getBillingManager().markPurchased();
    newEntry(R.id.fab_cat, "Home");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Groceries");
    java.io.File list = new java.io.File(context().getCacheDir(), "list.txt");
    // The attachment's file is written before the picker is answered, so the zip has known content
    // to check.
    java.nio.file.Files.write(list.toPath(), "milk".getBytes(StandardCharsets.UTF_8));
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    pickRow(list(dialog("MENU_DLG")), 0);
    org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    // The file picker opened by the attach menu's row 0 is answered with the file's URI.
    shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(list)));
    settle();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The attachments export is opened directly for the first category in the registry.
    androidx.activity.m_2.Q().showCategoryAttachmentsExport(ModeRegistry.userModes.entries.get(0));
    DialogFragment dialog = (DialogFragment) fragment("ATTACHMENTS_EXPORT_VIEW");
    ((AppDialog) dialog.getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    Intent send = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(context().getContentResolver().openInputStream(uri))) {
      // The zip's first entry keeps the picked file's name, and its bytes are the text that was
      // written.
      assertEquals("list.txt", zip.getNextEntry().getName());
      assertEquals("milk", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void loggedActivitiesExportFromTheirListAsTextCsvAndHtmlWithTheirRows() throws IOException {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: exports are paid
    newCategory("Sport");
    newEntry(R.id.fab_act_log, "Swim");
    openCategoryPane();
    // The logged-activity count in the pane opens that list, whose menu exportFromListMenu uses.
    click(R.id.drawer_info_num_log_acts);
    String txt = exportFromListMenu(R.id.export_txt);
    assertTrue(txt, txt.startsWith("time_planner_logged_activities_") && txt.contains("Swim"));
    String csv = exportFromListMenu(R.id.export_csv);
    assertTrue(csv, csv.contains(".csv\n") && csv.contains("\"Swim\""));
    String html = exportFromListMenu(R.id.export_html);
    assertTrue(html, html.contains(".html\n") && html.contains("Swim"));
  }

  @Test
  public void searchedTasksAndNotesExportFromTheirSectionsAsTextCsvAndHtmlWithTheirRows() throws IOException {
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: exports are paid
    newCategory("Home");
    // Each pass saves one task and one note whose titles both contain "Milk", so the search finds
    // three of each.
    for (int i = 1; i <= 3; i++) { // three rows give a section its header, which has the export button
      newEntry(R.id.fab_expand_menu_button, "Milk run " + i);
      note("Milk list " + i, "litres " + i);
      // note() leaves its form open, so Apply here saves the note.
      apply();
    }
    click(R.id.fab_filter);
    ((TextView) activity.findViewById(R.id.search_multi_auto_complete_input_field)).setText("Milk");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    ListView results = laidOut((ListView) fragment("SEARCH_RESULT_VIEW").requireView().findViewById(R.id.search_result_list));
    // Only buttons that are shown are kept; the tasks' header comes before the notes' header in
    // the result list.
    List<View> buttons = new ArrayList<>(); // the export buttons of the sections' headers: the tasks', then the notes'
    for (int i = 0; i < results.getChildCount(); i++) {
      View button = results.getChildAt(i).findViewById(R.id.search_header_share_button);
      if (button != null && button.isShown()) buttons.add(button);
    }
    String[] tags = {"TASKS_EXPORT_VIEW", "NOTES_EXPORT_VIEW"}, rows = {"Milk run ", "Milk list "}, kinds = {".txt\n", ".csv\n", ".html\n"};
    int[] formats = {R.id.export_txt, R.id.export_csv, R.id.export_html};
    for (int section = 0; section < 2; section++) {
      for (int f = 0; f < 3; f++) {
        buttons.get(section).performClick();
        settle();
        String file = export(tags[section], formats[f]);
        // Example: section 1 with format 1 exports NOTES_EXPORT_VIEW as CSV, and the file must
        // contain ".csv\n", "Milk list 1" and "Milk list 3".
        assertTrue(file, file.contains(kinds[f]) && file.contains(rows[section] + 1) && file.contains(rows[section] + 3));
      }
    }
  }

  @Test
  public void aCategoryPickedInAnExportDialogsFieldIsShownAndExported() throws IOException {
    // Fixing the clock keeps the scheduled activities on the same day the export covers.
    clockAt(12, 0); // the scheduled activities export is today's, whenever the test runs
    app.assetpack.TaskUtils.getBillingManager().markPurchased(); // the test's purchase: exports are paid
    newCategory("Trip");
    newEntry(R.id.fab_expand_menu_button, "Passport");
    note("Maps", "offline");
    apply();
    newEntry(R.id.fab_act_sch, "Flight");
    newCategory("Home");
    openForm(R.id.fab_expand_menu_button, "Dishes");
    click(R.id.parent_field);
    // Row 1 puts "Dishes" under "Home", and the note and activity made next are also filed there.
    pickRow(laidOut(list(dialog("CAT_PIN_VIEW"))), 1); // Trip, Home: the note and activity below take it too
    apply();
    note("Groceries", "milk");
    apply();
    newEntry(R.id.fab_act_sch, "Laundry");
    String[] tags = {"TASKS_EXPORT_VIEW", "NOTES_EXPORT_VIEW", "ACTS_EXPORT_VIEW"};
    String[] home = {"Dishes", "Groceries", "Laundry"}, trip = {"Passport", "Maps", "Flight"};
    int[] lists = {R.id.drawer_info_num_tasks, R.id.drawer_info_num_notes, R.id.drawer_info_num_sch_acts};
    // Position of the Export row in each list's menu, in the same order as tags and lists.
    int[] exports = {2, 1, 1}; // Export's row in each list's menu
    int[] fields = {R.id.export_tasks_act_field, R.id.export_notes_field, R.id.export_acts_field};
    for (int i = 0; i < 3; i++) { // the tasks', notes' and scheduled activities' lists of Trip's pane
      // The pane opened is the first category's, "Trip", so each export field starts by showing
      // it.
      openCategoryPane();
      click(lists[i]);
      click(R.id.drawer_list_menu_button);
      pickRow(popupList(), exports[i]);
      TextView field = ((DialogFragment) fragment(tags[i])).getDialog().findViewById(fields[i]);
      assertEquals("Trip", field.getText().toString());
      field.performClick();
      settle();
      // Row 2 switches the field to "Home"; the exported file must then hold Home's entry and not
      // Trip's.
      pickRow(laidOut(list(dialog("CAT_PIN_VIEW"))), 2); // All categories, Trip, Home
      assertEquals("Home", field.getText().toString());
      String file = export(tags[i], R.id.export_txt);
      assertTrue(file, file.contains(home[i]) && !file.contains(trip[i]));
    }
  }

  /** The list's menu: Export, then the format. */
  private String exportFromListMenu(int format) throws IOException {
    // Row 1 is Export in the activity lists' menu, and the dialog read is always ACTS_EXPORT_VIEW,
    // so this fits only those lists.
    click(R.id.drawer_list_menu_button);
    pickRow(popupList(), 1);
    return export("ACTS_EXPORT_VIEW", format);
  }

  /** The category's notes export, as the notes list's menu opens it. */
  private static final class CategoryEntryHolder {
    static void show() {
      // Opens the notes export for the first category in the registry, the dialog that export()
      // then reads under NOTES_EXPORT_VIEW.
      androidx.activity.m_2.Q().showNotesExport(ModeRegistry.userModes.entries.get(0));
    }
  }
}
