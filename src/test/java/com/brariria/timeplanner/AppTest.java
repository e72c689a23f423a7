package com.brariria.timeplanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.brariria.timeplanner.view.activities.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the job tests: starts the app's launcher activity and lets its work settle. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  /** False for tests of the first start itself; the others begin as a user who has been through the welcome. */
  protected boolean welcomed() {
    return true;
  }

  @Before
  public void start() {
    // Background tasks run at once on the calling thread, so each step finishes before the next.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    if (welcomed()) app.settings.AppSettings.tutInitialPref.set(true);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    settle();
  }

  @After
  public void stop() {
    controller.close();
  }

  /** Runs the main looper and the database worker until neither has work left. */
  protected static void settle() {
    for (int i = 0; i < 5; i++) {
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  protected static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  protected static SQLiteDatabase database() {
    File file = context().getDatabasePath("time_planner.db");
    return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
  }

  protected static long count(String table) {
    try (SQLiteDatabase db = database(); Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
      c.moveToFirst();
      return c.getLong(0);
    }
  }

  protected void click(int id) {
    View view = activity.findViewById(id);
    if (view == null) throw new AssertionError("no view " + context().getResources().getResourceEntryName(id));
    view.performClick();
    settle();
  }

  /** The texts of the visible text views under root. */
  protected static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }

  /** The window of the dialog shown under tag. */
  protected View dialog(String tag) {
    DialogFragment shown = (DialogFragment) fragment(tag);
    if (shown == null) throw new AssertionError("no dialog " + tag);
    return shown.getDialog().getWindow().getDecorView();
  }

  protected static ListView list(View view) {
    if (view instanceof ListView) return (ListView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView found = list(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  protected static void pickRow(ListView list, int row) {
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    settle();
  }

  protected Fragment fragment(String tag) {
    settle();
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }
}
