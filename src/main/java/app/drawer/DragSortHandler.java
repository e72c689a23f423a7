/*
 * Drives drag-to-reorder and swipe for a task list, and lets a dragged row be indented by
 * horizontal movement. startDrag resolves the entry under the touch, stores its id, pinned flag
 * and offset on the presenter, and records the drag direction. createFloatView builds the floating
 * copy and keeps its drag container in currentItemView; that view's start padding divided by
 * slideUnit is the row's level. onMove keeps the float on one side of the current-index row. From
 * accumulated horizontal movement it calls scrollBySteps, which checks the new level against the
 * entry above the drop slot. destroyFloatView clears the reference, so later level changes do
 * nothing.
 */
package app.drawer;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.presenter.AppStartup;
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;
import app.schedule.TaskEntry;
import swipe.SwipeDragListener;
import app.ui3.ListSelectionView;

import androidx.core.view.ViewCompat;

public final
class DragSortHandler extends SwipeDragListener {

    
    public final TaskListPresenter presenter;
    public final DragSortListView listView7;
    public final TaskDragAdapter adapter;
    /**
     * Pixel width of one indent level.
     */
    public final int slideUnit;
    
    /**
     * True when the drag started below the presenter's current index; it decides which edge of
     * that row onMove clamps to.
     */
    public boolean dragDownward;
    /**
     * Horizontal movement since the last level change or float move.
     */
    public int accumulatedDx;
    /**
     * Last x seen by onMove. 0 means no move yet, so the first move adds nothing to accumulatedDx.
     */
    public int lastX;
    public int lastFloatPos;
    /**
     * The swiping flag copied at drag start. When set, the float gets the remove colour and
     * horizontal movement is ignored.
     */
    public boolean removeMode2;
    /**
     * Drag container of the floating copy, null when there is no float; its start padding holds
     * the current level.
     */
    public View currentItemView;
    
    public DragSortHandler(TaskListPresenter presenter, DragSortListView listView, TaskDragAdapter adapter, int slideUnit) {
        super(listView, R.id.drawer_item_drag_container);
        this.presenter = presenter;
        this.listView7 = listView;
        this.adapter = adapter;
        this.slideUnit = slideUnit;
        dragEnabled = true;
        // Pixel distance from a dimension resource, used by the base class as the swipe threshold.
        swipeThreshold = listView.getContext()
                                  .getResources()
                                  .getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
    }
    
    @Override
    public final void destroyFloatView(final View item) {
        // Clearing currentItemView makes scrollBySteps and the level handling in onMove do nothing
        // once the float is gone.
        item.setTag(null);
        currentItemView = null;
    }
    
    @Override
    public final View createFloatView(final int position) {
        // Passing null as the convert view asks the adapter for a fresh row, so none of the list's
        // own rows becomes the float.
        final View v = adapter.getView(position, null, listView7);
        ActivityListBase.ItemViewHolder holder = v.getTag() instanceof ActivityListBase.ItemViewHolder ? (ActivityListBase.ItemViewHolder)v.getTag() : null;
        if (holder != null) {
            // Click listeners are removed so taps on the floating copy do not trigger the row's
            // actions.
            holder.checkBox.setOnClickListener(null);
            holder.menuButton.setOnClickListener(null);
            currentItemView = holder.dragContainer;
            if (removeMode2) {
                v.setBackgroundColor(0x55A1406D);
            }
            else {
                holder.infoField.setLines(1);
                v.setBackgroundColor(0x50956092);
            }
        }
        return v;
    }
    
    @Override
    public final void onMove(final View v, final Point startPoint, final Point newPoint) {
        super.onMove(v, startPoint, newPoint);
        // getChildAt takes a child index, so the first visible position is subtracted. The result
        // is null when the current-index row is off screen, and then no clamping happens.
        View firstView = listView7.getChildAt(presenter.state.getCurrentIndex() - listView7.getFirstVisiblePosition());
        int floatPos = listView7.getFloatPos();
        if (firstView != null) {
            if (dragDownward) {
                int firstViewBottom = firstView.getBottom();
                // Moving down, the point may not rise above the bottom of the current-index row.
                // Moving up, it may not sink below that row's top minus the float height. Either
                // way the float stays on its starting side.
                if (dragDownward && startPoint.y < firstViewBottom) {
                    startPoint.y = firstViewBottom;
                }
            }
            else {
                if (!dragDownward && startPoint.y > (firstView.getTop() - v.getHeight())) {
                    startPoint.y = (firstView.getTop() - v.getHeight());
                }
            }
        }
        if (!removeMode2) {
            if (lastX != 0) {
                accumulatedDx += newPoint.x - lastX;
            }
            lastX = newPoint.x;
            
            boolean rtl = AppStartup.sRtl;
            // When the drop slot changed, the level is rechecked against the entry above the new
            // slot instead of being moved by dx.
            if (lastFloatPos != floatPos) {
                lastFloatPos = floatPos;
                if (currentItemView != null) {
                    int offset = ViewCompat.getPaddingStart(currentItemView) / slideUnit;
                    // Index of the row above the drop slot. With srcPos 5 and floatPos 3 it is 2;
                    // with srcPos 2 and floatPos 4 it stays 4.
                    int dragPos = listView7.getFloatPos() + (listView7.getSrcPos() >= listView7.getFloatPos() ? -1 : 0);
                    TaskEntry entry = kotlin.collections.CollectionsKt.getOrNull(presenter.state.items, presenter.state.adjustIndex(dragPos));
                    // A level is kept only under a real entry that is not the current-index row.
                    // In every other case a nonzero level is reset to 0.
                    if ((entry != null && dragPos != presenter.state.getCurrentIndex()) || offset == 0) {
                        // Keep the dragged item at most one level deeper than the entry above it
                        if (entry != null && offset != 0 && offset - entry.offset >= 1) {
                            // Example: level 3 under an entry at level 1 becomes level 2, a
                            // padding of 2 * slideUnit.
                            ViewCompat.setPaddingRelative(currentItemView, (entry.offset + 1) * slideUnit, 0, 0, 0);
                            listView7.refreshFloatView();
                        }
                    }
                    else {
                        ViewCompat.setPaddingRelative(currentItemView, 0 * slideUnit, 0, 0, 0);
                        listView7.refreshFloatView();
                    }
                }
            }
            else {
                // In the same slot, more than two units toward the end goes one level deeper. More
                // than one unit the other way goes one level shallower. Both directions are
                // mirrored in right-to-left layouts. With slideUnit 40, a dx of 81 steps in and a
                // dx of -41 steps out. The sum is reset even when scrollBySteps refuses the step.
                if (accumulatedDx > 2 * slideUnit) {
                    scrollBySteps(rtl ? -1 : 1);
                    accumulatedDx = 0;
                }
                else if (-accumulatedDx > 1 * slideUnit) {
                    scrollBySteps(rtl ? 1 : -1);
                    accumulatedDx = 0;
                }
            }
        }
    }
    
