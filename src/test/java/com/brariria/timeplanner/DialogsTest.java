/*
 * Opens the shared dialogs the way a user reaches them in the running app and checks what they
 * show, what their buttons store, and that their fragments are gone afterwards. Dialogs are found
 * by their fragment tags. Buttons are pressed through the AppDialog action buttons or by picking
 * list rows, and results are read from preferences, the database, the editor state and the visible
 * views.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.core.AppContext;
import app.settings.SettingsKeys;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The common dialogs, opened from the running app (the confirm dialog: DataTest's restore). */
public class DialogsTest extends AppTest {

  @Test
  public void sortButtonOpensTheSortDialogAndARowStoresTheOrder() {
    click(R.id.sort_button);
    pickRow(dialog("SORT_DLG").findViewById(R.id.sort_list), 1);
    // In this test, picking row 1 stores 2 as the bubble order preference.
    assertEquals(2, (int) SettingsKeys.bubbleOrder.get());
    assertNull(fragment("SORT_DLG"));
  }

  @Test
  public void leavingAnEditedFormAsksFirstAndDiscardLeavesItUnsaved() {
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Sport");
    // Back is pressed with text typed in the form, which raises the discard dialog.
    activity.onBackPressed();
    settle();
    assertTrue(texts(dialog("DISCARD_DLG")).contains(context().getString(R.string.discard_title)));
    ((AppDialog) ((DialogFragment) fragment("DISCARD_DLG")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    assertNull(fragment("CAT_INPUT_VIEW"));
    assertEquals("", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    // After discarding, the form fragment is gone, the toolbar title is empty, and no category row
    // was written.
    assertEquals(0, count("category"));
  }

  @Test
  public void sharedTextAsksWhatToAddItAsAndNoteOpensTheNoteFormWithItsLines() {
    // The share intent is delivered to the running activity through newIntent, as a second launch
    // would deliver it.
    controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Buy milk\nand bread")
        .putExtra(Intent.EXTRA_SUBJECT, "Shopping"));
    settle();
    ListView choices = list(dialog("MENU_DLG"));
    // Row 2 of the choice dialog must be the note entry before it is picked.
    assertEquals(context().getString(R.string.note), choices.getItemAtPosition(2).toString());
    pickRow(choices, 2);
    assertNull(fragment("MENU_DLG"));
    // The editor is trimmed and compared with the shared text alone; the subject is not looked for
    // there.
    assertEquals("Buy milk\nand bread", ((TextView) activity.findViewById(R.id.editor)).getText().toString().trim());
  }

  @Test
  public void anImageForANewCategoryShowsProgressWhileItLoadsThenBecomesItsIcon() throws IOException {
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Home");
    click(R.id.frag_icon_file_button);
    File image = new File(context().getCacheDir(), "icon.png");
    // A 64 by 64 bitmap is written as a PNG at quality 100, so the picker has a real image file to
    // return.
    Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(image)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    List<Runnable> loading = new ArrayList<>();
    // Async tasks are collected in a list instead of run, which holds the image load so the
    // progress dialog can be looked up while loading.
    ShadowPausedAsyncTask.overrideExecutor(loading::add);
    ShadowActivity shadow = shadowOf(activity);
    ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
    // The result of the picker that the icon button started is answered with the image's file URI.
    shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    settle();
    dialog("PROGRESS_DLG");
    loading.forEach(Runnable::run);
    // The executor is set back to run tasks at once, so tasks started after this point are not
    // held in the list.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    settle();
    assertNull(fragment("PROGRESS_DLG"));
    assertNotNull(AppContext.getEditorPresenter().state.target.color.data);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The query returns the name and whether icon_bmp is non-empty, so a saved icon reads as 1.
    try (Cursor c = database().rawQuery("SELECT name, length(icon_bmp) > 0 FROM category", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Home", c.getString(0));
      assertEquals(1, c.getInt(1));
    }
  }

  @Test
  public void aboutSoundsOpensTheInfoDialogAndOkClosesIt() {
    activity.bottomBar.setSelectedItemId(R.id.misc_button);
    settle();
    click(R.id.about_field);
    // Row 1 of the about list is the entry whose info dialog must contain the ui_sounds text.
    pickRow(activity.findViewById(R.id.about_list), 1);
    assertTrue(texts(dialog("INFO_DLG")).contains(context().getString(R.string.ui_sounds)));
    ((AppDialog) ((DialogFragment) fragment("INFO_DLG")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    assertNull(fragment("INFO_DLG"));
  }
}
