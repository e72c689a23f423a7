/*
 * Drives categories, tags and tasks through the app's own forms, pick dialogs, list drags, archive
 * menus and category drawer, then reads the database and the lists to check what was stored and
 * shown. Drags are built from raw touch events whose screen coordinates match a real finger's,
 * moving a row's centre to just below the next row. A restart destroys the activity and starts a
 * new one, so stored order is checked after the lists have been rebuilt. Archive and tag menus are
 * inflated into a bare MenuBuilder with the app's listener as callback, so their items run without
 * a popup being shown.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.assetpack.TaskUtils;
import app.schedule.ModeRegistry;
import app.settings.SettingsKeys;
import app.ui4.PopupMenus;
import com.brariria.timeplanner.widgets.LabeledSeekBar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Categories, tags and tasks as a new user makes, orders, archives and renames them. */
public class CategoriesTest extends AppTest {

  /**
   * A dialog fragment's views live in its dialog's own window, not in the activity's view tree, so
   * they are looked up there.
   */
  private View dialogView(String tag, int id) {
    return ((DialogFragment) fragment(tag)).getDialog().findViewById(id);
  }

  /**
   * The pager switch is made without animation, and the list is laid out so that its rows exist as
   * children for getChildAt.
   */
  private ListView controlPage(int page, int list) {
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(page, false);
    settle();
    return laidOut((ListView) activity.findViewById(list));
  }

