/*
 * Backs the drawer's drag-sort task list with rows from presenter.state and turns list gestures
 * into edits of that shared state. At drag start, ItemFloatViewManager.startDrag takes the dragged
 * row's related entries out of visible, and drop puts them back at the saved index. A swipe-remove
 * hides the related subtree and records it in selection and pending. A click on a row child
 * toggles that task and re-sorts, and a click on the row opens the task editor. After each state
 * change the attached AbstractListView, when there is one, gets toggle().
 */
package app.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import app.collections.CollectionSort;
import app.collections.ListUtils;
import app.core.AppContext;
import app.presenter.AppStartup;
import app.presenter.FilterState;
import app.presenter.ItemListPresenter2;
import app.schedule.EventIdSet;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TaskIndexComparator;
import app.settings.ThemeCache;
import app.tutorial.NavHelper;
import app.ui.ItemFilter;
import app.ui3.AbstractListView;
import androidx.core.view.ViewCompat;
import swipe.SwipeDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the drawer's task rows. Rows are read from presenter.state.visible, but the row
 * count falls back to state.items when no filter, selection or drag lift-off is active, so visible
 * must match items in that case.
 */
public final class DrawerItemAdapter
        extends ActivityListBase
        implements DragSortListView.RemoveListener, DragSortListView.DropListener, AdapterView.OnItemClickListener {

    public final ItemListPresenter2 presenter;
    public final TextView countView;
    public final ItemFilter filter;
    /**
     * Indent for one nesting level, in pixels. getView multiplies it by the entry's level.
     */
    public final int offsetPadding;

    public DrawerItemAdapter(
            final ItemListPresenter2 presenter,
            final LinearLayout contentView,
            final DragSortListView listView,
            final TextView countView
    ) {
        super(contentView, listView);
        this.presenter = presenter;
        this.countView = countView;
        // Built before the swipe flags below are set, so the constructor's swipeRightAllowed =
        // true is overwritten straight away.
        final SwipeDragListener floatViewManager = new ItemFloatViewManager(listView, this);

        filter = new ItemFilter(presenter);

        final Resources resources = context.getResources();
        offsetPadding = resources.getDimensionPixelSize(R.dimen.drawer_task_offset_padding);

        // Right swipes are always the inverse of left swipes. Both are read once from AppStartup
        // here, so a later change to the pref does not reach this adapter.
        floatViewManager.swipeRightAllowed = !(floatViewManager.swipeLeftAllowed = AppStartup.sRtl);
        listView.setFloatViewManager(floatViewManager);
        listView.setOnTouchListener(floatViewManager);
        listView.setRemoveListener(this);
        listView.setOnItemClickListener(this);
        listView.setDragScrollProfile(ThemeCache.dimenHelper);
        listView.setAdapter(this);
    }

    @Override
    public final int getPositionFor(final long itemId) {
        // Looks the id up in visible. getItemId, however, hands out positions, not entry ids.
        return AppContext.indexOfId(itemId, presenter.state.visible);
    }

    // Re-inserts the items lifted off at drag start at their saved index
    @Override
    public final void drop(final int from, final int to) {
        final FilterState state = presenter.state;
        final List<TaskEntry> draggedChildren = state.filtered;
        final Number dropIndex = state.selectedIndex;
        // Both values come from startDrag. selectedIndex is set only when at least one child was
        // lifted off, so without it nothing is re-inserted.
        if (draggedChildren != null && dropIndex != null) {
            final ArrayList<TaskEntry> visible = new ArrayList<>(state.visible);
            // from and to are not used; the block goes back where it was. Example: visible
            // [A,B,C,D] with the subtree [C,D] is lifted to [A,B] with index 2, and the insert at
            // 2 gives [A,B,C,D] again.
            visible.addAll(dropIndex.intValue(), draggedChildren);
            state.visible = visible;
            // Clearing filtered takes getCount out of the drag branch, so it falls back to items
            // when no filter or selection is active.
            state.filtered = null;
            state.selectedIndex = null;
            final AbstractListView itemListView = (AbstractListView) presenter.getAttachedView();
            if (itemListView != null) itemListView.toggle();
        }
    }

    @Override
    public final boolean isSearching() {
        // A pending filter counts as searching, the same test getCount uses.
        return presenter.state.hasPendingChanges();
    }

    @Override
    public final int getCount() {
        final FilterState state = presenter.state;
        // While a filter, selection or drag lift-off is active the count follows visible;
        // otherwise it is the full items list.
        return state.hasPendingChanges() || state.selection != null || state.filtered != null
                    ? state.visible.size()
                    : state.items.size();
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    public final Object getItem(final int position) {
        // Returns null for a position outside visible, where a plain get would throw.
        return ListUtils.getOrNull(position, presenter.state.visible);
    }

    @Override
    public final long getItemId(final int position) {
        // Row ids are positions, so the id of an entry changes whenever rows shift.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView == null
                ? createItemView(parent)
                : convertView;

        final Object tag = view.getTag();
        // A recycled view without an ItemViewHolder tag is returned unbound.
        final ItemViewHolder holder = tag instanceof ItemViewHolder
                ? (ItemViewHolder) tag
                : null;
        final TaskEntry taskEntry = ListUtils.getOrNull(position, presenter.state.visible);
        // A position past the end of visible also leaves the view unbound.
        if (holder != null && taskEntry != null) {
            holder.position = position;

            // The overdue flag selects both the check icon and the title styling.
            final boolean overDue = taskEntry.isDueNow();
            holder.checkBox.setImageDrawable(TaskUtils.getTaskIcon(taskEntry, overDue));

            // Rows whose id is in EventIdSet.INSTANCE get dateIcon at the end of the text; other
            // rows have that drawable cleared, which matters for recycled views.
            holder.infoField.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    EventIdSet.INSTANCE.contains(taskEntry.id) ? dateIcon : null, null);
            holder.infoField.setText(TaskUtils.getTitleWithNote(taskEntry, overDue, ThemeCache.sizeLarge));

            // The menu button is hidden on every drawer row.
            holder.menuButton.setVisibility(View.GONE);

            final View drager = holder.dragContainer;
            final Integer level = presenter.state.indexMap.get(taskEntry.id);
            // A missing level counts as 0. Example: level 2 with offsetPadding 16 px gives 32 px
            // of start padding.
            final int paddingStart = (level != null ? level : 0) * offsetPadding;
            // Padding is set only when it differs, so a rebound row with unchanged padding is not
            // laid out again.
            if (ViewCompat.getPaddingStart(drager) != paddingStart) {
                ViewCompat.setPaddingRelative(drager, paddingStart, 0, 0, 0);
            }
            final Integer colorIdx = presenter.state.indexMap.get(taskEntry.id);
            // The background color is taken from levelColors, indexed by the value from indexMap,
            // or 0 when there is none.
            holder.dragContainer.setBackgroundColor(AppContext.levelColors[colorIdx != null ? colorIdx : 0]);
        }
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The count label is refreshed after every data change, so it always agrees with getCount.
        countView.setText(androidx.activity.m_2.E0().getItemLabel(getCount()));
    }

    @Override
    public final void onClick(final View v) {
        final Object parent = v.getParent();
        // The ItemViewHolder tag sits on the clicked view's parent, the row itself.
        final View view = parent instanceof View ? (View) parent : null;
        final Object tag = view != null ? view.getTag() : null;
        final ItemViewHolder holder = tag instanceof ItemViewHolder ? (ItemViewHolder) tag : null;
        if (holder != null) {
            final FilterState state = presenter.state;
            final TaskEntry taskEntry = ListUtils.getOrNull(holder.position, state.visible);
            if (taskEntry != null) {
                // The task's state changes before sorting, so the comparator built from
                // source.children sees the new order.
                NavHelper.toggleTaskState(taskEntry);
                final TaskEntryList taskList = state.source.children;
                final TaskIndexComparator comparator = new TaskIndexComparator(taskList);
                // With a filter pending, visible stays a separate sorted copy. Otherwise visible
                // is set to the items list object itself, and later changes to items also show in
                // visible.
                if (state.hasPendingChanges()) {
                    CollectionSort.sortWith(state.items, comparator);
                    state.visible = ListUtils.sortedWith(state.visible, comparator);
                } else {
                    CollectionSort.sortWith(state.items, comparator);
                    state.visible = state.items;
                }
                final AbstractListView itemListView = (AbstractListView) presenter.getAttachedView();
                if (itemListView != null) itemListView.toggle();
            }
        }
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id
    ) {
        final TaskEntry taskEntry = ListUtils.getOrNull(position, presenter.state.visible);
        if (taskEntry != null) {
            final AbstractListView itemListView = (AbstractListView) presenter.getAttachedView();
            // The attached view is dismissed before the task editor opens.
            if (itemListView != null) itemListView.dismiss();
            NavHelper.openTaskInput(taskEntry);
        }
    }

    @Override
    public final void remove(final int which) {
        // The second argument is true here and false in startDrag, so a swipe-remove and a drag
        // can collect different related sets for the same row.
        final ArrayList<TaskEntry> subtree = presenter.collectRelated(which, true);
        if (!subtree.isEmpty()) {
            final FilterState state = presenter.state;
            state.selection = subtree;
            final ArrayList<TaskEntry> removedVisible = new ArrayList<>();
            for (final TaskEntry entry : subtree) {
                final List<TaskEntry> draggedChildren = state.filtered;
                // Entries that are lifted off by a drag count as visible, so they are recorded as
                // removed too.
                if (state.visible.contains(entry)
                        || (draggedChildren != null && draggedChildren.contains(entry))) {
                    removedVisible.add(entry);
                }
            }
            state.pending = removedVisible;
            // Keeps the swiped row's position.
            state.count = which;
            final ArrayList<TaskEntry> remaining = new ArrayList<>();
            for (final TaskEntry entry : state.visible) {
                if (!subtree.contains(entry)) remaining.add(entry);
            }
            // visible is rebuilt without any subtree entries. Example: visible [A,B,C] with the
            // subtree [B] becomes [A,C], pending [B], count 1.
            state.visible = remaining;
            final AbstractListView itemListView = (AbstractListView) presenter.getAttachedView();
            if (itemListView != null) itemListView.toggle();
            // Passes the fixed code 13 to setTitleRes after each successful remove.
            androidx.activity.m_2.Q().setTitleRes(13);
        }
    }

    /**
     * Builds the floating row for drags and lifts a row's related entries out of visible while it
     * is dragged. It is tied to one adapter and works on that adapter's presenter state.
     */
    public static final class ItemFloatViewManager extends SwipeDragListener {

        public final DragSortListView listView;
        public final DrawerItemAdapter adapter;

        public ItemFloatViewManager(final DragSortListView dslv, final DrawerItemAdapter adapter) {
            super(dslv, R.id.drawer_item_drag_container);
            this.listView = dslv;
            this.adapter = adapter;
            // The outer adapter's constructor overwrites this with the inverse of AppStartup.sRtl.
            swipeRightAllowed = true;
            final Context context = dslv.getContext();
            final Resources resources = context.getResources();
            // The distance a swipe must travel before it counts comes from the normal remove-slop
            // dimension.
            swipeThreshold = resources.getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
        }

        @Override
        public final View createFloatView(final int position) {
            // A null convertView makes a fresh view, so no row that is still on screen is reused
            // as the float.
            final View view = adapter.getView(position, null, listView);
            view.setBackgroundColor(1436631149);
            final Object tag = view.getTag();
            final ItemViewHolder holder = tag instanceof ItemViewHolder
                    ? (ItemViewHolder) tag
                    : null;
            if (holder != null) {
                // The floating copy drops its checkbox click listener, so it cannot toggle the
                // task.
                holder.checkBox.setOnClickListener(null);
            }
            return view;
        }

        @Override
        public final void destroyFloatView(final View view) {
        }

        // Lifts the children of the dragged item off the list
        @Override
        public final boolean startDrag(final int position, final int x, final int y) {
            final ItemListPresenter2 presenter = adapter.presenter;
            final ArrayList<TaskEntry> subtree = presenter.collectRelated(position, false);
            if (!subtree.isEmpty()) {
                final FilterState state = presenter.state;
                final ArrayList<TaskEntry> draggedChildren = new ArrayList<>();
                for (final TaskEntry entry : subtree) {
                    // Only related entries that are visible now are kept for drop to re-insert.
                    if (state.visible.contains(entry)) draggedChildren.add(entry);
                }
                state.filtered = draggedChildren;
                if (!draggedChildren.isEmpty()) {
                    // The index is taken before visible is rebuilt, so it is the first child's
                    // place in the full list.
                    state.selectedIndex = state.visible.indexOf(ListUtils.first(draggedChildren));
                }
                final ArrayList<TaskEntry> remaining = new ArrayList<>();
                for (final TaskEntry entry : state.visible) {
                    if (!subtree.contains(entry)) remaining.add(entry);
                }
                state.visible = remaining;
                final AbstractListView itemListView = (AbstractListView) presenter.getAttachedView();
                if (itemListView != null) {
                    itemListView.toggle();
                }
            }
            // The base drag starts whether or not anything was lifted off.
            return super.startDrag(position, x, y);
        }

        @Override
        public final int getTouchPosition(final MotionEvent event) {
            return -1;
        }

        @Override
        public final void onMove(final View view, final Point startTouch, final Point deltaTouch) {
        }

    }

}
