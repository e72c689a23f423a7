/*
 * Shows the categories of an EntryList as a checkable list and enables an action button while any
 * row is checked. The constructor loads the two check icons and the padding sizes once, then
 * registers the adapter as both the adapter and the item click listener of the ListView. The
 * ListView's own checked positions are the only check state: getView reads them to pick the end
 * icon and the background, and updateActionState scans them to enable the button. A row click
 * rebinds that row in place and then refreshes the button.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.materialdialog.MdButton;

import app.assetpack.TaskUtils;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.schedule.OffsetBase;
import androidx.core.view.ViewCompat;
import app.core.AppContext;
import app.icons.IconLoader;

public final class CategoryListAdapter2 extends BaseAdapter
  implements AdapterView.OnItemClickListener {

  /**
   * Source of the rows; positions outside its range give null through getOrNull.
   */
  public final EntryList categoryRepo;

  public final ListView listView;

  public final View actionButton;

  /**
   * The inflater, both check icons and the three paddings are built once here and shared by every
   * row.
   */
  public final LayoutInflater inflater;

  public final BitmapDrawable uncheckedIcon;

  public final BitmapDrawable checkedIcon;

  public final int framePaddingDim;

  public final int vertPaddingDim;

  public final int offsetPaddingDim;

  public CategoryListAdapter2(
    final EntryList categoryRepo_,
    final ListView listView_,
    final MdButton actionButton_
  ) {
    categoryRepo = categoryRepo_;
    listView = listView_;
    actionButton = actionButton_;

    // The ListView must already be attached to a Context, because the icons and dimensions are
    // resolved from it.
    final Context context = listView.getContext();

    inflater = LayoutInflater.from(context);
    uncheckedIcon = IconLoader.getIcon(context,
                                                   IconLoader.INSTANCE,
                                                   R.drawable.abc_btn_check_to_on_mtrl_000,
                                                   TaskUtils.attachmentIconColor, 0);
    checkedIcon = IconLoader.loadIcon(
      context.getResources(), R.drawable.abc_btn_check_to_on_mtrl_015, TaskUtils.accentColor, 0);
    framePaddingDim = context.getResources()
                             .getDimensionPixelSize(R.dimen.md_dialog_frame_margin);
    vertPaddingDim = context.getResources()
                            .getDimensionPixelSize(R.dimen.drawer_block_vert_task_padding);
    offsetPaddingDim = context.getResources()
                              .getDimensionPixelSize(R.dimen.drawer_task_offset_padding);

    // Registering here means creating the adapter is enough to wire the list; no caller sets these
    // listeners.
    listView.setOnItemClickListener(this);
    listView.setAdapter(this);
  }

  // Enables the action button only while at least one item is checked
  public void updateActionState() {
    // The result is null when the ListView has no choice mode, and then the button is left as it
    // is.
    final SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
    if (checkedItems != null) {
      final int itemsSize = checkedItems.size();
      // The array can hold false entries for rows that were unchecked, so each value is tested.
      // For {0: false, 3: true} the loop reaches index 1 and enables the button.
      for (int i = 0; i < itemsSize; i++) {
        if (checkedItems.valueAt(i) && actionButton != null) {
          actionButton.setEnabled(true);
          return;
        }
      }
      // Reached when no entry is true, including an empty array, so the button turns off once the
      // last row is unchecked.
      if (actionButton != null) {
        actionButton.setEnabled(false);
      }
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    return categoryRepo.size();
  }

  @Override
  public Object getItem(final int position) {
    return categoryRepo.getOrNull(position);
  }

  @Override
  public long getItemId(final int position) {
    final OffsetBase category = categoryRepo.getOrNull(position);
    // A position with no category gives -1 instead of throwing.
    return category != null ? category.id : -1L;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_list_create_cats, parent, false);
    } else {
      view = convertView;
    }
    final TextView titleSetter;
    // Binding happens only when the root of the row layout is a TextView; otherwise the row is
    // returned unchanged.
    if (view instanceof TextView) {
      titleSetter = (TextView)view;
    } else {
      titleSetter = null;
    }
    final CategoryEntry category = categoryRepo.getOrNull(position);
    if (titleSetter != null && category != null) {
      // The checked state drives three things at once: the end icon, the background and which
      // color table is used.
      final boolean checked = listView.isItemChecked(position);
      titleSetter.setText(category.getTitle());
      titleSetter.setCompoundDrawablesRelativeWithIntrinsicBounds(
        androidx.activity.m_2.Z(category, titleSetter.getContext()),
        null,
        checked ? checkedIcon : uncheckedIcon,
        null);
      // iconId indexes AppContext.categoryColors, so it must lie within that array.
      titleSetter.setBackgroundColor(
        checked ? TaskUtils.accentTransColor : AppContext.categoryColors[category.iconId]);
      // The start padding grows by one offset step per iconId. With a frame of 24 px, a step of 16
      // px and iconId 2, the start padding is 24 + 2 × 16 = 56 px.
      ViewCompat.setPaddingRelative(
        titleSetter,
        framePaddingDim + (category.iconId * offsetPaddingDim),
        vertPaddingDim,
        framePaddingDim,
        vertPaddingDim);
    }
    return view;
  }


  @Override
  public boolean hasStableIds() {
    // Ids come from category.id through getItemId, so they stay with the category and not with its
    // position.
    return true;
  }

  @Override
  public boolean isEnabled(final int position) {
    return true;
  }


  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // By the time this listener runs, the ListView has already toggled the check. Passing the
    // clicked view as convertView redraws that row alone, with no full notifyDataSetChanged.
    getView(position, view, listView);
    updateActionState();
  }
}