  /** Long-presses a row, moves the finger below the next row and lifts it. */
  private static void dragDown(ListView list, int row) {
    // The list must already be laid out with at least row + 2 children, or below is null and the
    // loop throws.
    View from = list.getChildAt(row);
    View below = list.getChildAt(row + 1);
    int x = list.getWidth() / 2;
    long t = SystemClock.uptimeMillis();
    touch(list, t, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2);
    // Idling a second with the finger down lets the long-press timeout pass so the drag begins.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Steps 8 px at a time with one 16 ms frame each: a row centre at 40 with the next row's
    // bottom at 160 moves through 40, 48, … 160, then lifts at 164.
    for (int y = from.getTop() + from.getHeight() / 2; y <= below.getBottom() + 4; y += 8) {
      touch(list, t + 1000, MotionEvent.ACTION_MOVE, x, y);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
    touch(list, t + 1100, MotionEvent.ACTION_UP, x, below.getBottom() + 4);
    settle();
  }

  /** A touch at (x, y) in the list, whose raw coordinates are on the screen as a finger's are. */
  private static void touch(View list, long t, int action, int x, int y) {
    int[] at = new int[2];
    list.getLocationOnScreen(at);
    // The event is made at screen coordinates and shifted back by the list's screen position, so
    // getX/getY are local to the list while getRawX/getRawY stay on the screen.
    MotionEvent event = MotionEvent.obtain(t - 1000, t, action, at[0] + x, at[1] + y, 0);
    event.offsetLocation(-at[0], -at[1]);
    list.dispatchTouchEvent(event);
  }

  /** The app goes to the background and comes back as a new activity. */
  private void restart() {
    // Runs main-looper work due within the next 11 seconds before the activity is torn down.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    // Taking the activity through pause, stop and destroy before start() builds a new one makes
    // the lists load from storage again.
    controller.pause().stop().destroy();
    settle();
    start();
  }

  @Test
  public void theTypedNameStaysThroughColourAndIconPicks() {
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Sport");
    click(R.id.frag_color_field);
    ListView colours = laidOut((ListView) dialogView("COLOR_LIST_DLG", R.id.color_list));
    // Picks the second colour; the icon pick below likewise takes the second cell.
    colours.performItemClick(colours.getChildAt(1), 1, colours.getItemIdAtPosition(1));
    settle();
    click(R.id.frag_icon_grid_field);
    RecyclerView grid = laidOut((RecyclerView) dialogView("ICON_GRID_DLG", R.id.icon_grid));
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    settle();
    // The name typed before both dialogs has to be still in the field when they close.
    assertEquals("Sport", ((TextView) activity.findViewById(R.id.input_field)).getText().toString());
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Exactly one category is stored, under the typed name.
    assertEquals(Arrays.asList("Sport"), column("SELECT name FROM category"));
  }

  /** Scrolls the grid to position, lets the dialog lay it out and the click guard pass, and taps the cell there. */
  private static void tap(RecyclerView grid, int position) {
    grid.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
    // scroll and idle above have to come first.
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    settle();
  }

  @Test
  public void theWholeIconGridOpens() {
    openForm(R.id.fab_cat, "Sport");
    click(R.id.frag_icon_grid_field);
    RecyclerView grid = (RecyclerView) dialogView("ICON_GRID_DLG", R.id.icon_grid);
    // An unspecified height spec keeps the grid from being limited to one screen's height.
    grid.measure(1000, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    laidOut(grid);
    assertTrue(grid.getChildCount() > 0);
    // Each section's header opens it, from the last up, so the headers above keep their places.
    RecyclerView.Adapter<?> cells = grid.getAdapter();
    List<String> sections = new ArrayList<>(); // each title with the first icon under it
    for (int p = cells.getItemCount() - 1; p >= 0; p--) {
      // View type 0 marks a section header; opening it puts its icons right after it, so p + 1 is
      // that section's first icon.
      if (cells.getItemViewType(p) == 0) {
        tap(grid, p);
        // Inserting at the front turns the bottom-up walk back into top-to-bottom order.
        sections.add(0, ((TextView) grid.findViewHolderForAdapterPosition(p).itemView).getText() + " "
            + context().getResources().getResourceEntryName(((app.ui.IconGridAdapter) cells).model.lookup(p + 1)));
      }
    }
    assertEquals(Arrays.asList("Buildings icl_home", "People icl_person", "Food icl_apple", "Clothes icl_shopping",
        "Sport icl_football_usa", "Medicine icl_medicine", "Money icl_payment", "Study icl_graduate", "Transport icl_scooter",
        "Technology icl_live_tv", "Apps icl_timeplanner", "Animals icl_mouse", "Nature icl_tree1", "Tools icl_broom",
        "Symbols icl_sleep", "Smileys icl_smile_smile"), sections);
    // With every section open, the grid holds the 16 headers plus 397 icons.
    assertEquals(16 + 397, cells.getItemCount());
    // Once every section is open, the last position is the last icon of the last section.
    int last = cells.getItemCount() - 1; // the last icon of the last section, hidden while it was closed
    String icon = context().getResources().getResourceEntryName(((app.ui.IconGridAdapter) cells).model.lookup(last));
    tap(grid, last);
    apply();
    // The stored icon_res is compared with the icon's resource entry name.
    assertEquals(Arrays.asList(icon), column("SELECT icon_res FROM category WHERE name = 'Sport'"));
  }

  @Test
  public void aCategoryMadeAfterAScheduledActivityStartsWithNoParent() {
    newCategory("Sport");
    newEntry(R.id.fab_act_sch, "Run");
    newCategory("Music");
    // Both categories store an _offset of 0, the one made after the scheduled activity as well;
    // column gives the values as strings.
    assertEquals(Arrays.asList("0", "0"), column("SELECT _offset FROM category"));
  }

  @Test
  public void categoriesDraggedDownKeepTheirOrderAfterARestart() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_cat, "Music");
    ListView cats = controlPage(0, R.id.cat_list);
    dragDown(cats, 0);
    // The shown order swaps right after the drag, before any restart.
    assertEquals(Arrays.asList("Music", "Sport"), texts(laidOut(cats)));
    restart();
    // After the restart the order comes from the stored pos column.
    assertEquals(Arrays.asList("Music", "Sport"), column("SELECT name FROM category ORDER BY pos"));
  }

  private void newTag(String name) {
    click(R.id.fab_tag);
    ((TextView) dialogView("TAG_INPUT_VIEW", R.id.tag_input)).setText(name);
    confirm("TAG_INPUT_VIEW");
  }

  @Test
  public void tagsDraggedDownKeepTheirOrderAfterARestart() {
    newTag("gym");
    newTag("gardening");
    ListView tags = controlPage(1, R.id.tag_list);
    // The tags are compared by their shown order rather than by creation order, so the tag shown
    // first must end up second by pos.
    List<String> before = texts(tags);
    dragDown(tags, 0);
    restart();
    List<String> after = column("SELECT name FROM tag ORDER BY pos");
    assertEquals(before.get(0), after.get(1));
  }

