/*
 * Lets the user pin scheduled acts of one category and hands the chosen entries to the task
 * editor. The selection lives in the ItemsPresenter registered as PIN_ACT_SCH_PRES. onCreate seeds
 * its group only on a fresh start. onViewCreated binds the list adapter and attaches the view
 * before refreshing, and onDismiss detaches it again. onPositive turns the group's pinned
 * positions into entries from its originals, sorts them with the editor's comparator, and asks the
 * task input form to redraw its act list.
 */
package com.brariria.timeplanner.view.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import com.brariria.timeplanner.view.fragments.inputs.TaskInputFragment;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.presenter.ItemGroup;
import app.presenter.ItemsPresenter;
import app.presenter.TaskEditPresenter;
import app.schedule.ActSchEntry;
import app.ui.PinListAdapter;
import app.ui.handlers.PinActsSchDismissListener;
import app.ui3.IndexListener;

import java.util.ArrayList;
import java.util.Collections;

public class PinActSchDialog extends PinBaseDialog
    implements AppDialog.ButtonCallback, IndexListener
{
  public ItemsPresenter presenter;
  public PinListAdapter pinAdapter;
  public ListView listView;

  /**
   * PID is the category whose scheduled acts are listed and LIST the ids pinned now; the
   * PIN_ACT_SCH_PRES presenter loads the acts and keeps the choice.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = (ItemsPresenter) AppContext.presenters().get("PIN_ACT_SCH_PRES", null);
    // Only a fresh start seeds the group, so after a restore the presenter's existing group and
    // choice are kept.
    if (savedInstanceState == null) {
      final Bundle args = requireArguments();
      final long[] ids = args.getLongArray("LIST");
      // A missing LIST becomes an empty id array.
      presenter.group = new ItemGroup(args.getInt("PID"), new ArrayList<ActSchEntry>(),
          ids != null ? ids : new long[0], new ArrayList<Integer>());
    }
  }

  @Override
  public DialogBuilder buildDialog() {
    final DialogBuilder builder = new DialogBuilder(requireContext());
    builder.positiveText(com.brariria.timeplanner.R.string.apply);
    builder.negativeText(com.brariria.timeplanner.R.string.cancel);
    final DialogBuilder viewBuilder =
        builder.customView(com.brariria.timeplanner.R.layout.dialog_pin_entry, false);
    // The callback is set on the builder returned by customView, which is the one returned to the
    // caller.
    viewBuilder.callback = this;
    return viewBuilder;
  }

  @SuppressLint("NewApi")
  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);
    iconView.setImageDrawable(TaskUtils.getTintedDrawable(requireContext(),
        com.brariria.timeplanner.R.drawable.icb_acts_sch, TaskUtils.iconTint));
    titleView.setText(requireArguments().getCharSequence("TITLE"));
    listView =
        (ListView) view.findViewById(com.brariria.timeplanner.R.id.pin_list);
    listView.setNestedScrollingEnabled(true);
    pinAdapter = new PinListAdapter(presenter, requireContext(),
        (ViewGroup) view.findViewById(com.brariria.timeplanner.R.id.pin_container), listView);
    // The view is attached before refresh so that the loaded acts reach this dialog.
    presenter.attachView(this);
    presenter.refresh();
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Search text narrows the adapter's rows through its filter.
    pinAdapter.filter.filter(newText);
    return true;
  }

  @Override
  public void refreshHeader() {
    pinAdapter.notifyDataSetChanged();
  }

  @Override
  public void setSelection(int position) {
    listView.setSelection(position);
  }

  /**
   * The order of pinned positions does not matter to the result, because the list is sorted with
   * the task editor's comparator before use. If no task editor exists, the selection is dropped.
   */
  @Override
  public final void onPositive(AppDialog dialog) {
    final ItemGroup group = presenter.group;
    final ArrayList<ActSchEntry> pinned = new ArrayList<>(group.positions.size());
    int index = group.positions.size();
    // pinned positions are walked from the last one to the first
    while (--index >= 0) {
      // For example, positions [4, 1] add originals[1] first and then originals[4].
      pinned.add(group.originals.get(group.positions.get(index)));
    }
    final TaskEditPresenter editor = AppContext.getTaskEditPresenter();
    if (editor != null) {
      editor.state.items = pinned;
      // Sorting after the assignment still reaches the editor, since it holds the same list
      // object.
      Collections.sort(pinned, editor.comparator);
      // The form is refreshed only when the fragment under TASK_INPUT_VIEW is a TaskInputFragment.
      final Fragment form = AppContext.getNavigator().fragmentTx.findFragmentByTag("TASK_INPUT_VIEW");
      if (form instanceof TaskInputFragment) {
        ((TaskInputFragment) form).refreshActList();
      }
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

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The presenter is detached before the dismiss listener and the base class run.
    presenter.detachView(this);
    new PinActsSchDismissListener(this, requireContext()).onDismiss(dialog);
    super.onDismiss(dialog);
  }
}