    @Override
    public final boolean startDrag(int position, int x, int y) {
        boolean drag = true;
        ViewModelState state = presenter.state;
        // The adapter position is mapped with adjustIndex before reading items. getOrNull yields
        // null for an index outside the list, and then the drag is refused.
        int adjusted = state.adjustIndex(position);
        TaskEntry entry = kotlin.collections.CollectionsKt.getOrNull(state.items, adjusted);
        if (entry != null) {
            // Id, pinned flag and offset of the dragged entry are stored on the presenter before
            // the drag starts.
            presenter.pendingItemId = entry.id;
            presenter.dirty = entry.pinned;
            presenter.itemCount = entry.offset;
        
            // A pinned entry has its pinned state toggled at its index. If hasChildAt then reports
            // a child for its offset, the attached view is redrawn.
            if (presenter.dirty) {
                presenter.state.getList().togglePinned(adjusted);
                if (presenter.state.getList().hasChildAt(adjusted, presenter.itemCount)) {
                    ListSelectionView listView = presenter.getAttachedView();
                    if (listView != null) {
                        listView.toggle();
                    }
                }
            }
            // The attached view is dismissed for every accepted drag.
            ListSelectionView listView = presenter.getAttachedView();
            if (listView != null) {
                listView.dismiss();
            }
        }
        else {
            drag = false;
        }
        if (drag) {
            // Direction and horizontal tracking are set before super.startDrag, since onMove reads
            // them from the first move on.
            removeMode2 = swiping;
            dragDownward = presenter.state.getCurrentIndex() < position;
            lastX = 0;
            accumulatedDx = 0;
            return super.startDrag(position, x, y);
        }
        return false;
    }
    
    @Override
    public final int getTouchPosition(final MotionEvent ev) {
        int position = hitTestPosition(ev, dragHandleId);
        // No row can be dragged while the adapter is searching, and the current-index row can
        // never be dragged. INVALID_POSITION tells the base class there is nothing to drag.
        if (adapter.isSearching() || position == presenter.state.getCurrentIndex()) {
            position = AdapterView.INVALID_POSITION;
        }
        return position;
    }
    
    @Override
    public final int getSwipePosition(final MotionEvent ev) {
        int position = hitTestPosition(ev, removeHandleId);
        // The same rule applies to swiping, hit-tested on the remove handle instead.
        if (adapter.isSearching() || position == presenter.state.getCurrentIndex()) {
            position = AdapterView.INVALID_POSITION;
        }
        return position;
    }
    
    public final
    void scrollBySteps(int step) {
        if (currentItemView != null) {
            int offset = ViewCompat.getPaddingStart(currentItemView) / slideUnit + step;
            // Level 0 minus one gives -1, so the level stays unchanged.
            if (offset < 0) return;
            // The row above the drop slot, derived as in onMove.
            int dragPos = listView7.getFloatPos() + (listView7.getSrcPos() >= listView7.getFloatPos() ? -1 : 0);
            TaskEntry entry = kotlin.collections.CollectionsKt.getOrNull(presenter.state.items, presenter.state.adjustIndex(dragPos));
            int currentIndex = presenter.state.getCurrentIndex();
            // Level 0 is always allowed; otherwise at most one level deeper than the entry above, up to 3
            if (!((entry == null && offset == 0) ||
                (dragPos == currentIndex && offset == 0) ||
                (entry != null && dragPos != currentIndex && (offset - entry.offset <= 1) && (offset <= 3)))) {
                // Example: with the entry above at level 1, moving to level 3 is refused and level
                // 2 is accepted; no level above 3 is accepted.
                return;
            }
            // Padding is the level times slideUnit, e.g. level 2 with slideUnit 40 gives 80 px.
            ViewCompat.setPaddingRelative(currentItemView, offset * slideUnit, 0, 0, 0);
            listView7.refreshFloatView();
            // The short vibration comes only after the level has actually changed.
            androidx.activity.m_2.x0().goBack();
        }
    }
    
}
