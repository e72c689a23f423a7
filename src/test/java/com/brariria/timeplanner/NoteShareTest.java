package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.assetpack.TaskUtils;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The note form's own share button. */
public class NoteShareTest extends AppTest {

  private static ListView laidOut(View view) {
    ListView list = (ListView) view;
    list.measure(1000, 1000);
    list.layout(0, 0, 1000, 1000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return list;
  }

  private void newEntry(int button, String name) {
    click(button);
    ((TextView) activity.findViewById(R.id.input_field)).setText(name);
  }

  @Test
  public void theSavedNotesShareButtonSendsItsKeptFile() throws Exception {
    java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((java.util.Map<?, ?>) cache.get(null)).clear(); // FileProvider's roots of an earlier test's folders
    ResolveInfo chooser = new ResolveInfo(); // the system's share sheet, which a device always has
    chooser.activityInfo = new ActivityInfo();
    chooser.activityInfo.packageName = "android";
    chooser.activityInfo.name = "ChooserActivity";
    shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newEntry(R.id.fab_cat, "Home");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    activity.onBackPressed();
    settle();
    newEntry(R.id.fab_note, "Groceries");
    File list = new File(context().getCacheDir(), "list.txt");
    Files.write(list.toPath(), "milk".getBytes(StandardCharsets.UTF_8));
    shadowOf(activity).clickMenuItem(R.id.attach_button);
    settle();
    pickRow(list(dialog("MENU_DLG")), 0);
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(list)));
    settle();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The saved note, opened from its category's notes list, offers share.
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    laidOut(activity.findViewById(R.id.cat_list)).getChildAt(0).findViewById(R.id.cat_menu_button).performClick();
    settle();
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    click(R.id.drawer_info_num_notes);
    ListView rows = laidOut(activity.findViewById(R.id.drawer_drag_list));
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    settle();
    assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.share_button).isVisible());
    shadowOf(activity.getApplication()).clearNextStartedActivities();
    shadowOf(activity).clickMenuItem(R.id.share_button);
    settle();
    Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals("text/plain", send.getType());
    List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals("com.example.timeplanner.fileprovider", uris.get(0).getAuthority());
    try (InputStream in = context().getContentResolver().openInputStream(uris.get(0))) {
      assertEquals("milk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
