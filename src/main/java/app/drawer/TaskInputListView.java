/*
 * Shows the task list attached to the current category inside a drawer block, refreshing its
 * header, rows and popup menu from the state of a shared presenter. The presenter is looked up by
 * key and attached in the constructor, and detached again in onDetach. The drag adapter is built
 * on the same presenter and on views inherited from DrawerSearchBlock. refreshHeader redraws the
 * header, clears the data and calls toggle before storing the category id in listId, so toggle can
 * tell whether the category changed. The items-field click and the menu button read the same
 * presenter state to decide what to offer.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.settings.SettingsKeys;
import app.ui3.ListSelectionView;
import app.assetpack.TaskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ListView приєднаного списку
 */

public final class TaskInputListView
        extends DrawerSearchBlock
        implements ListSelectionView {

    /**
     * Field initialisers run after the DrawerSearchBlock constructor returns, so the inherited
     * views used by the adapter below already exist when these lines run.
     */
    public final TaskListPresenter presenter = (TaskListPresenter) androidx.activity.m_2.o0()
            .get("TASK_INPUT_LIST_PRES", null);
    /**
     * The adapter shares the presenter with this view, and its drag controller receives the raw
     * touches forwarded from onTouch.
     */
    public final TaskDragAdapter adapter = new TaskDragAdapter(
            presenter,
            contentView,
            dragList,
            itemsField
    );
    public final GestureDetector gestureDetector;
    /**
     * Id of the category whose list is on screen. It starts at -1, so the first toggle takes the
     * reset branch unless the owner id is also -1.
     */
    public int listId = -1;

    /**
     * Attaching here, after the field initialisers have run, lets the presenter push data into a
     * view whose adapter already exists.
     */
    public TaskInputListView(CustomDrawerLayout contentView, LinearLayout drawerContent) {
        super(contentView, drawerContent, true);
        presenter.attachView(this);
        // Long press is enabled explicitly so the gesture listener can receive long-press
        // callbacks.
        final GestureDetector gd = new GestureDetector(getContext(), new ItemGestureListener(this));
        gd.setIsLongpressEnabled(true);
        gestureDetector = gd;
    }

    /**
     * The header loses its plain click and long-click handlers and gets a touch listener in their
     * place.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onAttachContent() {
        super.onAttachContent();
        headerField.setOnClickListener(null);
        headerField.setOnLongClickListener(null);
        headerField.setOnTouchListener(new TouchDispatchListener(0, this));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        presenter.detachView(this);
    }

    /**
     * Re-notifies the adapter, and first rewinds the list when the owner category differs from the
     * one stored in listId.
     */
    @Override
    public final void toggle() {
        /* Якщо змінилась категорія, то обнулити список */
        final CategoryEntry owner = (CategoryEntry) presenter.state.owner;
        // Same category: the rows only need rebinding, and the scroll position is kept.
        if (listId == owner.id) {
            adapter.notifyDataSetChanged();
        } else {
            // New category: jump to the top so the new list does not open at the old scroll
            // offset.
            adapter.listView.setSelection(0);
            // If the list has not actually reached position 0 yet, the old child views are dropped
            // from the layout so rows from the previous category are not shown before the rebind.
            if (adapter.listView.getFirstVisiblePosition() != 0) {
                adapter.listView.removeAllViewsInLayout();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final Filter getFilter() {
        return adapter.taskFilter;
    }

    @Override
    public final String getComponentId() {
        return "TASK_INPUT_LIST_VIEW";
    }

    /**
     * The list mode is the owner category id, the same value that refreshHeader stores in listId.
     */
    @Override
    public final int getListMode() {
        final CategoryEntry owner = (CategoryEntry) presenter.state.owner;
        return owner.id;
    }

    @Override
    public final void refreshHeader() {
        // The header colour uses the owner colour with factor 0.25. toggle must run before listId
        // is updated: if the id were stored first, toggle would always see the same category and
        // never reset the scroll position.
        final CategoryEntry owner = (CategoryEntry) presenter.state.owner;
        /* Малюємо фон */
        headerContainer.setBackgroundColor(androidx.activity.m_2.l(owner.getColor(), 0.25f));
        /* Заголовок категорії */
        headerField.setText(androidx.activity.m_2.E0().getHttpText());
        headerField.setCompoundDrawablesWithIntrinsicBounds(androidx.activity.m_2.Z(owner, getContext()), null, null, null);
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
        /* Запам'ятовуємо ідентіфікатор списку */
        listId = owner.id;
    }

    /**
     * Runs toggle first so a category switch resets the list before the new entries are animated
     * in.
     */
    @Override
    public final void setItems(ArrayList entries) {
        toggle();
        adapter.animateItems(entries, 0L, 400L);
    }

    /**
     * The single offset is wrapped in a one-element list so it goes through the same animateItems
     * path as a full update, with arguments 400 and 700 instead of 0 and 400.
     */
    @Override
    public final void onValueChanged(long offset) {
        refreshHeader();
        adapter.animateItems(Collections.singletonList(offset), 400L, 700L);
    }

    /* Listeners */

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_list_items_field: {
                // In read-only state a tap on the items field only clears the attached view's
                // data. Otherwise the drawer is dismissed and the list picker opens for the owner
                // category.
                if (presenter.state.isReadOnly()) {
                    final ListSelectionView vu = (ListSelectionView) presenter.getAttachedView();
                    if (vu != null) {
                        vu.clearData();
                    }
                } else {
                    /* Закриваємо дровер */
                    final ListSelectionView vu = (ListSelectionView) presenter.getAttachedView();
                    if (vu != null) {
                        vu.dismiss();
                    }
                    /* Відкриваємо вибір списку */
                    m_2.Q().showInputListPicker((CategoryEntry) presenter.state.owner);
                }
                break;
            }

            case R.id.drawer_list_menu_button: {
                // The counts below come from one snapshot of the presenter state and decide, item
                // by item, whether each menu entry is hidden, dimmed or drawn normally.
                final ViewModelState mState = presenter.state;
                app.core.AppContext.dismissPopups();
                final List items = mState.getItems();
                final int allItems = items.size();
                /* Кількість відмічених завдань */
                int checkedItems = 0;
                // checkedItems counts entries whose done flag is set. It gates only the delete
                // entry.
                for (Object item : items) {
                    if (((TaskEntry) item).done) {
                        checkedItems++;
                    }
                }
                /* Кількість виконаних завдань */
                int completedItems = 0;
                // completedItems uses isCompleted(), which is counted separately from done.
                // Example: 3 tasks, 1 done, 2 completed: sort, export, complete, uncomplete and
                // delete all stay enabled.
                for (Object item : items) {
                    if (((TaskEntry) item).isCompleted()) {
                        completedItems++;
                    }
                }
                final boolean readOnlyMode = mState.isReadOnly();
                final Context context = v.getContext();

                final MenuBuilder menu = new MenuBuilder(context);
                menu.setCallback(new PopupMenus.CompletionMenuListener());

                new SupportMenuInflater(context).inflate(R.menu.popup_tasks_input_list, menu);
                /* Вимкнені пункти малюються напівпрозорим сірим кольором (-2004318072) */
                final MenuItem orderButton = menu.findItem(R.id.order_button);
                // findItem returns null when the inflated menu has no such id, so each entry is
                // styled only if present. Read-only mode hides order, sort and delete, but export,
                // complete and uncomplete stay.
                if (orderButton != null) {
                    if (readOnlyMode) {
                        orderButton.setVisible(false);
                    } else {
                        // The title reflects the add-to-bottom setting, and the same order icon is
                        // drawn rotated by 180 for bottom and 0 for top.
                        if (SettingsKeys.addTaskBottom.get()) {
                            orderButton.setTitle(context.getString(R.string.adding_to_bottom));
                            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_order, TaskUtils.attachmentIconColor, 180, orderButton);
                        } else {
                            orderButton.setTitle(context.getString(R.string.adding_to_top));
                            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_order, TaskUtils.attachmentIconColor, 0, orderButton);
                        }
                    }
                }
                final MenuItem sortButton = menu.findItem(R.id.sort_button);
                if (sortButton != null) {
                    if (readOnlyMode) {
                        sortButton.setVisible(false);
                    } else {
                        // Sorting needs at least two tasks, so with 0 or 1 task the entry is
                        // dimmed.
                        if (allItems < 2) {
                            sortButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_sort, -2004318072, 0));
                            PlannerUtils.setMenuItemDisabledStyle(sortButton);
                        } else {
                            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_sort, TaskUtils.attachmentIconColor, 0, sortButton);
                        }
                    }
                }
                // Export is dimmed only when the list is empty.
                final MenuItem exportButton = menu.findItem(R.id.export_button);
                if (exportButton != null) {
                    if (allItems == 0) {
                        exportButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_share, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(exportButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_share, TaskUtils.attachmentIconColor, 0, exportButton);
                    }
                }
                final MenuItem completeButton = menu.findItem(R.id.complete_button);
                if (completeButton != null) {
                    // When every task is completed there is nothing to complete. With an empty
                    // list 0 equals 0, so this entry is dimmed as well.
                    if (allItems == completedItems) {
                        completeButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_chb_checked, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(completeButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_chb_checked, TaskUtils.attachmentIconColor, 0, completeButton);
                    }
                }
                final MenuItem uncompleteButton = menu.findItem(R.id.uncomplete_button);
                if (uncompleteButton != null) {
                    // Uncomplete is dimmed when no task is completed, which also covers the empty
                    // list.
                    if (completedItems == 0) {
                        uncompleteButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_chb_unchecked, -2004318072, 0));
                        PlannerUtils.setMenuItemDisabledStyle(uncompleteButton);
                    } else {
                        androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_chb_unchecked, TaskUtils.attachmentIconColor, 0, uncompleteButton);
                    }
                }
                final MenuItem deleteButton = menu.findItem(R.id.delete_button);
                if (deleteButton != null) {
                    if (readOnlyMode) {
                        deleteButton.setVisible(false);
                    } else {
                        // Delete depends on done tasks (checkedItems), not on completed ones: with
                        // 5 completed but 0 done it is still dimmed.
                        if (checkedItems == 0) {
                            deleteButton.setIcon(IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_delete, -2004318072, 0));
                            PlannerUtils.setMenuItemDisabledStyle(deleteButton);
                        } else {
                            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0, deleteButton);
                        }
                    }
                }
                // The popup is anchored to the tapped button, and icons are forced on so the
                // tinted and dimmed icons set above are visible.
                final MenuPopupHelper popup = new MenuPopupHelper(context, menu, v);
                popup.setForceShowIcon(true);
                popup.show();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Long clicks are never consumed by this view.
     */
    @Override
    public final boolean onLongClick(View v) {
        return false;
    }

    /**
     * Every touch is passed to the drag controller, and false is returned so the event is not
     * consumed and normal handling continues.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        adapter.dragController.onTouch(v, event);
        return false;
    }

    /**
     * Destruction is delegated to the shared presenter.
     */
    @Override
    public final void onDestroy() {
        presenter.onDestroy();
    }
}
