/*
 * Float-view manager for a drag-sort list that works with any BaseAdapter. Its floating row is the
 * adapter's own view for the dragged position, with a fixed background color set and the holder's
 * icon hidden. Right swipes are allowed, and the swipe threshold comes from the normal remove-slop
 * dimension.
 */
package app.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.ui.ItemViews;
import swipe.SwipeDragListener;

public final class ListItemDragManager extends SwipeDragListener {

	public final DragSortListView listView;
	public final BaseAdapter adapter;

	public ListItemDragManager(DragSortListView lv, final BaseAdapter adapter) {
		super(lv, R.id.drawer_item_drag_container);
		listView = lv;
		this.adapter = adapter;
        swipeRightAllowed = true;
        final Context context = lv.getContext();
        final Resources resources = context.getResources();
        swipeThreshold = resources.getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
    }

	@Override
	public final View createFloatView(int position) {
		// A null convertView makes a new view, so no row that is still on screen is reused as the
		// float.
		final View view = adapter.getView(position, null, listView);
		view.setBackgroundColor(1436631149);
		final Object tag = view.getTag();
		final ItemViews holder = tag instanceof ItemViews ? (ItemViews) tag : null;
		final ImageView check = holder != null ? holder.iconView : null;
		// The icon is hidden only when the view's tag is an ItemViews with an iconView.
		if (check != null) check.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Nothing is released when the float goes away, since createFloatView made a separate view.
	 */
	@Override
	public final void destroyFloatView(View floatView) {

	}

    @Override
    public final void onMove(View floatView, Point startTouch, Point deltaTouch) {
    }

    @Override
    public final int getTouchPosition(MotionEvent ev) {
        return -1;
    }

}
