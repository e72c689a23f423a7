/*
 * Adapts the activity-log entries held by a FilterableList into rows of a DragSortListView in a
 * drawer, and routes that list's swipe, remove, click and long-click events back to itself. Rows
 * are read by position from dataSource.state.visibleItems through ListUtils.getOrNull, and every
 * caller treats a null result as "no entry" and does nothing. A swipe-remove selects the entry in
 * the data source, a row tap opens its edit form, a row's menu button opens a
 * duplicate/share/delete popup, and a long tap opens a sort dialog. notifyDataSetChanged also
 * switches between the list and a lazily inflated empty-state view, and it refreshes the count
 * label.
 */
package app.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import androidx.appcompat.view.SupportMenuInflater;
import app.planner.util.PlannerUtils;
import app.presenter.AppStartup;
import app.presenter.FilterableList;
import app.presenter.ReminderHelper;
import app.schedule.ActLogEntry;
import app.settings.ThemeCache;
import app.ui.ItemFilter;
import app.ui.ItemViews;
import app.ui3.DateChangeListener;
import app.ui4.PopupMenus;
import app.collections.ListUtils;

public final class ActLogListView2 extends BaseAdapter implements Filterable,
        DragSortListView.RemoveListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnClickListener  {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Source of every row: state.visibleItems supplies the entries, state.size() the count, and
     * state.isFiltered() decides which empty-state message is shown.
     */
    public final FilterableList<?> dataSource;

    public final ItemFilter filter;

    /**
     * Parent layout into which the empty-state view is added beside the list on the first empty
     * refresh.
     */
    public final LinearLayout container;

    public final Context context;

    public final LayoutInflater inflater;

    public final DragSortListView listView;

    /**
     * Serves as both the float view manager and the touch listener of listView; its swipe
     * direction flags are set once in the constructor.
     */
    public final ListItemDragManager dragController;

    public final TextView countText;

    /**
     * Null until getCount() first returns 0 in notifyDataSetChanged; after that the same view is
     * reused for every later empty state.
     */
    public View emptyView;

    public TextView emptyText;

    public ActLogListView2(final FilterableList<?> aDataSource,
                           final LinearLayout aContainer,
                           final DragSortListView aListView,
                           final TextView aCountText) {
        dataSource = aDataSource;
        container = aContainer;
        listView = aListView;
        countText = aCountText;
        // The context and inflater both come from the container, so the container must be
        // non-null.
        context = container.getContext();
        inflater = LayoutInflater.from(context);
        filter = new ItemFilter(aDataSource);

        dragController = new ListItemDragManager(aListView, this);
        // Left and right swipes are always opposite: exactly one is enabled, depending on
        // AppStartup.sRtl.
        dragController.swipeLeftAllowed = AppStartup.sRtl;
        dragController.swipeRightAllowed = !AppStartup.sRtl;
        aListView.setFloatViewManager(dragController);
        aListView.setOnTouchListener(dragController);
        aListView.setRemoveListener(this);
        aListView.setOnItemClickListener(this);
        aListView.setOnItemLongClickListener(this);
        aListView.setDragScrollProfile(ThemeCache.dimenHelper);

        // The adapter is registered as the last step, after the drag manager and every listener
        // are in place.
        aListView.setAdapter(this);
    }

    @Override
    public int getCount() {
        // The count comes from state.size(), while rows are read from state.visibleItems, so the
        // two must agree for every drawn position to find an entry.
        return dataSource.state.size();
    }

    @Override
    public Object getItem(final int position) {
        return (ActLogEntry) ListUtils.getOrNull(position, dataSource.state.visibleItems);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so ids move with the rows whenever filtering or
        // reordering changes positions.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v;
        // A row is inflated only when the list offers no recycled view; its holder is built once
        // and kept as the view's tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_drag_list_drawer_entry, parent, false);
            final View dragContainer = v.findViewById(R.id.drawer_item_drag_container);
            final TextView infoField = (TextView) v.findViewById(R.id.drawer_item_info_field);
            infoField.setMaxLines(5);
            final ImageView menuButton = (ImageView) v.findViewById(R.id.drawer_item_menu_button);
            // This adapter serves as the click listener for every row's menu button; onClick finds
            // out which row was tapped from the Integer tag set further down.
            menuButton.setOnClickListener(this);
            v.setTag(new ItemViews(dragContainer, menuButton, infoField));
        } else {
            v = convertView;
        }

        final ActLogEntry entry = (ActLogEntry) ListUtils.getOrNull(
                position, dataSource.state.visibleItems
        );
        if (entry != null) {
            final Object tag = v.getTag();
            // A recycled view whose tag is not an ItemViews keeps its old content and is returned
            // unchanged.
            final ItemViews holder = tag instanceof ItemViews ? (ItemViews) tag : null;
            if (holder != null) {
                // Alternating stripes: even positions such as 0 and 2 get primaryLightColor, and
                // odd ones such as 1 get secondaryLightColor; highlightItem uses the same parity
                // rule.
                holder.rootView.setBackgroundColor(
                        position % 2 == 0 ? TaskUtils.primaryLightColor : TaskUtils.secondaryLightColor
                );

                final TextView infoField = holder.titleView;

                final Context context = infoField.getContext();
                final int entryIcon = ReminderHelper.getTypeIcon(entry, true);
                final Drawable drawable;
                // Entries for today are tinted with themeColors[3], and all other entries with
                // attachmentIconColor.
                final int color = entry.isToday() ? AppContext.themeColors[3]
                        : TaskUtils.attachmentIconColor;
                // A negative icon value and a non-negative resource id go through different
                // loaders, and they pass different last arguments (180 versus 0).
                if (entryIcon < 0) {
                    drawable = androidx.appcompat.widget.m_2.a(
                            entryIcon, IconLoader.INSTANCE, context.getResources(),
                            color, 180
                    );
                } else {
                    drawable = IconLoader.load(
                            context, IconLoader.INSTANCE, entryIcon, color, 0
                    );
                }

                infoField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                infoField.setText(androidx.activity.m_2.S(
                        entry, infoField.getContext(), ThemeCache.sizeMedium
                ));

                // The position is set again on every bind because recycled rows move to new
                // positions; onClick expects this Integer tag on the clicked menu button.
                holder.iconView.setTag(position);
            }
        }

        return v;
    }

    @Override
    public void remove(final int which) {
        // DragSortListView calls this after a swipe-removal. It does not delete anything itself;
        // it selects the entry in the data source, and it does nothing when `which` has no entry.
        final ActLogEntry entry = (ActLogEntry) ListUtils.getOrNull(which, dataSource.state.visibleItems);
        if (entry != null) {
            dataSource.select(entry);
        }
    }

    /**
     * Scrolls to the row for entryId when that row is outside the visible range, then hands its
     * position, stripe colour, delay and duration to a helper. Example: with rows 3 to 9 visible
     * and the entry at row 12, the list first scrolls over 100 ms so that row 12 sits at the top.
     */
    public void highlightItem(final long entryId,
                              final long delay,
                              final long duration) {
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();

        // The id is looked up in visibleItems, the same list getView draws from, so the position
        // matches the row on screen.
        final int position = AppContext.indexOfId(
                entryId, dataSource.state.visibleItems
        );

        if (position < first || position > last) {
            listView.smoothScrollToPositionFromTop(position, 0, 100);
        }

        androidx.activity.m_2.b1(
                listView, position, position % 2 == 0 ? TaskUtils.primaryLightColor : TaskUtils.secondaryLightColor,
                delay, duration
        );
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is refreshed first; the rest of the method switches between the list and the
        // empty view and then updates countText.
        super.notifyDataSetChanged();

        if (getCount() == 0) {
            if (emptyView == null) {
                // The empty view is inflated with attachToRoot false and added by hand in a hidden
                // state, so the visibility check below decides when it appears.
                emptyView = inflater.inflate(R.layout.block_empty_drawer, container, false);
                emptyText = emptyView.findViewById(R.id.empty_field);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ict_acts_log, 0, 0);
                emptyView.setVisibility(View.GONE);
                container.addView(emptyView);
            }
            if (emptyText != null) {
                // When a filter is active the message reads nothing-found; otherwise it reads
                // no-acts.
                emptyText.setText(context.getString(dataSource.state.isFiltered() ? R.string.nothing_found : R.string.no_acts));
            }
            // The list is hidden and the empty view shown only when the empty view is not already
            // visible, so repeated empty refreshes change nothing.
            if (!(emptyView != null && emptyView.getVisibility() == View.VISIBLE)) {
                listView.setVisibility(View.GONE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The reverse switch happens only while the list is hidden.
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        // This runs in both branches, so the count label follows every refresh, including a count
        // of zero.
        countText.setText(androidx.activity.m_2.E0().getLogActCountAt(getCount()));
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void onClick(final View aView) {
        // Only the row menu button is handled. Its Integer tag from getView gives the row, and a
        // missing tag or a missing entry means no popup is shown.
        switch (aView.getId()) {
            case R.id.drawer_item_menu_button: {
                final Object idTag = aView.getTag();
                final Integer position = idTag instanceof Integer ? (Integer) idTag : null;
                if (position != null) {
                    final ActLogEntry entry = (ActLogEntry) ListUtils.getOrNull(
                            position.intValue(), dataSource.state.visibleItems
                    );
                    if (entry != null) {
                        // Any attached view is dismissed before the popup opens.
                        final DateChangeListener listener = (DateChangeListener) dataSource.getAttachedView();
                        if (listener != null) {
                            listener.dismiss();
                        }
                        AppContext.prepareMenus();
                        final Context context = aView.getContext();
                        final androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(context);
                        // Selections from the menu go to EventMenuListener together with this
                        // entry and the data source.
                        menu.setCallback(new PopupMenus.EventMenuListener(entry, dataSource));
                        (new SupportMenuInflater(context)).inflate(R.menu.popup_act_log, menu);
                        // Icons are set after inflation, each tinted with attachmentIconColor;
                        // setForceShowIcon below makes the popup draw them.
                        menu.findItem(R.id.duplicate_button).setIcon(
                                IconLoader.loadIcon(context.getResources(), R.drawable.icb_copy_to, TaskUtils.attachmentIconColor, 0)
                        );
                        menu.findItem(R.id.share_button).setIcon(
                                IconLoader.loadIcon(context.getResources(), R.drawable.icb_share, TaskUtils.attachmentIconColor, 0)
                        );
                        menu.findItem(R.id.delete_button).setIcon(
                                IconLoader.loadIcon(context.getResources(), R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0)
                        );

                        final androidx.appcompat.view.menu.MenuPopupHelper popup =
                                new androidx.appcompat.view.menu.MenuPopupHelper(context, menu, aView);
                        popup.setForceShowIcon(true);
                        popup.show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> aParent, final View aView,
                            final int aPosition, final long aId) {
        // The attached view is dismissed first, then the edit form opens for the tapped entry;
        // tapping a position with no entry only dismisses.
        final DateChangeListener listener = (DateChangeListener) dataSource.getAttachedView();
        if (listener != null) {
            listener.dismiss();
        }
        final ActLogEntry entry = (ActLogEntry) ListUtils.getOrNull(aPosition, dataSource.state.visibleItems);
        if (entry != null) {
            PlannerUtils.openEventEditForm(entry);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> aParent,
                                   final View aView,
                                   final int aPosition,
                                   final long aId) {
        // Every row opens the same dialog, with 9 and the data source's filter. Returning true
        // consumes the long tap, so the list does not also report a click.
        androidx.activity.m_2.Q().showSortDialog(9, dataSource.state.filter);
        return true;
    }

}
