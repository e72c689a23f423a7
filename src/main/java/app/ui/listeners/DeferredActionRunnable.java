/*
 * Runnable that performs one of two deferred UI actions chosen by kind: it either shows the soft
 * keyboard for a text field or rebinds the visible page of a schedule day fragment's pager.
 */
package app.ui.listeners;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brariria.timeplanner.view.fragments.schedule.SchedDayBaseFragment;

import app.ui.ViewPagerRecyclerAdapter;
import app.util3.KeyboardUtils;

public final class DeferredActionRunnable implements Runnable {
  public final int kind;
  public final Object target;

  public DeferredActionRunnable(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      // The target must match the kind: kind 0 needs the text view and any other kind needs the
      // day fragment, or the cast throws.
      case 0: {
        AppCompatMultiAutoCompleteTextView v =
            (AppCompatMultiAutoCompleteTextView) target;
        KeyboardUtils.showKeyboard(v.getContext(), v);
      }
      break;

      default: {
        SchedDayBaseFragment frag = (SchedDayBaseFragment) target;
        ViewPagerRecyclerAdapter pagerAdapter;
        if ((pagerAdapter = frag.pagerAdapter) != null) {
          final int page;
          RecyclerView.ViewHolder holder;
          // findViewHolderForAdapterPosition returns null when the current page has no laid-out
          // holder, and nothing is rebound in that case.
          if ((holder = pagerAdapter.recyclerView.findViewHolderForAdapterPosition(page = pagerAdapter.getCurrentPage())) != null) {
            pagerAdapter.adapter.bindViewHolder(holder, page, 4);
          }
        }
      }
      break;
    }

  }

}
