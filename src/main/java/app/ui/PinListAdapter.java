/*
 * Drives a multiple-choice ListView over the presenter's visible entries, where pin state is kept
 * in screen.group.positions rather than in the list's own check state. getView looks up each row's
 * original index to choose a pin icon or an entry icon and a background, and onItemClick also
 * refreshes the header after each change. notifyDataSetChanged swaps the list for an empty-state
 * view when nothing is visible. The adapter registers itself on the list in its constructor and
 * hands out a single ItemFilter built from the same presenter.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.collections.ListUtils;
import app.core.AppContext;

import app.icons.IconLoader;
import app.presenter.AppStartup;
import app.presenter.ItemGroup;
import app.presenter.ItemsPresenter;
import app.presenter.ReminderHelper;
import app.schedule.ActSchEntry;
import app.schedule.Event;
import app.ui3.IndexListener;
import app.settings.ThemeCache;

/**
 * Lists screen.group.visible. A row counts as pinned when its entry's index in
 * group.originals is in positions. Clicking a row toggles that index.
 */
public final class PinListAdapter
  extends BaseAdapter
  implements AdapterView.OnItemClickListener,
             Filterable
{
  public final ListView listView;

  public final ViewGroup container;

  public final ItemsPresenter screen;

  public final ItemFilter filter;

  public final LayoutInflater inflater;

  /**
   * Created on the first empty notification and reused after that.
   */
  public View emptyView;

  public PinListAdapter(
    final ItemsPresenter screen,
    final Context context,
    final ViewGroup container,
    final ListView listView
  ) {
    this.screen = screen;
    this.container = container;
    this.listView = listView;
    this.inflater = LayoutInflater.from(context);
    this.filter = new ItemFilter(screen);
    listView.setAdapter(this);
    listView.setOnItemClickListener(this);
    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
  }

  @Override
  public int getCount() {
    return screen.group.visible.size();
  }

  @Override
  public Object getItem(final int position) {
    return ListUtils.getOrNull(position, screen.group.visible);
  }

  /**
   * Ids are plain positions, so the same id points to a different entry once the visible list
   * changes.
   */
  public long getItemId(final int position) {
    return position;
  }

  public View getView(final int position, final View elem, final ViewGroup root) {
    View retView = elem;
    if (retView == null)
      retView = inflater.inflate(R.layout.item_list_pin_entry, root, false);
    final TextView item = retView instanceof TextView ? (TextView) retView : null;
    if (item != null) {
      final ActSchEntry entry = (ActSchEntry) ListUtils.getOrNull(position, screen.group.visible);
      if (entry != null) {
        BitmapDrawable leftIcon, rightIcon = null;
        final ItemGroup group = screen.group;
        // The lookup reads the same list at the same position, so shown is the same entry. A
        // missing row gives -1, which matches no pin because onItemClick never stores -1.
        final Event shown = (ActSchEntry) ListUtils.getOrNull(position, group.visible);
        if (group.positions.contains(
            shown != null ? AppContext.findPosition(shown.id, group.originals) : -1)) {
          // Pinned rows show the pin icon in place of the entry's own icon.
          leftIcon = IconLoader.getIcon(item.getContext(), IconLoader.cache, R.drawable.icb_pin,
                                          TaskUtils.attachmentIconColor, 0);
        } else {
          final Context context = item.getContext();
          final int iconRes = ReminderHelper.getIconRes(entry, true);
          // Negative icon ids load through m_2.a and other ids through IconLoader, both tinted
          // with attachmentIconColor.
          if (iconRes < 0)
            leftIcon = androidx.appcompat.widget.m_2.a(iconRes, IconLoader.cache, context.getResources(),
                                                       TaskUtils.attachmentIconColor, 180);
          else
            leftIcon = IconLoader.getIcon(context, IconLoader.cache, iconRes, TaskUtils.attachmentIconColor, 0);
        }

        // A date icon tinted with accentColors[3] marks entries that occur in the current period.
        if (entry.occursInCurrentPeriod())
          rightIcon = IconLoader.getIcon(item.getContext(), IconLoader.cache, R.drawable.icb_date_m,
                                           AppContext.accentColors[3], 0);

        // When AppStartup.sRtl is set, the left and right icons trade sides.
        item.setCompoundDrawablesWithIntrinsicBounds(
            AppStartup.sRtl ? rightIcon : leftIcon,
            null,
            AppStartup.sRtl ? leftIcon : rightIcon,
            null
        );

        item.setText(androidx.activity.m_2.U(entry, item.getContext(),
                                             ThemeCache.sizeLarge, 4));
        final ItemGroup pinGroup = screen.group;
        final Event pinEntry = (ActSchEntry) ListUtils.getOrNull(position, pinGroup.visible);
        // Pinned rows get accentTransColor as the background, odd unpinned rows get primaryLightColor, and
        // even unpinned rows get color 0, which is fully transparent.
        item.setBackgroundColor(
            pinGroup.positions.contains(
                pinEntry != null ? AppContext.findPosition(pinEntry.id, pinGroup.originals) : -1) ?
                TaskUtils.accentTransColor :
                (
                    (position % 2 != 0) ?
                    TaskUtils.primaryLightColor :
                    0
                )
        );
      }
    }
    return retView;
  }

  public Filter getFilter() {
    return filter;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    // The empty view is added hidden and only then made visible, and each visibility check skips
    // the change when the state is already right.
    if (getCount() == 0) {
      if (emptyView == null) {
        emptyView = inflater.inflate(R.layout.block_empty_pin_acts, container, false);
        emptyView.setVisibility(View.GONE);
        container.addView(emptyView);
      }
      if (emptyView.getVisibility() != View.VISIBLE) {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }
    } else {
      // The list is shown, and the empty view hidden, only when the list is not already visible.
      if (listView.getVisibility() != View.VISIBLE) {
        listView.setVisibility(View.VISIBLE);
        if (emptyView != null)
          emptyView.setVisibility(View.GONE);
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
    final Event entry = (ActSchEntry) ListUtils.getOrNull(position, screen.group.visible);
    // A click with no visible entry at that position gives -1 and leaves the pins unchanged.
    final int entryPos = entry != null ? AppContext.findPosition(entry.id, screen.group.originals) : -1;
    if (entryPos != -1) {
      if (screen.group.positions.contains(entryPos)) {
        // The stored value's index is looked up first so that remove is given an index, which
        // removes one stored copy of entryPos.
        screen.group.positions.remove(
            screen.group.positions.indexOf(Integer.valueOf(entryPos)));
      } else {
        screen.group.positions.add(entryPos);
      }
      // The header is refreshed after every pin change. The view must be a IndexListener or
      // the cast throws.
      final IndexListener callback = (IndexListener) screen.getView();
      if (callback != null) {
        callback.refreshHeader();
      }
    }
  }
}
