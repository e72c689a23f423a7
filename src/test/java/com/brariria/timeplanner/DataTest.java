/*
 * Covers the data page under misc options: backup and restore, each answered through a document
 * picker that the test fills in itself. Backup writes to a file in the cache directory via the
 * create-document picker. Restore reads a file via the open-document picker and then needs the
 * confirm dialog. The tests check the backup's file header, that a restore replaces entries and
 * preferences made after the backup, and that files which are not a database leave the data as it
 * was and show the error toast.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import app.schedule.ActLogCache;
import app.schedule.EntryRegistry;
import app.schedule.ModeRegistry;
import app.schedule.Record;
import app.settings.SettingsKeys;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Misc > options > data: backup to a picked file, restore from one. */
public class DataTest extends AppTest {

  /**
   * Fails at once if the data page's fragment is not shown after the misc field is clicked.
   */
  private void openData() {
    openMisc(R.id.data_field);
    assertNotNull(fragment("DATA_VIEW"));
  }

  /** Answers the picker the last click started with the given file. */
  private void pick(String action, File file) {
    // Checking the returned intent's action makes a test fail when the click started the other
    // kind of picker.
    assertEquals(action, pick(file).getAction());
  }

  /**
   * The cache directory needs no storage permission; the same file name is overwritten by each
   * backup.
   */
  private File backup() throws IOException {
    File file = new File(context().getCacheDir(), "time_planner_backup.db");
    openData();
    click(R.id.backup_field);
    pick(Intent.ACTION_CREATE_DOCUMENT, file);
    return file;
  }

  /**
   * Expects the data page to be open already; callers run openData first, and the loop below opens
   * it once for every round.
   */
  private void restore(File file) {
    click(R.id.restore_field);
    pick(Intent.ACTION_OPEN_DOCUMENT, file);
    assertNotNull(fragment("CONFIRM_DLG"));
    confirm("CONFIRM_DLG");
  }

  @Test
  public void backupWritesTheDatabaseToThePickedFile() throws IOException {
    File file = backup();
    // "SQLite format 3" is fifteen ASCII characters, the start of the header every SQLite database
    // file begins with.
    byte[] head = new byte[15];
    try (FileInputStream in = new FileInputStream(file)) {
      // read must return all fifteen bytes; a shorter or empty file fails here before the text is
      // compared.
      assertEquals(15, in.read(head));
    }
    assertEquals("SQLite format 3", new String(head, StandardCharsets.US_ASCII));
  }

  private static List<String> titles(Iterable<? extends Record> entries) {
    List<String> out = new ArrayList<>();
    for (Record entry : entries) out.add(entry.title);
    return out;
  }

  @Test
  public void entriesFromTheirFormsAndPreferencesAreReadBackByTheRestore() throws IOException {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_expand_menu_button, "Run 5 km");
    newEntry(R.id.fab_act_log, "Swim");
    click(R.id.fab_tag);
    DialogFragment tag = (DialogFragment) fragment("TAG_INPUT_VIEW");
    ((TextView) tag.getDialog().findViewById(R.id.tag_input)).setText("gym");
    ((materialdialog.AppDialog) tag.getDialog()).getActionButton(materialdialog.AppDialog.POSITIVE).performClick();
    settle();
    // One row in each of four tables confirms that the forms and the tag dialog saved before the
    // backup is taken.
    assertEquals(Arrays.asList(1L, 1L, 1L, 1L), Arrays.asList(count("category"), count("task"), count("logged_activity"), count("tag")));
    int every = SettingsKeys.remindBackupEvery.get();
    File file = backup();
    // The preference is changed by seven after the backup, so only a restore that also restores
    // preferences brings the old value back.
    SettingsKeys.remindBackupEvery.set(every + 7);
    activity.onBackPressed();
    newEntry(R.id.fab_cat, "Music");
    newEntry(R.id.fab_expand_menu_button, "Walk");
    // Two categories prove that "Music" and "Walk" were saved, so the restore has something to
    // remove.
    assertEquals(2, count("category"));
    openData();
    restore(file);
    assertEquals(every, (int) SettingsKeys.remindBackupEvery.get());
    assertEquals(Arrays.asList("Sport"), titles(ModeRegistry.userModes.entries));
    assertEquals(Arrays.asList("Run 5 km"), titles(ModeRegistry.userModes.entries.get(0).children.items));
    // The tag was typed as "gym" and is read back with a leading '#' in its title.
    assertEquals(Arrays.asList("#gym"), titles(EntryRegistry.entries));
    assertEquals("Swim", ActLogCache.cache.valueAt(0).title);
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    // The control page's text is read after the restore, so the check covers the shown views and
    // not only the registries.
    assertTrue(texts(activity.findViewById(R.id.content_container)).contains("Sport"));
  }

  @Test
  public void aPaidUsersNoteKeepsTheFilePickedForIt() throws IOException {
    // The purchase is marked in the test so the attach menu item can be used.
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newEntry(R.id.fab_cat, "Sport");
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Receipt");
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    // Row 0 of the attach menu starts the file picker that the pick call below answers.
    pickRow(list(dialog("MENU_DLG")), 0);
    File receipt = new File(context().getCacheDir(), "receipt.txt");
    try (FileOutputStream out = new FileOutputStream(receipt)) {
      out.write("milk 2".getBytes(StandardCharsets.UTF_8));
    }
    pick(Intent.ACTION_OPEN_DOCUMENT, receipt);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(1, count("note"));
    // One note and one attachment row show that the picked file was saved with the note.
    assertEquals(1, count("attachment"));
  }

  @Test
  public void restoreOfAFileThatIsNoDatabaseIsRefused() throws IOException {
    newEntry(R.id.fab_cat, "Sport");
    openData();
    // Too small to be one, a page of zeros, and a text longer than a page: each is refused alone.
    byte[][] contents = {"not a database".getBytes(StandardCharsets.UTF_8), new byte[4096],
        new String(new char[4700]).replace('\0', 'x').getBytes(StandardCharsets.UTF_8)};
    // The same file name is rewritten each round, so each content is tried on its own.
    for (byte[] content : contents) {
      File file = new File(context().getCacheDir(), "notes.db");
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(content);
      }
      restore(file);
      // Moving the clock a full second makes the toast read here the last one shown for this
      // restore.
      advance(1000); // past the 300 ms after which a success would replace it
      assertEquals(context().getString(R.string.error_toast),
          ((com.galberen.androidcore.platform.managers.ToastManager) androidx.activity.m_2.m0().get("TOAST_MNG", null))
              .getDialogRef().get().requireArguments().getCharSequence("TEXT").toString());
      // The category made before the restore is still the only one, so the refused file replaced
      // nothing.
      assertEquals(1, count("category"));
    }
  }
}
