/*
 * Exercises search for a paid user. Every test starts from a category, Music, with two tasks,
 * Guitar and Run #gym. openSearch opens the search form and types the query, and results reads the
 * titles of the Record items on the results page. openResultMenu chains both and opens the first
 * entry row's menu. Most tests type a query, apply it, then read results or count table rows.
 * Saved filters go through newFilter, which builds on openSearch, and filter schedules start from
 * the schedule tab.
 */
package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import app.assetpack.TaskUtils;
import app.schedule.Record;
import app.ui4.PopupMenus;
import com.brariria.timeplanner.view.fragments.FilterListFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import materialdialog.AppDialog;
import org.junit.Before;
import org.junit.Test;

/** Search (paid): a text search, a tag's entries, a saved filter. */
public class SearchTest extends AppTest {

  /**
   * Runs before each test, so every count below starts from two tasks.
   */
  @Before
  public void paidUserWithTasks() {
    TaskUtils.getBillingManager().markPurchased(); // the test's purchase: the app's billing stays unpaid
    newEntry(R.id.fab_cat, "Music");
    newEntry(R.id.fab_expand_menu_button, "Guitar");
    newEntry(R.id.fab_expand_menu_button, "Run #gym");
  }

  private TextView searchField() {
    return activity.findViewById(R.id.search_multi_auto_complete_input_field);
  }