  @Test
  public void tasksDraggedDownKeepTheirOrderAfterARestart() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_expand_menu_button, "Run 5 km");
    newEntry(R.id.fab_expand_menu_button, "Swim");
    View row = controlPage(0, R.id.cat_list).getChildAt(0);
    ((ListView) row.getParent()).performItemClick(row, 0, 0);
    settle();
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    ListView tasks = laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
    // _id breaks ties on pos, so the first task is well defined even when positions are equal.
    String first = column("SELECT name FROM task ORDER BY pos, _id").get(0);
    dragDown(tasks, 0);
    restart();
    List<String> order = column("SELECT name FROM task ORDER BY pos");
    assertEquals(first, order.get(1));
  }

  private ListView archivePage() {
    openMisc();
    ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
    settle();
    return laidOut((ListView) activity.findViewById(R.id.cat_list));
  }

  private void archiveMenu(int item) {
    MenuBuilder menu = new MenuBuilder(activity);
    // The listener is built for the first entry of ModeRegistry.systemModes; the menu is never
    // shown, only its item is run.
    menu.setCallback(new PopupMenus.ArchiveMenuListener(ModeRegistry.systemModes.entries.get(0)));
    new SupportMenuInflater(activity).inflate(R.menu.popup_cat_archived, menu);
    menu.performItemAction(menu.findItem(item), 0);
    settle();
  }

  @Test
  public void archiveUnarchiveAndDeleteShowOnTheArchivePageAtOnce() {
    SettingsKeys.archiveModule.set(true);
    // The archive setting is set before the restart so that the new activity starts with it.
    restart();
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_cat, "Music");
    openCategoryPane();
    click(R.id.drawer_cat_archive);
    confirm("CONFIRM_DLG");
    ListView archive = archivePage();
    // Either name passes, so the test does not depend on which category the pane had open.
    assertTrue(texts(archive).toString(), texts(archive).contains("Music") || texts(archive).contains("Sport"));
    archiveMenu(R.id.unarchive_button);
    ListView targets = laidOut((ListView) dialogView("CAT_PIN_VIEW", R.id.pin_list));
    // Unarchiving asks where to pin the category back, and the first target is taken.
    targets.performItemClick(targets.getChildAt(0), 0, targets.getItemIdAtPosition(0));
    settle();
    // The archive list is empty at once, without the page being opened again.
    assertEquals(0, laidOut(archive).getCount());
    openCategoryPane();
    click(R.id.drawer_cat_archive);
    confirm("CONFIRM_DLG");
    archive = archivePage();
    archiveMenu(R.id.delete_button);
    confirm("DELETE_ENTRY_VIEW");
    // Deleting from the archive leaves only the other category.
    assertEquals(1, count("category"));
    assertEquals(0, laidOut(archive).getCount());
  }

  @Test
  public void aRenamedTagShowsItsNewName() {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newTag("gym");
    controlPage(1, R.id.tag_list);
    MenuBuilder menu = new MenuBuilder(activity);
    // The tag menu listener is built for the first entry of EntryRegistry.entries, the tag made
    // above.
    menu.setCallback(new PopupMenus.TagMenuListener(app.schedule.EntryRegistry.entries.get(0)));
    new SupportMenuInflater(activity).inflate(R.menu.popup_tag, menu);
    menu.performItemAction(menu.findItem(R.id.edit_button), 0);
    settle();
    ((TextView) dialogView("TAG_INPUT_VIEW", R.id.tag_input)).setText("fitness");
    confirm("TAG_INPUT_VIEW");
    // The typed name is stored with a leading #, "fitness" becoming "#fitness".
    assertEquals(Arrays.asList("#fitness"), column("SELECT name FROM tag"));
    assertTrue(texts(laidOut((ListView) activity.findViewById(R.id.tag_list))).contains("#fitness"));
    assertFalse(texts(activity.findViewById(R.id.tag_list)).contains("#gym"));
  }

  @Test
  public void aTagMadeFromTheFabIsTheOneATasksTitleNames() {
    newEntry(R.id.fab_cat, "Sport");
    newTag("gym");
    newEntry(R.id.fab_expand_menu_button, "Run #gym");
    // The tag made from the FAB and the one named in the title "Run #gym" are one and the same
    // row.
    assertEquals(Arrays.asList("#gym"), column("SELECT name FROM tag")); // one tag, in the titles' form
    assertEquals(Arrays.asList("#gym"), texts(controlPage(1, R.id.tag_list)));
  }

  @Test
  public void aDescriptionTypedInTheFormIsStoredAndShownInTheCategorysPane() {
    openForm(R.id.fab_cat, "Work");
    click(R.id.frag_description_container);
    ((TextView) activity.findViewById(R.id.editor)).setText("Office hours");
    apply(); // the note editor, back to the category form
    apply();
    // The stored note is checked with contains, while the pane's text is compared after a trim.
    assertTrue(column("SELECT note FROM category").get(0).contains("Office hours"));
    openCategoryPane();
    assertEquals("Office hours", ((TextView) activity.findViewById(R.id.drawer_description_field)).getText().toString().trim());
  }

  @Test
  public void theDrawerClosesWhenItsCategoryIsDeleted() {
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    openCategoryPane();
    click(R.id.drawer_cat_delete);
    confirm("DELETE_ENTRY_VIEW");
    // Lets main-looper work due within a second run before the drawer's state is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(activity.drawerLayout.isDrawerOpen(activity.panelLayout));
  }

  /** A new category "Sport" and its reminder's form, opened from its field (notifications and exact alarms allowed). */
  private void newCategorysReminderForm() {
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
    openForm(R.id.fab_cat, "Sport");
    click(R.id.frag_rem_of_cat_field);
  }

  @Test
  public void aNewCategorysReminderKeepsWhatWasSetAndOpensStoredFromItsField() {
    newCategorysReminderForm();
    activity.onBackPressed(); // opened the first time and left unchanged: no discard dialog
    assertNull(fragment("DISCARD_DLG"));
    click(R.id.frag_rem_of_cat_field);
    ((TextView) fragment("REM_CAT_INPUT_VIEW").getView().findViewById(R.id.input_field)).setText("Stretch");
    ((LabeledSeekBar) activity.findViewById(R.id.strength_progress)).seekBar.setProgress(2);
    // Applying the reminder form returns to the category form and shows the reminder's name in its
    // field.
    apply();
    assertEquals("Stretch", ((TextView) activity.findViewById(R.id.frag_rem_of_cat_field)).getText().toString());
    assertEquals("0", column("SELECT COUNT(*) FROM entry WHERE pid = -1").get(0)); // stored with the category
    // Saving the category also stores its reminder, with the strength set in the form.
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(Arrays.asList("2"), column("SELECT strength FROM category_reminder"));
    click(R.id.frag_rem_of_cat_field);
    // Reopened from its field, the form shows the stored strength.
    assertEquals(2, ((LabeledSeekBar) fragment("REM_CAT_INPUT_VIEW").getView().findViewById(R.id.strength_progress)).seekBar.getProgress());
    activity.onBackPressed(); // nothing changed: the form closes with no discard dialog
    settle();
    assertNull(fragment("DISCARD_DLG"));
    assertNull(fragment("REM_CAT_INPUT_VIEW"));
  }

  @Test
  public void aCategorysReminderLeftByBackIsKeptByTheDiscardDialogsSave() {
    newCategorysReminderForm();
    ((TextView) fragment("REM_CAT_INPUT_VIEW").getView().findViewById(R.id.input_field)).setText("Stretch");
    // Backing out after the name was changed brings up the discard dialog rather than closing the
    // form.
    activity.onBackPressed();
    settle();
    press("DISCARD_DLG", materialdialog.AppDialog.NEUTRAL); // Save
    assertNull(fragment("REM_CAT_INPUT_VIEW"));
    // The kept reminder's name shows in the category form's field.
    assertEquals("Stretch", ((TextView) activity.findViewById(R.id.frag_rem_of_cat_field)).getText().toString());
  }
}
