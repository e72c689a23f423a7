/*
 * Checks that a paid user can attach a picked image to a new note. The test makes a category,
 * opens a note form and starts the attach picker, then answers the picker with a content URI that
 * the nested Photos provider serves. Photos and the test share the static file. The test must set
 * it before registering the provider and before delivering the picker result, because query and
 * openFile both read it.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.TextView;
import app.assetpack.TaskUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Generated layouts work as the code that inflates them uses them. */
public class ResourcesTest extends AppTest {

  /** A document provider as a picker hands one over: a png named beach.png. */
  public static class Photos extends ContentProvider {
    /**
     * Set by the test; query reads its length and openFile opens it, so both fail while it is
     * still null.
     */
    static File file;

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/png"; }
    @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
      // A null projection gets both display name and size, so a caller that asks for no columns
      // still sees the name and length.
      String[] names = columns != null ? columns : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
      Object[] row = new Object[names.length];
      for (int i = 0; i < names.length; i++) {
        // Every column but SIZE gets "beach.png"; for example, a projection of {DISPLAY_NAME,
        // SIZE} yields the row {"beach.png", file length}.
        row[i] = OpenableColumns.SIZE.equals(names[i]) ? (Object) file.length() : "beach.png";
      }
      MatrixCursor cursor = new MatrixCursor(names);
      cursor.addRow(row);
      return cursor;
    }
    /**
     * The mode and URI are ignored: the shared file is always opened read-only.
     */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    /**
     * Writes are not supported here: insert returns null and delete and update report 0 rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void aPaidUsersNoteShowsAPickedImageInItsGrid() throws IOException {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    // A category named Travel is saved and left before the note form opens.
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Travel");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
    click(R.id.fab_note);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Holiday");
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    // Row 0 of the attach menu's list starts the activity for a result that is fetched further
    // down.
    pickRow(list(dialog("MENU_DLG")), 0);
    File photo = new File(context().getCacheDir(), "beach.png");
    // The raw bytes of the icb_cat drawable are copied into the cache file that Photos serves.
    try (InputStream in = context().getResources().openRawResource(R.drawable.icb_cat);
        FileOutputStream out = new FileOutputStream(photo)) {
      in.transferTo(out);
    }
    Photos.file = photo;
    // The authority test.photos must match the host of the URI in the picker result, or the result
    // cannot reach Photos.
    Robolectric.setupContentProvider(Photos.class, "test.photos");
    ShadowActivity shadow = shadowOf(activity);
    Intent picker = shadow.getNextStartedActivityForResult().intent;
    shadow.receiveResult(picker, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://test.photos/beach")));
    settle();
    // The name shown comes from the provider's display-name column.
    assertTrue(texts(activity.findViewById(R.id.attachment_container)).contains("beach.png"));
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(1, count("attachment"));
  }
}
