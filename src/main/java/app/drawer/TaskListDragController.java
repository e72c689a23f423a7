/*
 * Drives drag and swipe for drawer list rows on top of SwipeDragListener, using the drag handle
 * container as hit target. startDrag looks up the entry at the touched position in the presenter
 * state, stores its id in the presenter, dismisses the attached view and only then starts the base
 * drag. createFloatView builds the dragged copy from the adapter and tints it by the highlighted
 * flag, which startDrag sets from the current swiping state. getTouchPosition disables any drag
 * while the adapter's presenter state reports changes.
 */
package app.drawer;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.collections.ListUtils;
import swipe.SwipeDragListener;
import app.ui.ItemViews;
import app.presenter.EntryListPresenter;
import app.schedule.NoteEntry2;
import app.ui3.DurationListener;
import app.assetpack.TaskUtils;

public final class TaskListDragController extends SwipeDragListener {

    /**
     * Holds the swiping state captured at drag start, and it picks the float view background.
     */
    public boolean highlighted;
    public final EntryListPresenter presenter;
    public final DragSortListView listView;
    public final NoteDragAdapter adapter;

    public TaskListDragController(EntryListPresenter presenter,
                                  DragSortListView listView,
                                  NoteDragAdapter adapter) {
        // Drag hits are measured against the row's drag container id, which hitTestPosition
        // receives as dragHandleId.
        super(listView, R.id.drawer_item_drag_container);
        this.presenter = presenter;
        this.listView = listView;
        this.adapter = adapter;
        dragEnabled = true;
        // The swipe threshold is the pixel size of the remove-slop dimension resource, so it
        // scales with screen density.
        swipeThreshold = listView.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
    }

    /**
     * Left empty, so the float view gets no cleanup here.
     */
    @Override
    public final void destroyFloatView(View view) {}

    @Override
    public final View createFloatView(int position) {
        // The float view is a fresh row from the adapter, not the on-screen row, so changing its
        // background and icon does not affect the list.
        View dragIcon = null;
        final View view = adapter.getView(position, null, listView);
        /* Колір фону перетягуваного елемента залежить від режиму видалення */
        view.setBackgroundColor(highlighted ? 1436631149 : TaskUtils.primaryLightColor);
        // Only a ItemViews tag gives access to the drag icon. Any other tag leaves the icon
        // visible on the float view.
        final Object tag = view.getTag();
        final ItemViews holder;
        if (tag instanceof ItemViews) {
            holder = (ItemViews) tag;
        } else {
            holder = null;
        }
        if (holder != null) {
            dragIcon = holder.rootView;
        }
        if (dragIcon != null) {
            dragIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Float view movement needs no extra handling here.
     */
    @Override
    public final void onMove(View view, Point position, Point touch) {}

    /**
     * Returns false without calling the superclass when no entry exists at the position, so no
     * drag starts for such rows.
     */
    @Override
    public final boolean startDrag(int position, int deltaX, int deltaY) {
        final EntryListPresenter presenter = this.presenter;
        // getOrNull yields null for a position without an entry, which leads to the false return
        // below.
        final NoteEntry2 entry = (NoteEntry2) ListUtils.getOrNull(position, presenter.state.items);
        boolean started = false;
        final boolean found;
        if (entry != null) {
            // The dragged entry id is stored in the presenter before the drag starts, and the
            // attached view is dismissed.
            presenter.lastDate = entry.id;
            final DurationListener vu = (DurationListener) presenter.getAttachedView();
            if (vu != null) {
                vu.dismiss();
            }
            found = true;
        } else {
            found = false;
        }
        if (found) {
            // Captured before the base drag starts, so the background chosen in createFloatView
            // matches whether this began as a swipe.
            highlighted = swiping;
            started = super.startDrag(position, deltaX, deltaY);
        }
        return started;
    }

    @Override
    public final int getTouchPosition(MotionEvent event) {
        // hitTestPosition runs in every case, but while changes are pending -1 is returned
        // whatever row was hit.
        final int position = hitTestPosition(event, dragHandleId);
        /* Перетягування заборонене, поки список заблокований */
        return adapter.presenter.state.hasChanges() ? -1 : position;
    }
}
