/*
 * Hosts the tags screen. onCreateView inflates the layout and finds the tag list, and
 * onActivityCreated then hands both views to a TagsController, so the controller exists only after
 * both callbacks have run. Resume and pause record foreground or background in the inherited state
 * field and refresh the options menu, whose visibility follows isResumed() whatever value is
 * requested. The menu's sort item opens a dialog through DialogLauncher, and the fragment
 * identifies itself to dialogs by a fixed tag and id.
 */
package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.ComponentLog;

import modules.planner.app.common.contracts.DialogTagProvider;
import app.schedule.CategoryEntry;
import planner.presenter.dialogs.DialogLauncher;
import planner.ui.controllers.TagsController;
import corelib.state.FragmentState;
import app.presenter.AppStartup;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.StatefulFragment;

public class TagsFragment extends StatefulFragment implements DialogTagProvider {

  /**
   * Set only at the end of onActivityCreated, after the controller is built; volatile so that a
   * read on another thread sees the write.
   */
  public volatile boolean initialized = false;

  public ViewGroup rootView;
  public ListView tagList;

  public TagsController tagsController;

  /* ----------------------------- Sort ----------------------------- */

  public static int getSortMode() {
    // 0 when AppStartup.ascending is set, 1 otherwise.
    return AppStartup.ascending ? 0 : 1;
  }

  /* ----------------------------- Fragment lifecycle events ----------------------------- */

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    ComponentLog.created(this);

    rootView = (ViewGroup) inflater.inflate(R.layout.frag_tags, container, false);
    tagList  = rootView.findViewById(R.id.tag_list);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    state = FragmentState.FG;
    // The true passed here is ignored by the override below, and what reaches the superclass is
    // isResumed().
    setMenuVisibility(true);
  }

  @Override
  public void setMenuVisibility(boolean menuVisible) {
    // The requested value is ignored; visibility follows the resumed state
    super.setMenuVisibility(isResumed());
  }

  @Override
  public void onPause() {
    super.onPause();
    state = FragmentState.BG;
    setMenuVisibility(false);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
    menuInflater.inflate(R.menu.menu_frag_tags, menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.sort_button) {
      // Opens dialog 44 with no CategoryEntry; returning true marks the sort click as handled,
      // while false lets other handlers see unknown items.
      DialogLauncher.show(44, (CategoryEntry) null);
      return true;
    }
    return false;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final MainActivity mainActivity = (MainActivity) getActivity();

    // Needs rootView and tagList from onCreateView, which the fragment lifecycle runs before
    // onActivityCreated.
    tagsController = new TagsController(rootView, tagList);

    initialized = true;
    ComponentLog.ready(this);
    // Re-applies menu visibility once the controller exists, because the fragment may already be
    // resumed at this point.
    setMenuVisibility(isResumed());
  }

  @Override
  public final String getDialogTag() {
    return "TAGS_F";
  }

  @Override
  public final int getDialogId() {
    return 45;
  }

}
