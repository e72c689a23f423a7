/*
 * Binds a list of CalendarInfo rows to a ListView as checkable text rows and keeps a confirm
 * button enabled only while at least one row is checked. The constructor registers the adapter as
 * both the list's adapter and its click listener, so building it is enough to wire the list. Check
 * state lives in the ListView, not in the adapter: getView reads it to pick the check icon, and
 * each click rebinds the clicked row and then rescans the checked positions to set the button.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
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
import app.collections.ListUtils;
import androidx.core.content.ContextCompat;

import app.icons.IconLoader;
import app.schedule.CalendarInfo;

import java.util.ArrayList;

public final class CalendarImportAdapter
  extends BaseAdapter
  implements AdapterView.OnItemClickListener {
  public final ArrayList<CalendarInfo> items;

  public final LayoutInflater inflater;

  public final ListView listView;

  public final View confirmButton;

  public final BitmapDrawable checkedDrawable, uncheckedDrawable;

  public CalendarImportAdapter(
      final ArrayList<CalendarInfo> items,
      final ListView listView,
      final MdButton confirmBtn
  ) {
    super();
    this.items = items;
    this.listView = listView;
    this.confirmButton = confirmBtn;
    final Context context = listView.getContext();
    this.inflater = LayoutInflater.from(context);
    // The two check icons come from two frames of the same check drawable, the unchecked one
    // tinted with attachmentIconColor and the checked one with accentColor; both are built once
    // here and shared by every row.
    this.uncheckedDrawable = IconLoader.getIcon(context, IconLoader.cache,
                                                  R.drawable.abc_btn_check_to_on_mtrl_000,
                                                  TaskUtils.attachmentIconColor, 0);
    this.checkedDrawable = IconLoader.getIcon(context.getResources(),
                                              R.drawable.abc_btn_check_to_on_mtrl_015,
                                              TaskUtils.accentColor, 0);

    listView.setOnItemClickListener(this);
    listView.setAdapter(this);
  }

  public Object getItem(final int position) {
    return ListUtils.getOrNull(position, items);
  }

  /**
   * Returns the calendar's own id so that hasStableIds can return true; a position past the end
   * yields -1L.
   */
  @Override
  public long getItemId(final int position) {
    final CalendarInfo event = (CalendarInfo) ListUtils.getOrNull(position, items);
    return event != null ? event.id : -1L;
  }

  public View getView(final int position, final View elem, final ViewGroup root) {
    View retView = elem;
    if (retView == null)
      retView = inflater.inflate(R.layout.item_list_import_calendar, root, false);
    final TextView item = retView instanceof TextView ? (TextView) retView : null;
    final CalendarInfo info = (CalendarInfo) ListUtils.getOrNull(position, items);
    if (item != null && info != null) {
      item.setText(info.displayName);
      // Rows only show as checked if the ListView's choice mode records checks, and this adapter
      // does not set one.
      final BitmapDrawable leftIcon =
          listView.isItemChecked(position) ? checkedDrawable : uncheckedDrawable;
      // The right-hand indicator is tinted with the calendar's own color, so each name is shown
      // beside its calendar's color.
      item.setCompoundDrawablesWithIntrinsicBounds(
          leftIcon,
          null,
          androidx.activity.m_2.q1(
              ContextCompat.getDrawable(item.getContext(), R.drawable.indicator_color_selected),
              ColorStateList.valueOf(info.color)
          ),
          null
      );
    }
    return retView;
  }

  public boolean hasStableIds() {
    return true;
  }

  public boolean isEnabled(final int position) {
    return true;
  }

  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * Each value is tested rather than the array's size, because an unchecked row can stay in the
   * array with false. With no checked-position array, the button is left as it is.
   */
  public void updateButtonState() {
    final SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
    if (checkedItems != null) {
      for (int index = 0, cnt = checkedItems.size(); index < cnt; index++) {
        if (checkedItems.valueAt(index)) {
          if (confirmButton != null) {
            confirmButton.setEnabled(true);
          }
          return;
        }
      }
      if (confirmButton != null) {
        confirmButton.setEnabled(false);
      }
    }
  }

  @Override
  public void onItemClick(
      final AdapterView<?> parent,
      final View view,
      final int position,
      final long id
  ) {
    // Rebinding the clicked view swaps its check icon at once, because the ListView has already
    // updated that row's checked state before it calls this listener.
    getView(position, view, listView);
    updateButtonState();
  }
}
