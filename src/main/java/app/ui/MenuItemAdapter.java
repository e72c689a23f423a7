/*
 * Fills a ListView with menu rows of text and optional tinted icons, and forwards row clicks to an
 * optional listener. The constructor attaches itself as adapter and click listener and scrolls to
 * selectedIndex, which getView also highlights with the accent color. Icons come from the first
 * non-null source among iconResIds, iconArray and iconDrawables. Because iconDrawables is always
 * set to null here, only the first two can supply icons.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.icons.IconLoader;

public final class MenuItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

  public final LayoutInflater inflater;
  public final Context context;
  public final CharSequence[] items;
  public final int[] iconResIds;
  public final TypedArray iconArray;
  public final Drawable[] iconDrawables;
  /**
   * The row highlighted in getView. An index outside items highlights no row.
   */
  public final int selectedIndex;
  /**
   * Assigned after construction. Clicks are ignored while it is null.
   */
  public AdapterView.OnItemClickListener itemClickListener;

  public MenuItemAdapter(ListView listView,
                         CharSequence[] items,
                         int[] iconResIds,
                         TypedArray iconArray,
                         int selectedIndex) {
    this.items = items;
    this.iconResIds = iconResIds;
    this.iconArray = iconArray;
    this.iconDrawables = null;
    this.selectedIndex = selectedIndex;
    this.context = listView.getContext();
    this.inflater = LayoutInflater.from(this.context);

    // Every field is assigned before the list receives this adapter.
    listView.setAdapter(this);
    listView.setOnItemClickListener(this);
    listView.setSelection(selectedIndex);
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(final int position) {
    // Throws ArrayIndexOutOfBoundsException for positions outside items.
    return items[position];
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position,
                      View convertView,
                      final ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_menu_item, parent, false);
    }

    TextView txtView = null;
    if (convertView instanceof TextView) {
      txtView = (TextView) convertView;
    }

    if (txtView != null) {
      txtView.setText(items[position]);

      Drawable icon = null;
      // iconResIds must be at least as long as items. iconArray yields 0 for a position with no
      // resource.
      if (iconResIds != null) {
        final Context context = this.context;
        final int id = iconResIds[position];
        final int color = TaskUtils.attachmentIconColor;
        // Negative ids take a different loading call than non-negative ones. Both tint with the
        // attachment icon color.
        icon = id < 0 ? androidx.appcompat.widget.m_2.a(id, IconLoader.cache, context.getResources(), color, 180) :
            IconLoader.getIcon(context, IconLoader.cache, id, color, 0);
      } else if (iconArray != null) {
        final Context context2 = this.context;
        final int resourceId = iconArray.getResourceId(position, 0);
        final int color2 = TaskUtils.attachmentIconColor;
        icon = resourceId < 0 ? androidx.appcompat.widget.m_2.a(resourceId, IconLoader.cache, context2.getResources(), color2, 180) :
            IconLoader.getIcon(context2, IconLoader.cache, resourceId, color2, 0);
      } else if (iconDrawables != null) {
        icon = iconDrawables[position];
      }

      txtView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      txtView.setBackgroundColor(selectedIndex == position ?
                                     TaskUtils.accentTransColor : Color.TRANSPARENT);
    }

    return convertView;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent,
                          final View view,
                          final int position,
                          final long id) {
    // The listener is read into a local once, so the null check and the call see the same value.
    final AdapterView.OnItemClickListener listener = itemClickListener;
    if (listener != null) {
      listener.onItemClick(parent, view, position, id);
    }
  }
}
