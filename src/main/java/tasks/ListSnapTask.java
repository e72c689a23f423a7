package tasks;

import android.graphics.Rect;
import android.view.View;

import app.ui.ActivityListAdapter;
import app.ui.DragRemoveAdapter;

/**
 * Posted when a row was added near the end of a list inside a scroll view: jumps the scroll view
 * so the bottom of the list is on screen.
 */
public final class ListSnapTask implements Runnable {

    public final View listView;

    public ListSnapTask(final ActivityListAdapter adapter) {
        listView = adapter.listView;
    }

    public ListSnapTask(final DragRemoveAdapter adapter) {
        listView = adapter.listView;
    }

    @Override
    public void run() {
        final int height = listView.getHeight();
        listView.requestRectangleOnScreen(new Rect(0, height, listView.getWidth(), height), true);
    }
}
