package adapters;

import android.graphics.Rect;
import android.view.View;

import app.ui.ActivityListAdapter;
import app.ui.DragRemoveAdapter;

/**
 * Posted after ListSnapTask, once the list has laid out its new row: scrolls smoothly so the
 * bottom of the list is on screen.
 */
public final class ScrollAdapterTask implements Runnable {

    public final View listView;

    public ScrollAdapterTask(final ActivityListAdapter adapter) {
        listView = adapter.listView;
    }

    public ScrollAdapterTask(final DragRemoveAdapter adapter) {
        listView = adapter.listView;
    }

    @Override
    public void run() {
        final int height = listView.getHeight();
        listView.requestRectangleOnScreen(new Rect(0, height, listView.getWidth(), height), false);
    }
}
