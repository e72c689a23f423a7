package widget;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * A view of items laid out in cells: a touch point is mapped to the item whose cell holds it
 * (ActionRunnable's default kind), and a click on an item runs its action.
 */
public class GridView extends View {

    /** The top of the first row, in pixels. */
    public static int y;

    public final ArrayList<GridItem> items = new ArrayList<>();

    public GridView(final Context context) {
        super(context);
    }

    /** The item whose cell holds the point, or null. */
    public GridItem hitTest(final float x, final float y) {
        for (final GridItem item : items) {
            if (item.bounds.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    public void onItemClick(final GridItem item) {
        if (item.action != null) {
            item.action.run();
        }
    }

    public static final class GridItem {
        public final RectF bounds;
        public final Runnable action;

        public GridItem(final RectF bounds, final Runnable action) {
            this.bounds = bounds;
            this.action = action;
        }
    }
}
