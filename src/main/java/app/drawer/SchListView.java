/*
 * Shows, in a drawer panel, the scheduled-activity list for the category held by a
 * SummaryPresenter from the registry, using an ActsDrawerAdapter over the base block's views.
 * refreshHeader rebuilds the header, clears data and redraws via toggle. Only then does it store
 * the category id in lastPos. toggle only reads lastPos, so it compares against the category of
 * the last header refresh. onValueSet redraws and scrolls to one item. The items field either
 * clears the filter or shows the category's mode, and other clicks go to the base class.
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
import app.presenter.SummaryPresenter;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.ui3.Callback;
import app.ui3.DateChangeListener;
import app.ui4.PopupMenus;

public final
class SchListView extends DrawerSearchBlock implements DateChangeListener {
    
    public final SummaryPresenter presenter;
    public final ActsDrawerAdapter adapter;
    
    /**
     * Starts at -1, so redraws before the first header refresh reset the scroll unless a category
     * id is -1.
     */
    public int lastPos = -1;
    
    public SchListView(CustomDrawerLayout drawerLayout, LinearLayout layout) {
        super(drawerLayout, layout, true);
        presenter = ((SummaryPresenter) m_2.o0()
                                                           .get("ACT_SCH_LIST_PRES", null));
        adapter = new ActsDrawerAdapter(presenter, contentView,
                                                   dragList, itemsField);
        // Attaching after the adapter exists means a callback from attachView finds it ready.
        presenter.attachView(this);
    }
    
    @Override
    public final void onDetach() {
        super.onDetach();
        presenter.detachView(this);
    }
    
    @Override
    public final void onValueSet(long id) {
        // Redraw before scrollToItem, so it works on the refreshed list.
        toggle();
        adapter.scrollToItem(id, 0, 400);
    }
    
    @Override
    public final void toggle() {
        // lastPos is not written here. Until refreshHeader writes it, every toggle after a
        // category change takes the reset path.
        if (lastPos == presenter.state.category.id) {
            adapter.notifyDataSetChanged();
        }
        else {
            // New category: jump to the top. If the list still does not report position 0, drop
            // its rows from the layout so they are rebuilt rather than redrawn in place.
            adapter.listView.setSelection(0);
            if (adapter.listView.getFirstVisiblePosition() != 0) {
                adapter.listView.removeAllViewsInLayout();
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public final void refreshHeader() {
        CategoryEntry entry = presenter.state.category;
        headerContainer.setBackgroundColor(m_2.l(entry.getColor(), 0.25f));
        headerField.setText(presenter.state.category.getTitle());
        headerField.setCompoundDrawablesWithIntrinsicBounds(m_2.Z(entry, getContext()), null,
                                                             null, null);
        itemsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.loadTinted(getContext(), IconLoader.cache, R.drawable.icb_acts_sch, TaskUtils.attachmentIconColor,
                      0),
                null,
                IconLoader.getTinted(getContext()
                              .getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor,
                      180),
                null);
        clearData();
        // toggle runs while lastPos still holds the previous id, so a category change resets the
        // scroll before lastPos is updated.
        toggle();
        lastPos = entry.id;
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id
                    .drawer_list_items_field:
                TaskUtils.getSnackPresenter().hideSnackbar();
                // Filtered: clear data on the attached view, if one is attached. Otherwise dismiss
                // that view and show the mode that ModeRegistry maps from the category id.
                if (presenter.state.isFiltered()) {
                    Callback v = presenter.getAttachedView();
                    if (v != null) {
                        v.clearData();
                    }
                }
                else {
                    Callback l = presenter.getAttachedView();
                    if (l != null) {
                        l.dismiss();
                    }
                    AppContext.getNavigator().showCategory(ModeRegistry.modeOf(presenter.state.category.id));
                }
                break;
            case R.id
                    .drawer_list_menu_button:
                AppContext.prepareMenu();
                // prepareMenu runs first; the popup gets the state's size and the schedule sort
                // listener.
                PopupMenus.showEntriesListPopup(presenter.state.size(), view, new PopupMenus.ScheduleSortMenuListener());
                break;
            default:
                // Other view ids, the header field included, go to the base block.
                super.onClick(view);
        }
    }
    
    @Override
    public final boolean onLongClick(View view) {
        boolean result = false;
        switch (view.getId()) {
            case R.id
                    .drawer_list_header_field:
                String header = presenter.state.category.note;
                // The long press is consumed even when the category has no note.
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
        // Returning false lets normal touch handling run after the drag manager.
        adapter.dragManager.onTouch(view, event);
        return false;
    }
    
    @Override
    public final int getListMode() {
        // Category id, the value lastPos is compared with.
        return presenter.state.category.id;
    }
    
    @Override
    public final String getComponentId() {
        return "ACT_SCH_LIST_VIEW";
    }
    
    @Override
    public final Filter getFilter() {
        return adapter.filter;
    }
    
    @Override
    public final void onDestroy() {
        presenter.onDestroy();
    }
}
