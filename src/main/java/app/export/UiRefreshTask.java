/*
 * Runs a UI follow-up when a dismiss is signalled, choosing both the action and the cast of target
 * by kind. Kind 3 shows the keyboard on a filter's search input, 2 shows a schedule input's
 * duration, and 1 refreshes an edit presenter's active form view. Kind 0 refreshes a
 * TaskScheduler, and any other value finishes a pending collapse in a schedule day fragment.
 * target must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.export;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DismissListener;
import app.util3.KeyboardUtils;
import app.lifecycle.LifecycleListener;
import app.presenter.ItemEditPresenter;
import app.ui.ViewPagerRecyclerAdapter;
import app.ui3.DetailView;
import com.brariria.timeplanner.view.fragments.inputs.ActSchInputFragment;
import com.brariria.timeplanner.view.fragments.inputs.FilterBubbleInputFragment;
import com.brariria.timeplanner.view.fragments.schedule.SchedDayBaseFragment;

public final class UiRefreshTask implements DismissListener {
    /**
     * Fixed at construction; it selects both the branch and the type target is cast to.
     */
    public final int kind;
    public final Object target;

    public UiRefreshTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 3: {
                final FilterBubbleInputFragment fi = (FilterBubbleInputFragment) target;
                // The keyboard opens only when the fragment is active and its search input exists.
                if (fi.isActive()) {
                    final View input = fi.searchInput;
                    if (input != null) KeyboardUtils.showKeyboard(input.getContext(), input);
                }
                break;
            }
            case 2: {
                final ActSchInputFragment sf = (ActSchInputFragment) target;
                if (sf.isActive()) sf.presenter.showDuration();
                break;
            }
            case 1: {
                final ItemEditPresenter ie = (ItemEditPresenter) target;
                final DetailView dv = ie.getView();
                // Only an active FormFragment view is refreshed; other view types are ignored.
                if (dv instanceof com.galberen.androidcore.fragments.FormFragment && ((com.galberen.androidcore.fragments.FormFragment) dv).isActive()) dv.refresh();
                break;
            }
            case 0:
                ((TaskScheduler) target).refreshState(true);
                break;
            default: {
                /** Schedule fragment */
                final SchedDayBaseFragment dbf = (SchedDayBaseFragment) target;
                // The flag is cleared only when the adapter exists and scrolling is idle;
                // otherwise it stays set for a later call. It is also cleared when the current
                // holder is not a DayHolder, in which case nothing is collapsed.
                if (dbf.collapsePending) {
                    final ViewPagerRecyclerAdapter adapter = dbf.pagerAdapter;
                    if (adapter != null && adapter.isScrollIdle()) {
                        final RecyclerView.ViewHolder cvh = adapter.getCurrentViewHolder();
                        final SchedDayBaseFragment.DayHolder anih = cvh instanceof SchedDayBaseFragment.DayHolder ?
                                (SchedDayBaseFragment.DayHolder) cvh : null;
                        if (anih != null) {
                            dbf.setHolderState(anih, -1, 3);
                            final View anchor = anih.itemView;
                            /** Collapse every other visible day */
                            final ViewPagerRecyclerAdapter current = dbf.pagerAdapter;
                            if (current != null) {
                                final RecyclerView recycler = current.recyclerView;
                                if (recycler != null)
                                    for (int i = recycler.getChildCount() - 1; -1 < i; i--) {
                                        final View rchild = recycler.getChildAt(i);
                                        if (rchild != null && rchild != anchor) {
                                            final RecyclerView.ViewHolder rvh =
                                                    recycler.getChildViewHolder(rchild);
                                            final SchedDayBaseFragment.DayHolder closeHolder =
                                                    rvh instanceof SchedDayBaseFragment.DayHolder ?
                                                            (SchedDayBaseFragment.DayHolder) rvh : null;
                                            if (closeHolder != null) closeHolder.collapse();
                                        }
                                    }
                            }
                        }
                        dbf.collapsePending = false;
                    }
                }
            }
        }
    }
}
