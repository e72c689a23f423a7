/*
 * Drives the running activity through the control tab and the drawer panes its rows open. Each
 * test creates its categories, tasks and tags through their own forms and dialogs, then switches
 * the bottom bar to the control page and picks rows, menu items and drawer buttons. Results are
 * checked in three places: the database tables (count or raw queries), the in-memory registries,
 * and the laid-out lists. The shared helpers create their entries before opening a list, so each
 * one can start from an empty app; drawerTasks() without a name only reopens the list, which lets
 * a test re-read rows after saving.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import app.assetpack.TaskUtils;
import app.drawer.DrawerSearchBlock;
import app.schedule.EntryRegistry;
import app.schedule.ModeRegistry;
import app.ui4.PopupMenus;
import java.io.IOException;
import org.junit.Test;

/** The control tab (categories, tags) and the drawer panes its rows open. */
public class ControlTest extends AppTest {

  /**
   * Adds its own "Sport" category on every call, so a caller that already made one ends up with
   * two; it returns the first child of the category list after layout.
   */
  private View firstCategoryRow() {
    newEntry(R.id.fab_cat, "Sport");
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    return laidOut((ListView) activity.findViewById(R.id.cat_list)).getChildAt(0);
  }

  /** The row's menu button of a new category "Sport" opens its pane in the drawer. */
  @Override
  protected void openCategoryPane() {
    // The category must exist before the superclass opens the pane, so the list has a row whose
    // menu button can be pressed.
    newEntry(R.id.fab_cat, "Sport");
    super.openCategoryPane();
  }

  /**
   * Throws NullPointerException when no view under root has the id, and ClassCastException when
   * that view is not a TextView.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void categoryMenuButtonShowsTheCategoryInTheDrawer() {
    openCategoryPane();
    assertEquals("Sport", text(activity.panelLayout, R.id.drawer_name_field));
  }

  @Test
  public void tapOnACategoryListsItsTasksAndTheirCheckboxCompletesOne() {
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_expand_menu_button, "Run 5 km");
    // The row is clicked through its own ListView with position 0 and id 0, as a tap on the first
    // row would be.
    View row = firstCategoryRow();
    ((ListView) row.getParent()).performItemClick(row, 0, 0);
    settle();
    // The drawer is opened without animation, so its task list is in place as soon as the next
    // settle returns.
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    laidOut((ListView) activity.findViewById(R.id.drawer_drag_list)).getChildAt(0).findViewById(R.id.drawer_item_task_checkbox).performClick();
    settle();
    // With the test's one task, the first row of the task table is the one whose checkbox was
    // clicked, and completed reads as 1.
    try (Cursor c = database().rawQuery("SELECT completed FROM task", null)) {
      assertTrue(c.moveToFirst());
      assertEquals(1, c.getInt(0));
    }
  }

  /** The drawer's task list of a new category "Sport" with the task name in it. */
  private ListView drawerTasks(String name) {
    // Both entries are made through their forms before the list is opened, so the named task is
    // the drawer's first row.
    newEntry(R.id.fab_cat, "Sport");
    newEntry(R.id.fab_expand_menu_button, name);
    return drawerTasks();
  }

  /** The drawer's task list of the first category, opened from its row. */
  private ListView drawerTasks() {
    // Reopens the control tab, picks row 0 and opens the drawer each time, so a second call after
    // an edit returns a list that shows the saved values.
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    pickRow(laidOut((ListView) activity.findViewById(R.id.cat_list)), 0);
    activity.drawerLayout.openDrawer(activity.panelLayout, false);
    settle();
    return laidOut((ListView) activity.findViewById(R.id.drawer_drag_list));
  }

