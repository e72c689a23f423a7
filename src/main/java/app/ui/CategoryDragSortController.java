/*
 * Lets a DragSortListView move category entries and change their nesting depth, with depth shown
 * as the floating view's start padding divided by offsetPadding. startDrag records the dragged
 * entry's id, custom flag and depth from dragItems, may flip that flag and refresh the adapter,
 * then hands off to the base drag. createFloatView builds the dragged row from the adapter. Each
 * onMove either clamps the depth to the row the item would land under when the float position
 * changes, or adds up horizontal motion and calls swipeBy to shift the depth one step. dragItems
 * must be assigned before a drag starts, since every one of these paths reads it without a null
 * check.
 */
package app.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import androidx.core.view.ViewCompat;
import app.presenter.AppStartup;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import androidx.activity.m_2;
import swipe.SwipeDragListener;

public final class CategoryDragSortController extends SwipeDragListener {

  public BaseAdapter    baseAdapter;
  public DragSortListView listView4;

  // Drag item
  public EntryList dragItems;
  public View        floatView;
  public int         dragItemId;
  public boolean     expanded;
  public int         dragItemDepth;
  // Swipe item
  public int         lastTouchX;
  /**
   * Horizontal distance, in pixels, gathered since the last depth step; swipeBy is tried and this
   * is zeroed once it passes offsetPadding in either direction.
   */
  public int         dragOffsetX;
  /**
   * Float position seen on the previous onMove; a difference sends onMove into the depth-clamp
   * branch instead of the swipe branch.
   */
  public int         lastFloatPos;

  /**
   * Pixel width of one nesting level, read from a dimension resource; the start padding of the
   * floating view is always set to a multiple of it.
   */
  public final int offsetPadding;

  public CategoryDragSortController(final DragSortListView listView4,
      final BaseAdapter pageAdapter) {
    super(listView4, R.id.cat_item_container);
    this.listView4 = listView4;
    baseAdapter = pageAdapter;
    offsetPadding = listView4.getContext().getResources()
        .getDimensionPixelSize(R.dimen.ctrl_list_offset_padding);
    swipeRightAllowed = false;
  }

  @Override
  public void destroyFloatView(final View floatView) {
    floatView.setTag(null);
    this.floatView = null;
  }

  @Override
  public View createFloatView(final int position) {
    // Transfer current obj in list motion

    final BaseAdapter adapter = baseAdapter;
    final DragSortListView listView4 = this.listView4;

    // A null convertView makes the adapter build a new view rather than hand back a recycled row.
    final View view = adapter.getView(position, null, listView4);
    ((View) view.findViewById(R.id.cat_expand_button)).setOnClickListener(null);
    ((View) view.findViewById(R.id.cat_menu_button)).setOnClickListener(null);
    floatView = view;

    // Background color for the drag-item
    final int c = 0x50956092;
    // Background for the drag-item
    view.setBackgroundColor(c);
    // Tag for the drag-item
    final Object item = adapter.getItem(position);
    // The adapter item is stored as the tag; destroyFloatView clears it again.
    view.setTag(item);

    return view;
  }

  @Override
  public void onMove(final View itemView,
      final Point point, final Point touch) {
    // Swiping
    final DragSortListView listView4 = this.listView4;
    final int floatPosition = listView4.getFloatPos();

    // A lastTouchX of 0 stands for "no earlier sample" (startDrag sets it), so the first move
    // after a drag starts adds nothing; e.g. previous x 100 and touch.x 130 add 30.
    if (0 != lastTouchX) {
      dragOffsetX += touch.x - lastTouchX;
    }
    lastTouchX = touch.x;

    if (lastFloatPos != floatPosition) {
      // Changed drag position (drag down or drag up)

      final int op = offsetPadding;
      // Current depth from padding; with offsetPadding 40 and start padding 80 this is 2.
      final int dragItemDepth = ViewCompat.getPaddingStart(floatView) / op;
      // Row the item would sit under: when dragging down (source above float) it is floatPosition
      // itself, otherwise the row above; e.g. src 2, float 5 gives 5, and src 5, float 2 gives 1.
      final int targetPos = floatPosition + (listView4.getSrcPos() < floatPosition ? 0 : -1);
      final EntryList dragItems = this.dragItems;
      CategoryEntry item = dragItems.getOrNull(dragItems.findRawIndex(targetPos));

      // Correct item depth
      if (null == item && 0 != dragItemDepth) {
        ViewCompat.setPaddingRelative(floatView, 0 * op, 0, 0, 0);
        listView4.refreshFloatView();
      } else if (null != item && 0 != dragItemDepth && dragItemDepth - item.iconId >= 1) {
        ViewCompat.setPaddingRelative(floatView, (item.iconId + 1) * op, 0, 0, 0);
        listView4.refreshFloatView();
      }

      lastFloatPos = floatPosition;
    } else {
      // Changed scroll value (drag left or right)

      if (dragOffsetX > offsetPadding) { // right
        // The direction is flipped when AppStartup.sRtl is set, so a screen-right drag in
        // right-to-left layout becomes -1; with offsetPadding 40 an offset of 45 triggers one
        // step.
        swipeBy(AppStartup.sRtl ? -1 : 1);
        dragOffsetX = 0;
      }
      else if (-dragOffsetX > offsetPadding) { // left
        swipeBy(AppStartup.sRtl ? 1 : -1);
        dragOffsetX = 0;
      }
    }

  }

