/*
 * Shows, in a drawer panel, the scheduled-activity list for the category of the tag-list
 * presenter, using an ActsDrawerAdapter over the base block's views. No presenter is kept in a
 * field. It is looked up through AppContext.getTagListPresenter() on every use: in the
 * constructor, the callbacks and the click handlers alike. onValueSet and onValueChanged redraw
 * via toggle and then scroll to one item. toggle keeps the last drawn category id in lastPos, so a
 * category change returns the list to the top.
 */
package app.drawer;

import app.tutorial.NavHelper;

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
import app.presenter.TagListPresenter;
import app.schedule.CategoryEntry;
import app.ui3.Callback;
import app.ui3.ProgressListener;
import app.ui4.PopupMenus;

public final
class SchInputListView extends DrawerSearchBlock implements ProgressListener {
    
    public final ActsDrawerAdapter adapter;
    
    /**
     * Category id of the last redraw. It starts at -1, so the first toggle resets the scroll
     * unless a category id is -1.
     */
    public int lastPos = -1;
    
    public SchInputListView(CustomDrawerLayout drawerLayout, LinearLayout layout) {
        super(drawerLayout, layout, true);
        // The adapter and the attachment use the same lookup. Attaching last means a callback it
        // triggers sees the adapter already built.
        adapter = new ActsDrawerAdapter(AppContext.getTagListPresenter(),
                                                   contentView, dragList, itemsField);
        AppContext.getTagListPresenter().attachView(this);
    }
    
    @Override
    public final void onDetach() {
        super.onDetach();
        AppContext.getTagListPresenter().detachView(this);
    }
    
    @Override
    public final void onValueSet(long id) {
        // Redraw first, so scrollToItem works on the refreshed list. onValueChanged differs only
        // in the two numbers it passes.
        toggle();
        adapter.scrollToItem(id, 0, 400);
    }
    
    @Override
    public final void onValueChanged(long id) {
        toggle();
        adapter.scrollToItem(id, 400, 700);
    }
    
    @Override
    public final void toggle() {
        // Unchanged category: refresh only, keeping the scroll position.
        if (lastPos == AppContext.getTagListPresenter().state.category.id) {
            adapter.notifyDataSetChanged();
        }
        else {
            // Changed category: jump to the top. If the list still does not report position 0,
            // drop its rows from the layout so they are rebuilt rather than redrawn in place.
            adapter.listView.setSelection(0);
            if (adapter.listView.getFirstVisiblePosition() != 0) {
                adapter.listView.removeAllViewsInLayout();
            }
            adapter.notifyDataSetChanged();
        }
        // Written after the redraw, so the next toggle compares against this category.
        lastPos = AppContext.getTagListPresenter().state.category.id;
    }
    
    @Override
    public final void refreshHeader() {
        CategoryEntry entry = AppContext.getTagListPresenter().state.category;
        headerContainer.setBackgroundColor(m_2.l(entry.getColor(), 0.25f));
        AppContext.getTagListPresenter();
        // The header text comes from m_2.E0(), not from the category entry.
        headerField.setText(m_2.E0().getPathText());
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
        // Data is cleared at the end; this method does not redraw through toggle.
        clearData();
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id
                    .drawer_list_header_field:
                NavHelper.openNewTaskSimple(null, AppContext.getTagListPresenter().state.category, 3);
                break;
            case R.id
                    .drawer_list_items_field:
                TagListPresenter tagPresenter = AppContext.getTagListPresenter();
                TaskUtils.getSnackPresenter().hideSnackbar();
                // Filtered: clear data on the attached view, if one is attached. Otherwise dismiss
                // that view and open the category in the navigator.
                if (tagPresenter.state.isFiltered()) {
                    Callback v = tagPresenter.getAttachedView();
                    if (v != null) {
                        v.clearData();
                    }
                }
                else {
                    Callback l = tagPresenter.getAttachedView();
                    if (l != null) {
                        l.dismiss();
                    }
                    AppContext.getNavigator().openCategory(tagPresenter.state.category);
                }
                break;
            case R.id
                    .drawer_list_menu_button:
                AppContext.prepareMenu();
                PopupMenus.showEntriesListPopup(
                        AppContext.getTagListPresenter().state.size(), view, new PopupMenus.LogSortMenuListener());
        }
    }
    
    @Override
    public final boolean onLongClick(View view) {
        boolean result = false;
        switch (view.getId()) {
            case R.id
                    .drawer_list_header_field:
                String header = AppContext.getTagListPresenter().state.category.note;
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
        // Returning false leaves normal touch handling to run after the drag manager.
        adapter.dragManager.onTouch(view, event);
        return false;
    }
    
    @Override
    public final int getListMode() {
        // Category id, the same value toggle compares with lastPos.
        return AppContext.getTagListPresenter().state.category.id;
    }
    
    @Override
    public final String getComponentId() {
        return "ACT_SCH_INPUT_LIST_VIEW";
    }
    
    @Override
    public final Filter getFilter() {
        return adapter.filter;
    }
    
    @Override
    public final void onDestroy() {
        // Destruction goes to the tag-list presenter; detaching happens in onDetach.
        AppContext.getTagListPresenter().onDestroy();
    }
}
