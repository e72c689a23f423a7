/*
 * Builds the drag shadow for the tag list. A fresh row is drawn by the adapter, given a
 * translucent background, and swiping right is turned off. Releasing the shadow and moving it need
 * no extra work, so both handlers are empty.
 */
package app.ui;

import android.graphics.Point;
import android.view.View;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import swipe.SwipeDragListener;

public final class TagDragFloatManager extends SwipeDragListener {

  public final DragSortListView listView;

  public final TagListAdapter adapter;

  public TagDragFloatManager(final DragSortListView listView_, final TagListAdapter adapter_) {
    // The container id tells the superclass which part of each row it handles.
    super(listView_, R.id.tag_item_container);
    listView = listView_;
    adapter = adapter_;
    swipeRightAllowed = false;
  }

  // Creates the view that follows the finger while dragging
  @Override
  public View createFloatView(final int position) {
    // Passing null as convertView inflates a separate view, so the row still in the list is left
    // untouched.
    final View v = adapter.getView(position, null, listView);
    v.setBackgroundColor(0x50956092);
    return v;
  }

  @Override
  public void destroyFloatView(final View floatView) { }

  @Override
  public void onMove(
    final View floatView, final Point floatPoint, final Point touchPoint) { }
}