  @Test
  public void aTaskEditedFromTheDrawerChangesInPlace() {
    // Picking the row opens the task's form, whose name field and priority button the test then
    // changes.
    pickRow(drawerTasks("Buy milk"), 0);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Buy oat milk");
    click(R.id.priority_3);
    apply();
    // A count of exactly one shows that Apply updated the existing row rather than adding a second
    // task.
    try (Cursor c = database().rawQuery("SELECT name, priority FROM task", null)) {
      assertEquals(1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals("Buy oat milk", c.getString(0));
      assertEquals(3, c.getInt(1));
    }
  }

  @Test
  public void aMediumPriorityTasksMarkIsVisibleInTheDrawer() {
    pickRow(drawerTasks("Buy milk"), 0);
    click(R.id.priority_2);
    apply();
    // The list is opened again, so the title is read from a row built after the priority was
    // saved.
    Spanned title = (Spanned) ((TextView) drawerTasks().getChildAt(0).findViewById(R.id.drawer_item_task_field)).getText();
    // Only spans over the first character count, and exactly one colour span is expected there; a
    // non-zero alpha means the mark is not fully transparent.
    ForegroundColorSpan[] spans = title.getSpans(0, 1, ForegroundColorSpan.class);
    assertEquals(title.toString(), 1, spans.length);
    assertNotEquals(0, Color.alpha(spans[0].getForegroundColor()));
  }

  @Test
  public void theDrawerShowsWholeTaskTitles() {
    assertEquals("Wash car", text(drawerTasks("Wash car").getChildAt(0), R.id.drawer_item_task_field));
  }

  @Test
  public void aCompletedTaskKeepsAVisibleTitleInTheDrawer() {
    ListView tasks = drawerTasks("Wash car");
    tasks.getChildAt(0).findViewById(R.id.drawer_item_task_checkbox).performClick();
    settle();
    // After the checkbox, the completed task is no longer row 0; picking row 0 expands the
    // completed group, which puts the task at child 1.
    pickRow(laidOut(tasks), 0); // the completed tasks' row opens them
    Spanned title = (Spanned) ((TextView) laidOut(tasks).getChildAt(1).findViewById(R.id.drawer_item_task_field)).getText();
    // Every colour span across the title needs a non-zero alpha; a title with no colour spans
    // passes this loop.
    for (ForegroundColorSpan span : title.getSpans(0, title.length(), ForegroundColorSpan.class)) {
      assertNotEquals(0, Color.alpha(span.getForegroundColor()));
    }
  }

  @Test
  public void aCompletedTaskDeletedFromTheListsMenuGoesWithItsAttachment() throws IOException {
    TaskUtils.getBillingManager().markPurchased(); // attachments are paid: the test's purchase
    newEntry(R.id.fab_cat, "Sport");
    openForm(R.id.fab_expand_menu_button, "Shoes");
    // The attachment gets its own table row, so deleting the task has a second table to check.
    attach("size.txt", "42");
    apply();
    drawerTasks().getChildAt(0).findViewById(R.id.drawer_item_task_checkbox).performClick();
    click(R.id.drawer_list_menu_button);
    // The popup row is found by its "Delete" text rather than a fixed position.
    pickRow(popupList(), texts(popupList()).indexOf("Delete")); // deletes the completed tasks
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("task"));
    assertEquals(0, count("attachment"));
    // All three checks must hold: no task, no attachment, and an empty drawer list once it is laid
    // out again.
    assertEquals(0, laidOut((ListView) activity.findViewById(R.id.drawer_drag_list)).getCount());
  }

  @Test
  public void renameInTheCategoryPaneShowsTheNewNameInTheList() {
    openCategoryPane();
    click(R.id.drawer_cat_rename);
    ((TextView) ((DialogFragment) fragment("RENAME_DLG")).getDialog().findViewById(R.id.rename_input)).setText("Gym");
    confirm("RENAME_DLG");
    assertTrue(texts(activity.findViewById(R.id.cat_list)).contains("Gym"));
  }

