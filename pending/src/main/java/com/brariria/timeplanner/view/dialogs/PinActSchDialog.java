package com.brariria.timeplanner.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import materialdialog.AppDialog;
import materialdialog.DialogBuilder;
import lib.kit.graphics.util.ColorUtils;
import lib.kit.theme.colors.ColorRes;
import lib.project.main.control.ActivityHolder;
import lib.project.main.model.ActivityEntry;
import lib.project.main.ui.adapters.PinAdapter;

import com.brariria.timeplanner.view.fragments.inputs.InputTaskFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick activity entries to pin on the task input screen.
 */
public class PinActSchDialog extends PinBaseDialog
    implements AppDialog.ButtonCallback
{
  public PinAdapter pinAdapter;

  @Override
  public DialogBuilder buildDialog() {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.positiveText(com.brariria.timeplanner.R.string.apply);
    builder.negativeText(com.brariria.timeplanner.R.string.cancel);
    final DialogBuilder viewBuilder =
        builder.customView(com.brariria.timeplanner.R.layout.dialog_pin_entry, false);
    viewBuilder.callback = this;
    return viewBuilder;
  }

  /**
   * View.setNestedScrollingEnabled exists only from API 21, hence the lint suppression.
   */
  @SuppressLint("NewApi")
  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);
    final Bundle args = getArguments();
    iconView.setImageDrawable(ColorUtils.getTintedDrawable(requireContext(),
        com.brariria.timeplanner.R.drawable.icb_acts_sch, ColorRes.titleIconColor));
    titleView.setText(requireContext().getString(com.brariria.timeplanner.R.string.pin_acts));
    final ArrayList entries =
        args.getParcelableArrayList("LIST");
    // The filter type and id list are passed to the adapter, which decides how they limit the
    // shown entries.
    final int filterType = args.getInt("PID");
    final long[] filterEntriesIds = args.getLongArray("LIST_2");
    final ListView list =
        (ListView) view.findViewById(com.brariria.timeplanner.R.id.pin_list);
    list.setNestedScrollingEnabled(true);
    pinAdapter = new PinAdapter(
        (ViewGroup) view.findViewById(com.brariria.timeplanner.R.id.pin_container),
        list, filterType, filterEntriesIds);
    pinAdapter.setEntries(entries);
  }

  /**
   * Every keystroke refilters the list through the adapter's filter.
   */
  @Override
  public boolean onQueryTextChange(String newText) {
    pinAdapter.filter.filter(newText);
    return true;
  }

  /**
   * The order of checked ids does not matter to the result, because the list is sorted with the
   * fragment's comparator before use. If no task input fragment exists, the selection is dropped.
   */
  @Override
  public final void onPositive(AppDialog dialog) {
    final PinAdapter adapter = pinAdapter;
    final ArrayList<ActivityEntry> pinned = new ArrayList<>(adapter.checkedIds.size());
    int index = adapter.checkedIds.size();
    // checked ids are walked from the last one to the first
    while (--index >= 0) {
      pinned.add((ActivityEntry) app.core.AppContext.findById(adapter.checkedIds.get(index).longValue(), adapter.entries));
    }
    final InputTaskFragment fragment = ActivityHolder.inputTaskFragment;
    if (fragment != null) {
      fragment.pinnedEntries = pinned;
      // Sorting after the assignment still reaches the fragment, since it holds the same list
      // object.
      Collections.sort(pinned, fragment.entryComparator);
      fragment.updatePinnedList();
    }
  }

  @Override
  public void onShow(AppDialog dialog) {
  }

  @Override
  public void onNeutral(AppDialog dialog) {
  }

  @Override
  public void onNegative(AppDialog dialog) {
  }
}
