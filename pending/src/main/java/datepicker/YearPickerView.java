/*
 * Scrolling list of YearAdapter year rows that jumps to the controller's owner year once its
 * height is known, and snaps a row flush to the top after a fling comes to rest. onLayout passes
 * the list height to the adapter and triggers scrollToSelectedYear. Scroll-state changes are
 * debounced through the main-thread handler into SnapRunnable, which compares the new state with
 * lastScrollState to decide whether to snap.
 */
package datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.activity.m_2;

import app.board.BoardController;

@SuppressLint("ViewConstructor")
public final class YearPickerView extends ListView implements AbsListView.OnScrollListener {
   public static final int DEFAULT_POSITION;
   public final BoardController controller;
   public float scale;
   public Handler handler;
   public YearAdapter adapter;
   public SnapRunnable snapRunnable;
   public int lastScrollState;
   public int scrollState;
   public int viewHeight;

   /**
    * Does nothing before a layout has supplied a height. Otherwise it rebinds the adapter with the
    * owner date and posts setSelection for the owner year's offset from getTurn(); for example,
    * owner year 2024 with turn 2000 selects row 24.
    */
   public final void scrollToSelectedYear()
   {
      if (this.viewHeight > 0) {
         this.adapter.selectedDate = this.controller.getOwner();
         this.setAdapter(this.adapter);
         int selectedPosition = this.controller.getOwner().getYear() - this.controller.getTurn();
         View child;
         int i = 0;
         int childTop = 0;

         // Find the first child that is not scrolled above the top edge.
         do {
            ++i;
            child = this.getChildAt(i - 1);
            if (child != null) {
               childTop = child.getTop();
            }
         } while(childTop < 0);

         if (child != null) {
            this.getPositionForView(child);
         }

         // Recording a fling (2) and then reporting idle (0) sets up the fling-then-idle pair that
         // SnapRunnable checks before snapping.
         this.lastScrollState = 2;
         this.clearFocus();
         Runnable runnable = (Runnable)(new SelectionRunnable(this, selectedPosition));
         this.post(runnable);
         this.onScrollStateChanged((AbsListView)this, 0);
      }

   }

   public final int getViewHeight()
   {
      return this.viewHeight;
   }

   public final void setViewHeight(int viewHeight)
   {
      this.viewHeight = viewHeight;
   }

   public final void onLayout(boolean changed, int l, int t, int r, int b)
   {
      super.onLayout(changed, l, t, r, b);
      // Runs only when the height changes. Rows take their height from the list, so the adapter
      // must learn the new value before the list is re-scrolled.
      if (this.viewHeight != this.getHeight()) {
         this.viewHeight = this.getHeight();
         this.adapter.viewHeight = this.viewHeight;
         this.scrollToSelectedYear();
      }

   }

   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      // Each scroll callback copies the state SnapRunnable last applied, so lastScrollState
      // reflects the state current during movement.
      this.lastScrollState = this.scrollState;
   }

   public final void onScrollStateChanged(AbsListView view, int scrollState)
   {
      SnapRunnable runnable = this.snapRunnable;
      Handler handler = this.handler;
      // Debounces state changes: any pending snap is cancelled and the newest state is handled 40
      // ms later, so rapid changes collapse into one run.
      handler.removeCallbacks((Runnable)runnable);
      runnable.scrollState = scrollState;
      handler.postDelayed((Runnable)runnable, (long)40);
   }

   public YearPickerView(Context context, BoardController controller)
   {
      super(context);
      this.controller = controller;
      this.scale = 1.0F;
      // The handler uses the main looper so that SnapRunnable runs on the UI thread, where the
      // list may be scrolled.
      this.handler = new Handler(Looper.getMainLooper());
      this.snapRunnable = new SnapRunnable();
      this.adapter = new YearAdapter(context, controller);
      this.setLayoutParams((ViewGroup.LayoutParams)(new ViewGroup.LayoutParams(-1, -1)));
      this.setDrawSelectorOnTop(false);
      this.setCacheColorHint(0);
      this.setDivider(null);
      this.setItemsCanFocus(true);
      this.setFastScrollEnabled(false);
      this.setVerticalScrollBarEnabled(false);
      this.setNestedScrollingEnabled(true);
      this.setOnScrollListener((AbsListView.OnScrollListener)this);
      this.setVerticalFadingEdgeEnabled(true);
      this.setFadingEdgeLength(m_2.E(6, context.getResources()));
      // Friction is the platform default multiplied by scale, which starts at 1.0.
      this.setFriction(ViewConfiguration.getScrollFriction() * this.scale);
   }

   static {
      DEFAULT_POSITION = 0;
   }

   /**
    * Applies a debounced scroll state, using AbsListView's values: 0 idle, 1 touch scroll, 2
    * fling.
    */
   public final class SnapRunnable implements Runnable {
      public int scrollState;

      public final void run()
      {
         YearPickerView picker = YearPickerView.this;
         int state = this.scrollState;
         picker.scrollState = state;
         // Only a change to idle that follows a fling snaps; every other case just records the
         // state.
         if (state != 0 || picker.lastScrollState == 0 || picker.lastScrollState == 1) {
            picker.lastScrollState = state;
         } else {
            // Snap to the nearest row once a fling has come to rest.
            picker.lastScrollState = state;
            int childIndex = 0;
            View child = picker.getChildAt(childIndex);
            // Skips children whose bottom is at or above the top edge, so the loop stops at the
            // top row that is still partly visible.
            while (child != null && child.getBottom() <= 0) {
               childIndex++;
               child = picker.getChildAt(childIndex);
            }

            if (child != null) {
               int firstVisible = picker.getFirstVisiblePosition();
               int lastVisible = picker.getLastVisiblePosition();
               boolean canSnap;
               // No snap happens while the first or last row is visible, so the list can rest
               // against either end.
               canSnap = (firstVisible != 0 && lastVisible != picker.getCount() - 1);
               int top = child.getTop();
               int bottom = child.getBottom();
               int halfHeight = picker.getHeight() / 2;
               if (canSnap) {
                  // With height 800, a row at top -300 and bottom 500 is mostly visible, so
                  // scrolling by -300 brings its top to 0. A row at top -500 and bottom 300
                  // scrolls by 300, bringing the next row up. Offsets of -1 or more are left
                  // alone.
                  if (top < -1) {
                     if (bottom > halfHeight) {
                        picker.smoothScrollBy(top, 250);
                     } else {
                        picker.smoothScrollBy(bottom, 250);
                     }

                     return;
                  }
               }
            }
         }

      }
   }
}
