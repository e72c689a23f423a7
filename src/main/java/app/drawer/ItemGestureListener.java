package app.drawer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.presenter.ViewModelState;
import app.schedule.BaseEntry;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.tutorial.NavHelper;

import java.util.Collections;

/**
 * Gestures on the task input drawer header. A tap opens a new task input, and a long press creates
 * a task and drags it.
 */
public final class ItemGestureListener implements GestureDetector.OnGestureListener {

    public final TaskInputListView drawer;

    public ItemGestureListener(final TaskInputListView drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent event) {
        NavHelper.openNewTaskInput(
                "",
                null,
                (CategoryEntry) drawer.presenter.state.owner,
                null, null);
        drawer.headerField.setPressed(false);
        return true;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        return true;
    }

    // Inserts a new task at the top and starts dragging it
    @Override
    public final void onLongPress(final MotionEvent event) {
        final TaskDragAdapter adapter = drawer.adapter;
        final ViewModelState state = adapter.host.state;
        final String name = androidx.activity.m_2.E0().getFooterText();
        // state.owner is cast to CategoryEntry here and in onSingleTapUp, so it must hold one.
        final int categoryId = ((CategoryEntry) state.owner).id;
        final TaskEntry entry = new TaskEntry(categoryId, name, null);
        // The new task gets id 0 and goes in at index 0. items is rebuilt so row 0 is the new
        // task when the drag starts.
        entry.id = 0L;
        state.firstSource = entry;
        state.getEntries().insertAll(0, Collections.singletonList(entry));
        state.items = state.buildItems();
        adapter.notifyDataSetChanged();
        // A copy of the long-press event goes to the list first. The drag starts at row 0 with y
        // at twice the content height, e.g. 2 × 48 px = 96.
        final MotionEvent copy = MotionEvent.obtain(event);
        adapter.listView.dispatchTouchEvent(copy);
        copy.recycle();
        adapter.dragController.startDrag(0, 0, adapter.parent.getMeasuredHeight() * 2);
        drawer.headerField.setPressed(false);
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent e) {
        drawer.headerField.setPressed(true);
    }

}
