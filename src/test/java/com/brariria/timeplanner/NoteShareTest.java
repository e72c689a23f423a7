/*
 * Tests the CSV export of a category's logged and scheduled activities, read back through the
 * shared stream, and the sharing of a note from its row menu or from its saved form. Each share
 * ends in a chooser intent whose EXTRA_INTENT holds the send intent, which the tests unwrap and
 * read. A paid state is set before the steps that need it, and a share sheet is set up before
 * every test.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioGroup;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import app.schedule.ModeRegistry;
import app.ui4.DialogManager;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The note form's own share button; the activities' CSV columns. */
public class NoteShareTest extends AppTest {

  /** The system's share sheet, which a device always has. */
  @Before
  public void systemShareSheet() {
    // Runs before each test, so every share in it has a share sheet to reach.
    shareSheet();
  }

  /** The CSV rows of the category's logged (9) or scheduled (4) activities, exported and shared. */
  private String[] csv(int mode) throws Exception {
    // Opens the export dialog for the given mode and the first entry of ModeRegistry.userModes.
    DialogManager.Companion.showExportDialog(mode, ModeRegistry.userModes.entries.get(0));
    DialogFragment dialog = (DialogFragment) fragment("ACTS_EXPORT_VIEW");
    ((RadioGroup) dialog.getDialog().findViewById(R.id.export_format_radio_group)).check(R.id.export_csv);
    ((AppDialog) dialog.getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    // The started activity is the chooser; the send intent inside it holds the CSV's stream URI.
    Intent send = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    try (InputStream in = context().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
      // The whole file is read as UTF-8 and split on newlines; callers read the header at index 1
      // and the first data row at index 2.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
    }
  }

  @Test
  public void activitiesCsvHoldsTheDateUnderDateAndTheValueWithItsUnitUnderValue() throws Exception {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: exports are paid
    newCategory("Sport");
    quantityActivity(R.id.fab_act_log, "Swim", "km");
    quantityActivity(R.id.fab_act_sch, "Run", "miles");
    String[] logged = csv(9);
    assertEquals("Date,Value,Name", logged[1]);
    // A quoted date of month, day, four-digit year and 12-hour time, then the value with its unit,
    // then the name, each quoted.
    assertTrue(logged[2], logged[2].matches("\"\\w+ \\d+, \\d{4} \\d+:\\d\\d [AP]M\",\"5 km\",\"Swim\""));
    String[] scheduled = csv(4);
    // A scheduled date may carry more text before its closing quote.
    assertTrue(scheduled[2], scheduled[2].matches("\"\\w+ \\d+, \\d{4}[^\"]*\",\"5 miles\",\"Run\""));
  }

  @Test
  public void aNoteSharedFromItsRowMenuHasItsCategoryAndTitleAsTheSubject() {
    newCategory("Home");
    openForm(R.id.fab_note, "Groceries");
    ((android.widget.EditText) activity.findViewById(R.id.editor)).setText("milk and bread");
    apply();
    openCategoryPane();
    click(R.id.drawer_info_num_notes);
    // The category's notes list, reached through the pane's notes count.
    ListView rows = laidOut(activity.findViewById(R.id.drawer_drag_list));
    rows.getChildAt(0).findViewById(R.id.drawer_item_menu_button).performClick();
    settle();
    pickRow(popupList(), 1); // Share
    Intent send = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The subject is the category, a blank line, then the title.
    assertEquals("Home\n\nGroceries", send.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void theSavedNotesShareButtonSendsItsTitleTextAndKeptFile() throws Exception {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newCategory("Home");
    openForm(R.id.fab_note, "Groceries");
    ((android.widget.EditText) activity.findViewById(R.id.editor)).setText("milk and bread");
    File list = new File(context().getCacheDir(), "list.txt");
    // A cache-dir file for the picker to return.
    Files.write(list.toPath(), "milk".getBytes(StandardCharsets.UTF_8));
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    // Row 0 of the attach menu starts a picker for a result, answered next with the file's URI.
    pickRow(list(dialog("MENU_DLG")), 0);
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(list)));
    settle();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The saved note, opened from its category's notes list, offers share.
    openCategoryPane();
    click(R.id.drawer_info_num_notes);
    ListView rows = laidOut(activity.findViewById(R.id.drawer_drag_list));
    // Reopening the saved note from the list puts the form in its saved state.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    settle();
    assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.share_button).isVisible());
    // Earlier started intents are dropped, so the next one read is the share's.
    shadowOf(activity.getApplication()).clearNextStartedActivities();
    shadowOf(activity).clickMenuItem(R.id.share_button);
    settle();
    Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals("text/plain", send.getType());
    // The text starts with category, title and body, each separated by a blank line.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Home\n\nGroceries\n\nmilk and bread"));
    List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    // The file is shared through the app's FileProvider authority and still reads back as milk.
    assertEquals("com.example.timeplanner.fileprovider", uris.get(0).getAuthority());
    try (InputStream in = context().getContentResolver().openInputStream(uris.get(0))) {
      assertEquals("milk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

}
