/*
 * Builds the floating image shown while a list row is dragged. createFloatView paints the visible
 * row into a bitmap held by an ImageView of the same size, onMove does nothing, and
 * destroyFloatView detaches that bitmap and recycles it.
 */
package com.galberen.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Float view manager that floats a picture of the dragged row.
 */
public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {

    /**
     * Only rows currently on screen can be captured, because they are read as child views of this
     * list.
     */
    private final ListView listView;

    public SimpleFloatViewManager(final ListView listView) {
        this.listView = listView;
    }

    @Override
    public View createFloatView(final int position) {
        // Turns an adapter position into a child index by adding the header rows and subtracting
        // the first visible position, e.g. position 5 with 1 header and first visible 3 gives
        // child 3.
        final View row = listView.getChildAt(
                position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        // An off-screen row gives null, and Bitmap.createBitmap rejects a zero width or height, so
        // either case yields no float view.
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        // Clears the pressed state so the snapshot does not carry the touch highlight.
        row.setPressed(false);
        final Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        final ImageView image = new ImageView(listView.getContext());
        image.setBackgroundColor(Color.BLACK);
        image.setPadding(0, 0, 0, 0);
        image.setImageBitmap(bitmap);
        image.setLayoutParams(new ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
        return image;
    }

    @Override
    public void onMove(final View floatView, final Point location, final Point touch) {
    }

    @Override
    public void destroyFloatView(final View floatView) {
        if (floatView instanceof ImageView) {
            final Drawable d = ((ImageView) floatView).getDrawable();
            ((ImageView) floatView).setImageDrawable(null);
            // The drawable is detached first so the view no longer draws a bitmap that is then
            // recycled.
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }
    }
}
