/*
 * Shows the tasks of a source category inside a drawer block, driven by a shared presenter that is
 * looked up by key and attached in the constructor. refreshHeader redraws the header from the
 * source category and then clears and rebinds the list. It keeps no record of the previous
 * category, so toggle only notifies the adapter. The items-field click either clears pending data
 * or dismisses the drawer and opens a list picker. The menu button dims export and completion
 * entries from counts over the presenter's items.
 */
package app.drawer;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.CustomDrawerLayout;

import app.icons.IconLoader;
import androidx.appcompat.view.SupportMenuInflater;
import app.planner.util.PlannerUtils;
import androidx.activity.m_2;
import app.ui4.PopupMenus;
import app.presenter.FilterState;
import app.presenter.ItemListPresenter2;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.ui3.AbstractListView;
import app.assetpack.TaskUtils;

import java.util.ArrayList;

/**
 * ListView списків
 */

public final class TaskListView
        extends DrawerSearchBlock implements AbstractListView {

    /**
     * Initialised after the DrawerSearchBlock constructor, like the adapter below, which relies on
     * the inherited views set up there.
     */
    public final ItemListPresenter2 presenter = (ItemListPresenter2) androidx.activity.m_2.o0()
            .get("TASK_LIST_PRES", null);
    public final DrawerItemAdapter adapter =
            new DrawerItemAdapter(presenter, contentView, dragList, itemsField);

    /**
     * The final constructor argument false differs from TaskInputListView, which passes true to
     * the same base constructor.
     */
    public TaskListView(CustomDrawerLayout contentView, LinearLayout drawerContent) {
        super(contentView, drawerContent, false);
        presenter.attachView(this);
    }

    @Override
    public final void setItems(ArrayList entries) {
        toggle();
        adapter.animateItems(entries, 0L, 400L);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter.detachView(this);
    }

    /**
     * Unlike TaskInputListView, this does not reset the scroll position, because no previous list
     * id is kept.
     */
    @Override
    public final void toggle() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Filter getFilter() {
        return adapter.filter;
    }

    @Override
    public final String getComponentId() {
        return "TASK_LIST_VIEW";
    }

    /**
     * The list mode is the source category id, which onClick also passes to
     * ModeRegistry.modeOrDefault.
     */
    @Override
    public final int getListMode() {
        return presenter.state.source.id;
    }

    /**
     * Colour, title and icon all come from the source category, and the list is cleared and
     * re-notified after the header is drawn.
     */
    @Override
    public final void refreshHeader() {
        final CategoryEntry source = presenter.state.source;
        /* Малюємо фон */
        headerContainer.setBackgroundColor(androidx.activity.m_2.l(source.getColor(), 0.25f));
        /* Заголовок категорії */
        headerField.setText(presenter.state.source.getTitle());
        headerField.setCompoundDrawablesWithIntrinsicBounds(androidx.activity.m_2.Z(source, getContext()), null, null, null);
        itemsField.setCompoundDrawablesWithIntrinsicBounds(
                IconLoader.load(getContext(), IconLoader.INSTANCE, R.drawable.icb_tasks, TaskUtils.attachmentIconColor, 0),
                null,
                IconLoader.getTintedIcon(getContext().getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 180),
                null
        );
        /* Чистимо дані список */
        clearData();
        /* Викликаємо сповіщення адаптера */
        toggle();
    }

    /* Listeners */

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_list_items_field: {
                // With pending changes, a tap only clears the attached view's data. Otherwise the
                // drawer is dismissed and the picker opens for the mode that modeOrDefault maps
                // from the source id.
                if (presenter.state.hasPendingChanges()) {
                    final AbstractListView vu = (AbstractListView) presenter.getAttachedView();
                    if (vu != null) {
                        vu.clearData();
                    }
                } else {
                    /* Закриваємо дровер */
                    final AbstractListView vu = (AbstractListView) presenter.getAttachedView();
                    if (vu != null) {
                        vu.dismiss();
                    }
                    /* Відкриваємо вибір списку */
                    m_2.Q().showListPicker(ModeRegistry.modeOrDefault(presenter.state.source.id));
                }
                break;
            }

            case R.id.drawer_list_menu_button: {
                final FilterState mState = presenter.state;
                app.core.AppContext.dismissPopups();
                // Only completed tasks are counted: this menu has no sort, order or delete
                // entries, so the done count is not needed.
                final int allItems = mState.items.size();
                /* Кількість виконаних завдань */
                int completedItems = 0;
                for (TaskEntry task : mState.items) {
                    if (task.isCompleted()) {
                        completedItems++;
                    }
                }
                final Context context = v.getContext();

                final MenuBuilder menu = new MenuBuilder(context);
                menu.setCallback(new PopupMenus.ListCompletionMenuListener());

                new SupportMenuInflater(context).inflate(R.menu.popup_tasks_list, menu);

                /* Вимкнені пункти малюються напівпрозорим сірим кольором (-2004318072) */
                MenuItem exportButton = menu.findItem(R.id.export_button);
                // findItem returns null for ids absent from the menu, so each entry is styled only
                // if present. Export is dimmed only for an empty list.
                if (exportButton != null) {
                    if (allItems == 0) {
                        exportButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_share, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(exportButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_share, TaskUtils.attachmentIconColor, 0, exportButton);
                    }
                }
                MenuItem completeButton = menu.findItem(R.id.complete_button);
                if (completeButton != null) {
                    // An empty list gives 0 == 0, so complete is dimmed when there are no tasks,
                    // and likewise uncomplete below.
                    if (allItems == completedItems) {
                        completeButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_chb_checked, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(completeButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_chb_checked, TaskUtils.attachmentIconColor, 0, completeButton);
                    }
                }
                MenuItem uncompleteButton = menu.findItem(R.id.uncomplete_button);
                if (uncompleteButton != null) {
                    if (completedItems == 0) {
                        uncompleteButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_chb_unchecked, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(uncompleteButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_chb_unchecked, TaskUtils.attachmentIconColor, 0, uncompleteButton);
                    }
                }
                // Icons are forced on so the tinted and dimmed state set above is visible in the
                // popup.
                final MenuPopupHelper popup = new MenuPopupHelper(context, menu, v);
                popup.setForceShowIcon(true);
                popup.show();
                break;
            }

            // Clicks on any other view go to DrawerSearchBlock.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_list_header_field:
                final String hint = presenter.state.source.title;
                // The title is shown as a hint only when it is non-null, but the long click on the
                // header is consumed either way.
                if (hint != null) {
                    TaskUtils.getToastPresenter();
                    androidx.activity.m_2.Y0(hint, v);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Destruction is delegated to the shared presenter.
     */
    @Override
    public final void onDestroy() {
        presenter.onDestroy();
    }
}