  @Override
  public boolean startDrag(final int position,
      final int dragFlags,
      final int deviceId) {
    // Start new drag

    final EntryList dragItems = this.dragItems;
    // The list position is mapped to a raw index in dragItems before the entry is read.
    final int index = dragItems.findRawIndex(position);
    final CategoryEntry item = dragItems.get(index);
    dragItemId = item.id;
    expanded = item.custom;
    dragItemDepth = item.iconId;

    lastTouchX = 0;
    dragOffsetX = 0;

    final EntryList children = dragItems;
    // For an entry whose custom flag is set, the flag is flipped on the same entry, and the
    // adapter is told to redraw only when hasChildAbove reports a child for that index and depth.
    if (expanded) {
      final CategoryEntry clickedObj = children.getOrNull(index);
      if (clickedObj != null) {
        clickedObj.custom = !clickedObj.custom;
      }
      // For live list changes in current Activity (BaseAdapter.notifyDataSetChanged)
      if (children.hasChildAbove(index, dragItemDepth)) {
        baseAdapter.notifyDataSetChanged();
      }
    }

    // The base drag starts only after the fields above are filled in, because onMove and swipeBy
    // read them.
    return super.startDrag(position, dragFlags, deviceId);
  }

  @Override
  public int getTouchPosition(final MotionEvent event) {
    // Only touches on the view with dragHandleId count as drag positions.
    return hitTestPosition(event, dragHandleId);
  }

  /**
   * Shifts the nesting depth of the dragged item by one step
   *
   * @param moveDirection Positive value to right, negative value to left
   */
  private void swipeBy(final int moveDirection) {
    // A step is applied only when the new depth is not negative and fits the row above: with no
    // row there only depth 0 is allowed; with a row, the new depth may be at most one deeper than
    // its iconId and at most 3. Example: row iconId 1, current depth 1, step +1 gives 2 and is
    // allowed; another +1 gives 3, which is 2 deeper and is refused.
    final int op = offsetPadding;
    final int curDepth = ViewCompat.getPaddingStart(floatView) / op;
    final int targetDepth = curDepth + moveDirection;

    if (targetDepth >= 0) {
      final DragSortListView listView4 = this.listView4;
      final int floatPosition = listView4.getFloatPos();
      // Same target-row choice as in onMove, written with the opposite comparison.
      final int targetPos = floatPosition + (listView4.getSrcPos() >= floatPosition ? -1 : 0);
      final EntryList dragItems = this.dragItems;

      final CategoryEntry targetItem = dragItems.getOrNull(dragItems.findRawIndex(targetPos));
      final boolean allowSwipe = (null == targetItem && 0 == targetDepth)
          || (null != targetItem && targetDepth - targetItem.iconId <= 1 && (targetDepth <= 3));

      if (!allowSwipe)
        return;
      ViewCompat.setPaddingRelative(floatView, op * targetDepth, 0, 0, 0);
      listView4.refreshFloatView();
      // The short vibration comes only after the padding has actually changed.
      m_2.x0().goBack();
    }
  }

  @Override
  public boolean onTouch(final View v,
      final MotionEvent event) {
    final boolean touchHandled;
    // When every adapter item is enabled the event goes to the base listener and false is returned
    // so the list still sees it; otherwise true is returned and the event is consumed without drag
    // handling.
    if (baseAdapter.areAllItemsEnabled()) {
      super.onTouch(v, event);
      touchHandled = false;
    } else
      touchHandled = true;
    return touchHandled;
  }

}
