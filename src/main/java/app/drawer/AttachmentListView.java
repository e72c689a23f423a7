/*
 * Drawer search block for the attachments of the current category. It is registered with the app
 * state as the attached view, so the state can push selected attachment ids back to it. Each push
 * runs toggle, which refreshes the adapter and, when the category has changed since the last
 * toggle, jumps to the top before scrolling to the pushed items. The header starts a new
 * attachment behind a billing check, the items field either clears the attached view's data or
 * navigates to the category, and the menu button opens a sort popup. onDetach undoes the
 * registration made in the constructor.
 */
package app.drawer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.CustomDrawerLayout;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import app.presenter.AppState;
import app.presenter.ItemListState;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.ui3.ArrayValueListener;
import app.ui4.PopupMenus;

public final class AttachmentListView extends DrawerSearchBlock implements ArrayValueListener {

    /**
     * Java runs this field initializer after the super constructor returns, so contentView,
     * dragList and itemsField from the superclass are already available.
     */
    public final AttachmentsDrawerAdapter adapter = new AttachmentsDrawerAdapter(
            AppContext.getAppState(), contentView, dragList, itemsField
    );

    /**
     * Starts at -1 so the first toggle normally sees a different mode and takes the scroll-reset
     * path.
     */
    public int lastListMode = -1;

    public AttachmentListView(final CustomDrawerLayout aParent,
                              final LinearLayout aContainer) {
        super(aParent, aContainer, true);
        // Registers this view with the app state; onDetach removes it again.
        AppContext.getAppState().attachView(this);
    }

    @Override
    public void onValuesSet(final long[] aAttIds) {
        toggle();
        // Several ids are scrolled to with delay 400 and duration 700, while a single id in
        // onValueSet uses 0 and 400.
        adapter.scrollToItems(
                aAttIds, 400L, 700L
        );
    }

    @Override
    public void onValueSet(final long aAttId) {
        toggle();
        adapter.scrollToItems(
                new long[]{aAttId}, 0L, 400L
        );
    }

    @Override
    public String getComponentId() {
        return "ATTACHMENT_INPUT_LIST_VIEW";
    }

    /**
     * The category id acts as the list mode; toggle compares it to lastListMode to detect a
     * category switch.
     */
    @Override
    public int getListMode() {
        return AppContext.getAppState().listState.category.id;
    }

    @Override
    public Filter getFilter() {
        return adapter.filter;
    }

    @Override
    public void refreshHeader() {
        final CategoryEntry category = AppContext.getAppState().listState.category;
        headerContainer.setBackgroundColor(
                androidx.activity.m_2.l(category.getColor(), 0.25f)
        );
        AppContext.getAppState();
        headerField.setText(androidx.activity.m_2.E0().getRegionText());
        headerField.setCompoundDrawablesWithIntrinsicBounds(
                androidx.activity.m_2.Z(category, getContext()), null, null, null
        );
        itemsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.load(
                        getContext(), IconLoader.INSTANCE,
                        R.drawable.icb_attachments, TaskUtils.attachmentIconColor, 0
                ),
                null,
                IconLoader.loadIcon(
                        getContext().getResources(),
                        R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 180
                ),
                null
        );
        clearData();
    }

    @Override
    public void onClick(final View aView) {
        switch (aView.getId()) {
            case R.id.drawer_list_header_field: {
                final AppState appState = AppContext.getAppState();
                // Billing is checked, refreshed and checked again. The attach action starts only
                // if the second check passes, while openNewNote runs whenever the first check
                // passed.
                if (TaskUtils.verifyBilling()) {
                    AppContext.refreshBilling();
                    if (TaskUtils.verifyBilling()) {
                        androidx.activity.m_2.Q().startAttach();
                    } else {
                        TaskUtils.getSnackPresenter().showProRequired();
                    }
                    ReminderHelper.openNewNote(
                            null, null, appState.listState.category, null, 11
                    );
                } else {
                    TaskUtils.getSnackPresenter().showProRequired();
                }
                break;
            }
            case R.id.drawer_list_items_field: {
                final AppState appState = AppContext.getAppState();
                TaskUtils.getSnackPresenter().hideSnackbar();
                // When the list state has changes, the tap clears the attached view's data;
                // otherwise it dismisses that view and navigates to the category.
                if (appState.listState.hasChanges()) {
                    final ArrayValueListener listener = appState.getAttachedView();
                    if (listener != null) {
                        listener.clearData();
                    }
                } else {
                    final ArrayValueListener listener = appState.getAttachedView();
                    if (listener != null) {
                        listener.dismiss();
                    }
                    AppContext.getNavigator().showCategory(appState.listState.category);
                }
                break;
            }
            case R.id.drawer_list_menu_button: {
                AppContext.prepareMenus();

                final AppState appState = AppContext.getAppState();
                final ItemListState itemListState = appState.listState;

                // The popup gets the filtered size while the list state has changes, and the full
                // item count otherwise; for example, 3 of 10 items left after filtering gives 3.
                PopupMenus.showEntriesListPopup(
                        itemListState.hasChanges()
                                ? itemListState.filteredItems.size() : itemListState.items.size(),
                        aView, new PopupMenus.AttachmentsSortMenuListener()
                );
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent aEvent) {
        // Touches are forwarded to the drag manager, but false is returned so the event keeps
        // propagating to other handlers.
        adapter.dragManager.onTouch(v, aEvent);
        return false;
    }

    @Override
    public boolean onLongClick(final View aView) {
        final String title;
        boolean shown = false;
        switch (aView.getId()) {
            case R.id.drawer_list_header_field:
                title = AppContext.getAppState().listState.category.title;
                if (title != null) {
                    TaskUtils.getToastPresenter();
                    androidx.activity.m_2.Y0(title, aView);
                }
                shown = true;
                break;
            default:
                break;
        }
        return shown;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppContext.getAppState().detachView(this);
    }

    @Override
    public void onDestroy() {
        AppContext.getAppState().onDestroy();
    }

    @Override
    public void toggle() {
        // In the same mode the adapter only refreshes. In a new mode the list first jumps to row 0
        // and, if it still reports a different first visible row, drops its current child views
        // before the refresh.
        if (lastListMode == getListMode()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.listView.setSelection(0);
            if (adapter.listView.getFirstVisiblePosition() != 0) {
                adapter.listView.removeAllViewsInLayout();
            }
            adapter.notifyDataSetChanged();
        }
        // Recorded after the refresh, so the next toggle compares against this category.
        lastListMode = getListMode();
    }

}
