package app.ui;

import android.widget.AbsListView;

/**
 * Posted to a list: scrolls it so the row at position sits offset pixels below the top.
 */
public final class ListScroller implements Runnable {

  public final AbsListView list;
  public final int position;
  public final int offset;

  public ListScroller(final AbsListView list, final int position, final int offset) {
    this.list = list;
    this.position = position;
    this.offset = offset;
  }

  @Override
  public void run() {
    list.smoothScrollToPositionFromTop(position, offset);
  }
}