  /** The titles of the entries that the results page lists. */
  private List<String> results() {
    ListView list = fragment("SEARCH_RESULT_VIEW").requireView().findViewById(R.id.search_result_list);
    List<String> out = new ArrayList<>();
    // A missing adapter gives an empty list; non-Record items are skipped, so list positions and
    // result indexes can differ.
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof Record) out.add(((Record) item).title);
    }
    return out;
  }

  private void openSearch(String text) {
    click(R.id.fab_filter);
    searchField().setText(text);
    settle();
  }

  @Test
  public void applyOnATypedSearchListsTheMatchingTask() {
    openSearch("Guitar");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // The titles are passed as the failure message, so a failed check shows what was listed.
    assertTrue(results().toString(), results().contains("Guitar"));
    assertTrue(!results().contains("Run #gym"));
    assertFalse(texts(fragment("SEARCH_RESULT_VIEW").requireView()).contains(context().getString(R.string.nothing_found)));
    activity.onBackPressed();
    settle();
    openSearch("Music"); // a category's name lists its tasks
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Both of Music's tasks match even though neither title contains "Music".
    assertTrue(results().toString(), results().containsAll(Arrays.asList("Guitar", "Run #gym")));
  }

  @Test
  public void theKeyboardsSearchKeyListsTheMatchingTask() {
    openSearch("Guitar");
    // Only the editor action is sent here, with no tap on apply.
    searchField().onEditorAction(EditorInfo.IME_ACTION_DONE);
    settle();
    assertTrue(results().toString(), results().contains("Guitar"));
  }

  /** Eleven digits typed into the tasks section's "within" amount are ignored and the search still applies. */
  @Test
  public void anOverlongWithinAmountIsIgnoredAndTheSearchStillApplies() {
    openSearch("Guitar");
    click(R.id.task_filter_header_field); // opens the tasks section
    List<EditText> fields = new ArrayList<>();
    // The first EditText found in the tasks section is the one filled.
    find(activity.findViewById(R.id.task_filter_container), EditText.class, fields);
    // Eleven nines exceed Integer.MAX_VALUE (2147483647), so the value cannot be held as an int.
    fields.get(0).setText("99999999999");
    settle();
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertNotNull(fragment("SEARCH_RESULT_VIEW"));
  }

  /** The menu of the first entry row in the results of a typed search. */
  private void openResultMenu(String text) {
    openSearch(text);
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    ListView list = laidOut((ListView) fragment("SEARCH_RESULT_VIEW").requireView().findViewById(R.id.search_result_list));
    int row = 0;
    while (!(list.getAdapter().getItem(row) instanceof Record)) row++;
    list.getChildAt(row).findViewById(R.id.search_item_menu_button).performClick();
    settle();
  }

  @Test
  public void aResultsMenuDeleteDeletesItsTaskOnce() {
    openResultMenu("Guitar");
    pickRow(popupList(), 2); // Delete
    confirm("DELETE_ENTRY_VIEW");
    assertFalse(results().toString(), results().contains("Guitar"));
    // Two tasks minus the deleted Guitar leaves 1.
    assertEquals(1, count("task"));
  }

  @Test
  public void aResultsMenuDuplicateStoresOneCopyAndItsFormListsTheAttachment() throws java.io.IOException {
    openForm(R.id.fab_expand_menu_button, "Piano");
    attach("chords.txt", "C G Am F");
    apply();
    openResultMenu("Piano");
    pickRow(popupList(), 0); // Duplicate: the task's form with its copy
    click(R.id.note_container);
    assertTrue(texts(fragment("NOTE_INPUT_VIEW").requireView()).contains("chords.txt")); // the copy's note lists its attachment
    activity.onBackPressed();
    settle();
    apply();
    assertEquals(Arrays.asList("Piano", "Piano"), results());
    // Setup's two tasks, plus Piano, plus its copy, make 4; the Piano search lists exactly the
    // pair.
    assertEquals(4, count("task"));
  }

  @Test
  public void aTagsPageListsItsTasks() {
    // A tag named gym is made through its dialog before its page is opened.
    click(R.id.fab_tag);
    ((TextView) ((DialogFragment) fragment("TAG_INPUT_VIEW")).getDialog().findViewById(R.id.tag_input)).setText("gym");
    ((AppDialog) ((DialogFragment) fragment("TAG_INPUT_VIEW")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
    settle();
    // Page 1 of the control tab's pager holds the tag list.
    ListView tags = laidOut((ListView) activity.findViewById(R.id.tag_list));
    tags.performItemClick(tags.getChildAt(0), 0, 0);
    settle();
    // Only the task whose title carries #gym is listed.
    assertEquals(Arrays.asList("Run #gym"), results());
  }

  /** A search for "Guitar" to be saved as a filter named name. */
  private void newFilter(String name) {
    openSearch("Guitar");
    View form = fragment("FILTER_VIEW").requireView();
    // The add button on the search form must be pressed before the name field is filled.
    form.findViewById(R.id.add_button).performClick();
    settle();
    ((TextView) form.findViewById(R.id.input_field)).setText(name);
  }

  @Test
  public void aSavedFilterIsListedAppliedAndDeleted() {
    newFilter("Practice");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    // Exactly one filter row is stored after applying.
    assertEquals(1, count("filter"));
    activity.onBackPressed();
    settle();
    activity.bottomBar.setSelectedItemId(R.id.control_button);
    settle();
    ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
    settle();
    ListView filters = laidOut((ListView) activity.findViewById(R.id.filter_list));
    assertTrue(texts(filters).toString(), texts(filters).contains("Practice"));
    filters.performItemClick(filters.getChildAt(0), 0, 0);
    settle();
    assertTrue(results().toString(), results().contains("Guitar"));
    activity.onBackPressed();
    settle();
    // The filter list is a child fragment of a top-level fragment, so each fragment's children are
    // searched; get() throws if it is absent.
    FilterListFragment page = (FilterListFragment) activity.getSupportFragmentManager().getFragments().stream()
        .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
        .filter(f -> f instanceof FilterListFragment).findFirst().get();
    // The popup's menu is built directly and wired to the same listener for the only saved filter,
    // and its delete item is then fired.
    MenuBuilder menu = new MenuBuilder(activity);
    menu.setCallback(new PopupMenus.FilterMenuListener(page.adapter.getItem(0)));
    new SupportMenuInflater(activity).inflate(R.menu.popup_filter, menu);
    menu.performItemAction(menu.findItem(R.id.delete_button), 0);
    settle();
    ((AppDialog) ((DialogFragment) fragment("DELETE_ENTRY_VIEW")).getDialog()).getActionButton(AppDialog.POSITIVE).performClick();
    settle();
    // The positive button confirms the deletion, which leaves no filter rows.
    assertEquals(0, count("filter"));
  }

  @Test
  public void aFilterLeftByBackIsSavedByTheDiscardDialogsSave() {
    newFilter("Practice");
    activity.onBackPressed();
    settle();
    press("DISCARD_DLG", AppDialog.NEUTRAL); // Save
    assertEquals(1, count("filter"));
    // The dialog is closed once Save has stored the filter.
    assertNull(fragment("DISCARD_DLG"));
  }

  @Test
  public void aFilterScheduleIsCreatedAndListed() {
    activity.bottomBar.setSelectedItemId(R.id.schedule_button);
    settle();
    // The mode button and then the add button open the filter-schedule form.
    click(R.id.mode_button);
    click(R.id.fab_expand_menu_button);
    View form = fragment("FILTER_SCH_VIEW").requireView();
    ((TextView) form.findViewById(R.id.input_field)).setText("Evenings");
    shadowOf(activity).clickMenuItem(R.id.apply_button);
    settle();
    assertEquals(1, count("filter_schedule"));
    activity.onBackPressed();
    settle();
    // Going back returns to a list that shows the new schedule's name.
    assertTrue(texts(laidOut((ListView) activity.findViewById(R.id.filter_list))).contains("Evenings"));
  }
}
