package lib.project.main.ui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.assetpack.TaskUtils;

/**
 * The rows of a sort list: one checkable row per item, with the icon at that index of iconIds
 * (or icons). It binds itself to the list, keeps the row the list had checked, and hands row taps
 * on to itemClickListener.
 */
public final class SortAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

  public final Context context;
  public final CharSequence[] items;
  public final int[] iconResIds;
  public final TypedArray iconIds;
  public final Drawable[] icons;
  public AdapterView.OnItemClickListener itemClickListener;

  public SortAdapter(final ListView list, final CharSequence[] items, final int[] iconResIds,
                     final TypedArray iconIds, final Drawable[] icons) {
    this.context = list.getContext();
    this.items = items;
    this.iconResIds = iconResIds;
    this.iconIds = iconIds;
    this.icons = icons;
    // Setting an adapter clears the list's choice, so the checked row is set again after it.
    final int checked = list.getCheckedItemPosition();
    list.setAdapter(this);
    if (checked != ListView.INVALID_POSITION) {
      list.setItemChecked(checked, true);
    }
    list.setOnItemClickListener(this);
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(final int position) {
    return items[position];
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
    }
    final TextView row = (TextView) convertView;
    row.setText(items[position]);
    Drawable icon = null;
    final int id = iconResIds != null ? iconResIds[position]
        : iconIds != null ? iconIds.getResourceId(position, 0) : 0;
    if (id != 0) {
      icon = TaskUtils.getTintedDrawable(context, id, TaskUtils.iconTint);
    } else if (icons != null) {
      icon = icons[position];
    }
    row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    return row;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                          final long id) {
    final AdapterView.OnItemClickListener listener = itemClickListener;
    if (listener != null) {
      listener.onItemClick(parent, view, position, id);
    }
  }
}
