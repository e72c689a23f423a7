/*
 * Shows, in a drawer panel, the activity-log list for the presenter's current filter category. The
 * panel has a coloured header, an items field and a menu button. The constructor gets the
 * presenter from the registry, wraps the base block's views in an ActLogListView2 adapter and
 * attaches itself; onDetach undoes the attachment. The presenter calls back through onValueSet and
 * onValueChanged, which redraw via toggle and then highlight one item. toggle records in lastPos
 * the filter id the list was last drawn for, so a change of category sends the list back to the
 * top.
 */
package app.drawer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.CustomDrawerLayout;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import app.planner.util.PlannerUtils;
import app.presenter.ActLogInputListPresenter;
import app.schedule.CategoryEntry;
import app.ui3.ProgressListener;
import app.ui4.PopupMenus;

public final
class ActLogInputListView extends DrawerSearchBlock implements ProgressListener {

    public final ActLogInputListPresenter presenter;
    public final ActLogListView2 adapter;

    /**
     * Filter id the list was last drawn for. It starts at -1, so the first toggle takes the reset
     * path unless a filter id is -1.
     */
    public int lastPos = -1;

    public ActLogInputListView(CustomDrawerLayout drawerLayout, LinearLayout layout) {
        super(drawerLayout, layout, true);
        // The presenter is fetched from the registry by key. The cast requires the object under
        // that key to be an ActLogInputListPresenter.
        presenter = ((ActLogInputListPresenter) m_2.o0()
                                            .get("ACT_LOG_INPUT_LIST_PRES", null));
        adapter = new ActLogListView2(presenter, contentView, dragList, itemsField);
        // Attaching comes last, so any callback it triggers finds both presenter and adapter
        // already set.
        presenter.attachView(this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter.detachView(this);
    }

    @Override
    public final void onValueSet(long id) {
        // The list is redrawn before the highlight call, so highlightItem works on the refreshed
        // data. onValueChanged differs only in the two numbers it passes.
        toggle();
        adapter.highlightItem(id, 0, 400);
    }

    @Override
    public final void onValueChanged(long id) {
        toggle();
        adapter.highlightItem(id, 400, 700);
    }

    @Override
    public final void toggle() {
        // Same category as the last redraw: only the data is refreshed and the scroll position is
        // kept.
        if (lastPos == presenter.state.filter.id) {
            adapter.notifyDataSetChanged();
        }
        else {
            // A different category: the list jumps to the first row. If it still does not report
            // position 0, the old rows are dropped from the layout so notifyDataSetChanged
            // rebuilds them instead of redrawing them in place.
            adapter.listView.setSelection(0);
            if (adapter.listView.getFirstVisiblePosition() != 0) {
                adapter.listView.removeAllViewsInLayout();
            }
            adapter.notifyDataSetChanged();
        }
        // Written after the redraw, so the next call compares against the category just shown.
        lastPos = presenter.state.filter.id;
    }

    @Override
    public final void refreshHeader() {
        CategoryEntry entry = presenter.state.filter;
        headerContainer.setBackgroundColor(m_2.l(entry.getColor(), 0.25f));
        // The header text comes from m_2.E0(), not from the filter entry.
        headerField.setText(m_2.E0().getMaskedText());
        headerField.setCompoundDrawablesWithIntrinsicBounds(m_2.Z(entry, getContext()), null,
                                                             null, null);
        itemsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.loadTinted(getContext(), IconLoader.cache, R.drawable.icb_acts_log, TaskUtils.attachmentIconColor,
                      0),
                null,
                IconLoader.getTinted(getContext()
                              .getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor,
                      180),
                null);
        // Data is cleared last, after the header is set up; this method does not redraw through
        // toggle.
        clearData();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id
                    .drawer_list_header_field:
                PlannerUtils.addEventLog(null, presenter.state.filter, 11);
                break;
            case R.id
                    .drawer_list_items_field:
                TaskUtils.getSnackPresenter().hideSnackbar();
                // When the presenter state is filtered, a tap clears data on whichever view is
                // attached to the presenter. The null check covers the case where no view is
                // attached, for example after onDetach.
                if (presenter.state.isFiltered()) {
                    ProgressListener v = presenter.getAttachedView();
                    if (v != null) {
                        v.clearData();
                    }
                }
                else {
                    // Otherwise the attached view is dismissed before the navigator opens the
                    // filter category.
                    ProgressListener l = presenter.getAttachedView();
                    if (l != null) {
                        l.dismiss();
                    }
                    AppContext.getNavigator().openCategory(presenter.state.filter);
                }
                break;
            case R.id
                    .drawer_list_menu_button:
                AppContext.prepareMenu();
                PopupMenus.showEntriesListPopup(presenter.state.count(), view, new PopupMenus.ScheduleSortMenuListener());
                break;
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean result = false;
        switch (view.getId()) {
            case R.id
                    .drawer_list_header_field:
                String header = presenter.state.filter.note;
                // A category without a note shows nothing, yet the long press is still reported as
                // handled.
                if (header != null) {
                    TaskUtils.getToastPresenter();
                    m_2.Y0(header, view);
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the touch go on to the view's normal handling after the drag
        // controller has seen it.
        adapter.dragController.onTouch(view, event);
        return false;
    }

    @Override
    public final int getListMode() {
        // The same filter id that toggle compares with lastPos.
        return presenter.state.filter.id;
    }

    @Override
    public final String getComponentId() {
        return "ACT_LOG_INPUT_LIST_VIEW";
    }

    @Override
    public final Filter getFilter() {
        return adapter.filter;
    }

    @Override
    public final void onDestroy() {
        // Destruction is forwarded to the presenter; detaching is left to onDetach.
        presenter.onDestroy();
    }
}