  @Test
  public void deleteInTheCategoryPaneDeletesTheCategory() {
    openCategoryPane();
    click(R.id.drawer_cat_delete);
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("category"));
  }

  @Test
  public void colourPickedInTheCategoryPaneIsTheCategorysColour() {
    openCategoryPane();
    click(R.id.drawer_color_field);
    // The colour list sits inside the dialog; it is laid out before its rows are read.
    ListView colours = laidOut(((DialogFragment) fragment("COLOR_LIST_DLG")).getDialog().findViewById(R.id.color_list));
    // Passing the adapter's id for row 1 makes the click carry the same id a real tap would.
    colours.performItemClick(colours.getChildAt(1), 1, colours.getItemIdAtPosition(1));
    settle();
    // The first category in the registry now holds the colour of the picked row.
    assertEquals(0xFFE91E63, ModeRegistry.userModes.entries.get(0).getColor());
  }

  @Test
  public void scheduledActivitiesOfTheCategoryOpenInTheDrawer() {
    openCategoryPane();
    click(R.id.drawer_info_num_sch_acts);
    // The count field swaps the drawer's current view for the scheduled-activity list; its
    // component id shows which view is showing.
    assertEquals("ACT_SCH_INPUT_LIST_VIEW", activity.drawerController.currentView.getComponentId());
    click(R.id.drawer_list_header_field); // "Add scheduled activity": its form, the drawer's list refreshed on Apply
    ((TextView) activity.findViewById(R.id.input_field)).setText("Run");
    apply();
    assertEquals(1, count("scheduled_activity"));
    // The current view is cast to DrawerSearchBlock, so this fails with ClassCastException if the
    // drawer shows another view.
    ListView acts = laidOut(((DrawerSearchBlock) activity.drawerController.currentView).dragList);
    assertTrue(texts(acts).get(0).startsWith("Run\n")); // the drawer's row: name, then times
  }

  /**
   * Adds the tag "gym" through its input dialog, then moves to the control tab and jumps the view
   * pager to page 1 without a smooth scroll.
   */
  private void newTagOnTheTagsPage() {
    click(R.id.fab_tag);
    DialogFragment input = (DialogFragment) fragment("TAG_INPUT_VIEW");
    ((TextView) input.getDialog().findViewById(R.id.tag_input)).setText("gym");
    confirm("TAG_INPUT_VIEW");
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
    settle();
  }

  /** What the tag row's popup menu does with the picked item. */
  @Test
  public void subcategoryPickedInTheFormCollapsesUnderItsParent() {
    // "Sport" has to exist first, so the parent picker has a row for it.
    newEntry(R.id.fab_cat, "Sport");
    click(R.id.fab_cat);
    ((TextView) activity.findViewById(R.id.input_field)).setText("Run");
    click(R.id.parent_field);
    ListView parents = laidOut(((DialogFragment) fragment("CAT_PIN_VIEW")).getDialog().findViewById(R.id.pin_list));
    // Row 1 of the parent list is the parent the new category "Run" is saved under.
    parents.performItemClick(parents.getChildAt(1), 1, parents.getItemIdAtPosition(1));
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    activity.onBackPressed();
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    // Before collapsing, both categories are rows in the list.
    assertEquals(2, laidOut((ListView) activity.findViewById(R.id.cat_list)).getCount());
    laidOut((ListView) activity.findViewById(R.id.cat_list)).getChildAt(0).findViewById(R.id.cat_expand_button).performClick();
    settle();
    // After the first row's expand button is pressed only one row is left, so "Run" is shown under
    // "Sport" and hidden with it.
    assertEquals(1, laidOut((ListView) activity.findViewById(R.id.cat_list)).getCount());
  }

  /**
   * Builds the tag's popup menu without showing a popup: a MenuBuilder gets the tag listener for
   * the first registry entry, the menu resource is inflated into it, and the item's action is run
   * directly. The tag just made must be the registry's first entry, or the listener acts on
   * another entry.
   */
  private void tagMenu(int item) {
    newTagOnTheTagsPage();
    MenuBuilder menu = new MenuBuilder(activity);
    menu.setCallback(new PopupMenus.TagMenuListener(EntryRegistry.entries.get(0)));
    new SupportMenuInflater(activity).inflate(R.menu.popup_tag, menu);
    menu.performItemAction(menu.findItem(item), 0);
    settle();
  }

  @Test
  public void deleteFromATagsMenuDeletesTheTag() {
    tagMenu(R.id.delete_button);
    confirm("DELETE_ENTRY_VIEW");
    assertEquals(0, count("tag"));
  }

}
