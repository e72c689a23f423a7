/*
 * Scrolls a horizontal scroll view so that the bubble toggle group's child at the stored position
 * sits at the left edge. It is meant to run after layout, when the child's left offset is known.
 */
package app.ui.listeners;

import android.widget.HorizontalScrollView;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class FilterBubbleScrollRunnable implements Runnable {
  public final MaterialButtonToggleGroup group;
  public final int position;
  public final HorizontalScrollView scrollView;

  public FilterBubbleScrollRunnable(MaterialButtonToggleGroup group,
                                    int position,
                                    HorizontalScrollView scrollView) {
    this.group = group;
    this.position = position;
    this.scrollView = scrollView;
  }

  @Override
  public final void run() {
    // getChildAt returns null for an index outside the group, and this line then throws.
    scrollView.scrollTo(group.getChildAt(position).getLeft(), 0);
  }

}
