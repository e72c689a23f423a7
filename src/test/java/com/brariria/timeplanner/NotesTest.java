/*
 * Drives notes through their forms and the category pane: formatted text saved as markup, a blank
 * note refused, files, a photo and a recording attached, notes edited, searched and deleted, and
 * attachments opened, shared, renamed, sorted and deleted. file() writes test files to the cache
 * directory, and attach() feeds one to the picker that an attach-menu row starts.
 * groceriesAttachments builds the starting state of the attachments test, and attachmentMenu fires
 * a popup item straight against the presenter's filtered list, so its row index must follow the
 * order on screen.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.ui4.PopupMenus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Notes: the rich-text editor, the blank check, attached files and the category's attachments list. */
public class NotesTest extends AppTest {

  /**
   * Writes the bytes to a cache-dir file of that name, replacing any earlier one.
   */
  private static File file(String name, byte[] data) throws IOException {
    File file = new File(context().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(data);
    }
    return file;
  }

  /** The attach menu's row, then the picker answers with the file. */
  private void attach(int row, File file) {
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    pickRow(list(dialog("MENU_DLG")), row);
    pick(file);
  }

  /**
   * Static so it acts on whichever dialog fragment the caller looked up: it presses the positive
   * button, then settles.
   */
  private static void confirm(DialogFragment dialog) {
    ((AppDialog) dialog.getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
  }

  /** A paid user's note "Groceries" with two files, saved; then the category's attachments list. */
  private ListView groceriesAttachments() throws IOException {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newCategory("Home");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Groceries");
    // Two files are attached in turn; the list shows the later one first.
    attach(0, file("list.txt", "milk".getBytes(StandardCharsets.UTF_8)));
    attach(0, file("prices.csv", "milk,2".getBytes(StandardCharsets.UTF_8)));
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Backs out of the saved note before the category pane is opened.
    activity.onBackPressed();
    settle();
    openCategoryPane();
    click(R.id.drawer_info_num_attachments);
    return laidOut(activity.findViewById(R.id.drawer_drag_list));
  }

  /** The row menu of the attachment, as its popup hands the picked item on. */
  private void attachmentMenu(int row, int item) {
    MenuBuilder menu = new MenuBuilder(activity);
    // The callback gets the item at this row of the presenter's filtered list, so row must index
    // the order shown.
    menu.setCallback(new PopupMenus.AttachmentMenuListener(AppContext.getAttachmentsPresenter().listState.filteredItems.get(row)));
    new SupportMenuInflater(activity).inflate(R.menu.popup_attachment, menu);
    // Fires the item as a tap on the popup would, without showing the popup.
    menu.performItemAction(menu.findItem(item), 0);
    settle();
  }

  @Test
  public void highlightedBoldAndStruckWordsAreKeptInTheSavedNote() {
    newCategory("Home");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Groceries");
    EditText editor = activity.findViewById(R.id.editor);
    editor.setText("milk bread eggs");
    // In milk bread eggs, 0 to 4 is milk, 5 to 10 bread, 11 to 15 eggs.
    editor.setSelection(0, 4);
    click(R.id.note_bold_button);
    editor.setSelection(5, 10);
    click(R.id.note_highlight_button);
    editor.setSelection(11, 15);
    click(R.id.note_strike_button);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    try (Cursor c = database().rawQuery("SELECT content FROM note", null)) {
      assertTrue(c.moveToFirst());
      String content = c.getString(0);
      // The saved content keeps bold as b tags and highlight and strike as inline styles.
      assertTrue(content, content.contains("<b>milk</b>") && content.contains("background-color")
          && content.contains("line-through"));
    }
  }

  @Test
  public void aNoteWithNeitherTitleNorTextIsRefused() {
    newCategory("Home");
    click(R.id.fab_note);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Nothing is saved and the form stays open.
    assertEquals(0, count("note"));
    assertNotNull(fragment("NOTE_INPUT_VIEW"));
  }

  @Test
  public void attachedFilesOpenShareRenameSortAndDeleteFromTheCategorysList() throws IOException {
    ListView rows = groceriesAttachments();
    assertEquals(Arrays.asList("prices.csv", "list.txt"), texts(rows));
    // Row 1, list.txt, opens a view intent whose data reads back as milk.
    rows.performItemClick(rows.getChildAt(1), 1, 0);
    settle();
    Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    try (java.io.InputStream in = context().getContentResolver().openInputStream(open.getData())) {
      assertEquals("milk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    // Row 0 is still prices.csv; its share carries a stream.
    attachmentMenu(0, R.id.share_button);
    Intent share = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    attachmentMenu(0, R.id.rename_button);
    DialogFragment rename = (DialogFragment) fragment("RENAME_DLG");
    // The rename box starts with the current name.
    assertEquals("prices.csv", ((TextView) rename.getDialog().findViewById(R.id.rename_input)).getText().toString());
    ((TextView) rename.getDialog().findViewById(R.id.rename_input)).setText("shopping.csv");
    confirm(rename);
    rows = laidOut(activity.findViewById(R.id.drawer_drag_list));
    assertEquals(Arrays.asList("shopping.csv", "list.txt"), texts(rows));
    // A long press opens the sort dialog.
    rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
    settle();
    pickRow(dialog("SORT_DLG").findViewById(R.id.sort_list), 0); // by name
    assertEquals(Arrays.asList("list.txt", "shopping.csv"), texts(laidOut(activity.findViewById(R.id.drawer_drag_list))));
    // After the sort, row 0 is list.txt; deleting it leaves shopping.csv and one attachment row.
    attachmentMenu(0, R.id.delete_button);
    confirm((DialogFragment) fragment("DELETE_ENTRY_VIEW"));
    assertEquals(Arrays.asList("shopping.csv"), texts(laidOut(activity.findViewById(R.id.drawer_drag_list))));
    assertEquals(1, count("attachment"));
  }

  @Test
  public void aPhotoAndARecordingAreAttachedWithTheirData() throws IOException {
    TaskUtils.getBillingManager().markPurchased();
    newCategory("Home");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Photos");
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    // Row 1 starts the camera for a result.
    pickRow(list(dialog("MENU_DLG")), 1);
    ShadowActivity shadow = shadowOf(activity);
    ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
    // The camera writes into the file it was handed.
    try (java.io.OutputStream out = context().getContentResolver().openOutputStream(
        (Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
      // An 8 × 8 JPEG is written to the output URI the app handed the camera.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // No result data: the photo is already in the file the app chose.
    shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
    settle();
    // Row 2 with three bytes of audio.
    attach(2, file("memo.amr", new byte[] {1, 2, 3}));
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    List<String> rows = new ArrayList<>();
    // Ordered by type, so the audio row comes first; the second column is 1 when the data is not
    // empty.
    try (Cursor c = database().rawQuery("SELECT type, length(data) > 0 FROM attachment ORDER BY type", null)) {
      while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getInt(1));
    }
    assertEquals(Arrays.asList("audio/amr 1", "image/jpeg 1"), rows);
  }


  @Test
  public void aNoteEditedFromItsCategorysListChangesInPlaceAndItsMenuDeletesIt() {
    newCategory("Home");
    openForm(R.id.fab_note, "Groceries");
    ((EditText) activity.findViewById(R.id.editor)).setText("milk");
    apply();
    openCategoryPane();
    click(R.id.drawer_info_num_notes);
    ListView rows = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    // Tapping the saved note reopens it in its form.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    settle();
    ((TextView) activity.findViewById(R.id.input_field)).setText("Shopping");
    ((EditText) activity.findViewById(R.id.editor)).setText("eggs");
    apply();
    try (Cursor c = database().rawQuery("SELECT name, content FROM note", null)) {
      assertEquals(1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals("Shopping", c.getString(0));
      // Still one row, renamed, with the new text in place of the old.
      assertTrue(c.getString(1), c.getString(1).contains("eggs") && !c.getString(1).contains("milk"));
    }
    openCategoryPane();
    click(R.id.drawer_info_num_notes);
    rows = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    assertEquals(Arrays.asList("Shopping"), texts(rows));
    rows.getChildAt(0).findViewById(R.id.drawer_item_menu_button).performClick();
    settle();
    pickRow(popupList(), 2); // Delete
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("note"));
    // The list already laid out empties too.
    assertEquals(0, rows.getCount());
  }

  @Test
  public void theNotesListsSearchFindsAWordOfANotesText() {
    newCategory("Home");
    openForm(R.id.fab_note, "Groceries");
    ((EditText) activity.findViewById(R.id.editor)).setText("milk");
    apply();
    openCategoryPane();
    click(R.id.drawer_info_num_notes);
    ((TextView) activity.findViewById(R.id.search_multi_auto_complete_input_field)).setText("milk");
    // Settling lets the typed search filter the list.
    settle();
    assertEquals(Arrays.asList("Groceries"),
        texts(laidOut((ListView) activity.findViewById(R.id.drawer_drag_list))));
  }

  @Test
  public void aNoteLeftByBackIsSavedByTheDiscardDialogsSaveWhichLeavesItsFormAlone() {
    newCategory("Home");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Groceries");
    ((TextView) activity.findViewById(R.id.editor)).setText("milk");
    activity.onBackPressed();
    settle();
    press("DISCARD_DLG", AppDialog.NEUTRAL); // Save
    // The note is stored although the form was left by back.
    assertEquals(1, count("note"));
    assertEquals("LOGGING_VIEW", AppContext.getNavigator().getCurrentScreen()); // the screen under the form stays
  }
}
