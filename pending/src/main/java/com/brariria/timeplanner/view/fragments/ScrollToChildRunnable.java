/*
 * Scrolls a horizontal scroll view so that the toggle group's child at childIndex sits at its left
 * edge. scrollToFirstChecked posts it to the group rather than running it at once, so child
 * positions come from a later pass on the UI thread.
 */
package com.brariria.timeplanner.view.fragments;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.planner.core.model.SearchFilter;

public final class ScrollToChildRunnable implements Runnable {

    public final int childIndex;
    public final HorizontalScrollView scrollView;
    public final MaterialButtonToggleGroup toggleGroup;

    public ScrollToChildRunnable(int childIndex,
                                 HorizontalScrollView scrollView,
                                 SearchFilter.Property property,
                                 MaterialButtonToggleGroup toggleGroup) {
        this.childIndex = childIndex;
        this.scrollView = scrollView;
        this.toggleGroup = toggleGroup;
    }

    @Override
    public final void run() {
        final View child = toggleGroup.getChildAt(childIndex);
        scrollView.scrollTo(child.getLeft(), 0);
    }
}
