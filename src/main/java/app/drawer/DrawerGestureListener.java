/*
 * Turns gestures on the note drawer's header into note actions. A single tap opens a new note for
 * the current list. A long press puts a blank note at the top of the list and starts dragging it
 * at once. The header looks pressed from onShowPress until the tap or long press is handled.
 */
package app.drawer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.presenter.ListState;
import app.presenter.ReminderHelper;
import app.schedule.NoteEntry2;

public final class DrawerGestureListener implements GestureDetector.OnGestureListener {

    public final NoteListDrawer drawer;

    public DrawerGestureListener(final NoteListDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent event) {
        // The settings of the list that is shown now go to the new note. The other arguments are
        // passed as null or as the fixed code 11.
        ReminderHelper.openNewNote(
                null, null,
                drawer.presenter.state.settings,
                null, 11);
        // Clears the pressed look that onShowPress set.
        drawer.headerField.setPressed(false);
        return true;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        return true;
    }

    // Inserts a new note at the top and starts dragging it
    @Override
    public final void onLongPress(final MotionEvent event) {
        final NoteDragAdapter adapter = drawer.noteAdapter;
        final ListState listState = adapter.presenter.state;
        // The new entry's text comes from getTimestampText and its settings from the list state,
        // so it belongs to the list that is shown.
        final NoteEntry2 noteEntry = new NoteEntry2(
                androidx.activity.m_2.E0().getTimestampText(), null, listState.settings);
        // Id 0 marks the entry as not yet saved. It is inserted at index 0 so that row 0 is the
        // new note when the drag starts below.
        noteEntry.id = 0L;
        listState.previous = noteEntry;
        listState.items.add(0, noteEntry);
        // filtered now points to the same list object as items, so the new entry shows up in both.
        listState.filtered = listState.items;
        adapter.notifyDataSetChanged();
        // The list gets its own copy of the event, so it sees the touch at the press point. The
        // copy is recycled once dispatched, and the original stays with the gesture detector.
        final MotionEvent copy = MotionEvent.obtain(event);
        adapter.listView.dispatchTouchEvent(copy);
        copy.recycle();
        // Drags row 0, with twice the container's measured height passed as the last argument.
        adapter.dragController.startDrag(0, 0, adapter.container.getMeasuredHeight() * 2);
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
        // The press look stays on until onSingleTapUp or onLongPress clears it.
        drawer.headerField.setPressed(true);
    }

}
