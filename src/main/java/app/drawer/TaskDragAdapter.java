/*
 * Backs a drag-sortable, indented task list with two row types: task rows, and an optional
 * expander row for completed tasks at state.getCurrentIndex() while state.canScroll() holds. List
 * positions are mapped to indexes in host.state.items through state.adjustIndex, and
 * getPositionFor does the reverse by adding one past the expander. Task rows show a state icon, a
 * styled title, an optional date icon, a pin arrow for rows with children, and start padding and
 * background chosen by indent level. drop has three paths: committing a pending removal, placing a
 * new-task draft, or moving a range inside the owning category's children at an indent level taken
 * from the dragged view's padding. Each path rebuilds state.items with buildItems and toggles the
 * attached view.
 */
package app.drawer;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.export.DispatchTask;
import app.export.TaskActions;
import app.icons.IconLoader;
import app.collections.ListUtils;
import app.presenter.AppStartup;
import app.presenter.DetailPresenter2;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.presenter.StatsPresenter;
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;
import app.schedule.CategoryEntry;
import app.schedule.Event;
import app.schedule.EventIdSet;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TaskGroup;
import app.settings.SettingsKeys;
import app.settings.ThemeCache;
import app.tutorial.NavHelper;
import app.ui.ItemFilter;
import app.ui3.ListSelectionView;
import view.Dismissable;
import view.Toggleable;
import filters.InputFilters;

import java.util.List;

public final class TaskDragAdapter extends ActivityListBase
                                   implements DragSortListView.DropListener,
                                              DragSortListView.RemoveListener,
                                              AdapterView.OnItemClickListener {

  public final TaskListPresenter host;
  public final TextView countText;
  public final ItemFilter taskFilter;
  /**
   * The drag-sort list this adapter registers itself on as adapter and as drop, remove and click
   * listener.
   */
  public final DragSortListView listView8;
  public final DragSortHandler dragController;

  /**
   * The medium arrows mark a row's pinned state on its menu button, and the large arrows mark the
   * expander's state. Each up variant is the same drawable rotated 180 degrees.
   */
  public final BitmapDrawable arrowMediumUp;
  public final BitmapDrawable arrowMediumDown;
  public final BitmapDrawable arrowUp;
  public final BitmapDrawable arrowDown;
  /**
   * Pixel padding per indent level. Row start padding is this value times the item's offset.
   */
  public final int indentPadding;

  public TaskDragAdapter(
      TaskListPresenter host,
      LinearLayout container,
      DragSortListView listView8,
      TextView countText
  ) {
    super(container, listView8);
    this.host = host;
    this.listView8 = listView8;
    this.countText = countText;

    taskFilter = new ItemFilter(host);
    indentPadding = context.getResources().getDimensionPixelSize(
        R.dimen.drawer_task_offset_padding
    );
    arrowMediumUp = IconLoader.getIcon(context, IconLoader.INSTANCE,
        R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 180);
    arrowMediumDown = IconLoader.load(context.getResources(), R.drawable.icb_down_m, TaskUtils.attachmentIconColor, 0);
    arrowUp = IconLoader.load(context.getResources(), R.drawable.icb_down, TaskUtils.attachmentIconColor, 180);
    arrowDown = IconLoader.load(context.getResources(), R.drawable.icb_down, TaskUtils.attachmentIconColor, 0);
    // The handler receives the same per-level padding used to indent rows, so drag offsets line up
    // with row indentation.
    dragController = new DragSortHandler(host, listView8, this, indentPadding);

    // Rows are swiped away to the left under AppStartup.sRtl and to the right otherwise.
    dragController.swipeLeftAllowed = AppStartup.sRtl;
    // Exactly one swipe direction is enabled, chosen by AppStartup.sRtl.
    dragController.swipeRightAllowed = !dragController.swipeLeftAllowed;

    listView8.setFloatViewManager(dragController);
    listView8.setOnTouchListener(dragController);
    listView8.setDropListener(this);
    listView8.setRemoveListener(this);
    listView8.setOnItemClickListener(this);
    listView8.setDragScrollProfile(ThemeCache.dimenHelper);
    listView8.setAdapter(this);
  }

  @Override
  public boolean isSearching() {
    // Search mode is the state's hasChanged flag. It switches counting, indent lookup and child
    // arrows to their search variants.
    return host.state.hasChanged();
  }

  /* AdapterView getters */
  @Override
  public int getViewTypeCount() {
    // Type 0 is a task row and type 1 is the completed-tasks expander.
    return 2;
  }

  /**
   * The expander's extra row is added only outside search. For example, visibleCount 5 with
   * canScroll true gives 6, while a search over 5 items gives 5.
   */
  @Override
  public int getCount() {
    // The completed tasks expander adds one row
    return isSearching()
        ? ((List) host.state.items).size()
        : (host.state.hasFilter()
            ? ((TaskEntryList) host.state.cache).visibleCount()
            : host.state.getList().visibleCount())
          + (host.state.canScroll() ? 1 : 0);
  }

  @Override
  public Filter getFilter() {
    return taskFilter;
  }

  @Override
  public int getPositionFor(long entryId) {
    // The id's index becomes a visible row, and rows at or past the expander shift down one. For
    // example, with the expander at 3, visible row 4 becomes position 5 and row 2 stays 2.
    final int i = host.state.getList().indexOfId(entryId);
    final int pos = host.state.getList().visibleRowOf(i);
    return host.state.canScroll() && pos >= host.state.getCurrentIndex()
        ? pos + 1
        : pos;
  }

  @Override
  public Object getItem(int position) {
    return ListUtils.getOrNull(
        host.state.adjustIndex(position), (List) host.state.items
    );
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Only the expander slot has type 1, and only while canScroll holds.
    return host.state.canScroll()
           && position == host.state.getCurrentIndex()
        ? 1
        : 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    final int type = getItemViewType(position);
    if (view == null) {
      // The expander layout's root is itself the TextView. Two detached ImageViews fill the
      // holder's remaining slots so that the same holder type wraps both row kinds.
      if (type == 1) {
        view = inflater.inflate(R.layout.item_drag_list_expand_btn, parent, false);
        final TextView expandView = (TextView) view;
        expandView.setText(context.getString(R.string.completed_tasks));

        final ImageView checkView = new ImageView(context);
        final ImageView expandView2 = new ImageView(context);

        view.setTag(new ItemViewHolder(
                        view, expandView, checkView, expandView2
        ));

      } else {
        view = createItemView(parent);
      }
    }
    final Object tag = view.getTag();
    final ItemViewHolder itemHolder = (tag instanceof ItemViewHolder)
                                      ? ((ItemViewHolder) tag)
                                      : null;
    if (itemHolder != null) {
      // The bound position is kept on the holder because onClick reads it from the row's tag.
      itemHolder.position = position;
      switch (type) {
        case 0: {
          final boolean searching = isSearching();
          final int i = host.state.adjustIndex(position);
          final TaskEntry item = (TaskEntry) ListUtils.getOrNull(i, (List) host.state.items);
          if (item != null) {
            final int offset;
            if (searching) {
              // In search mode the indent level comes from optItems keyed by the task id, and a
              // missing entry means level 0.
              final Integer level = (Integer) ((LongSparseMap) host.state.optItems).get(item.id);
              offset = (level != null) ? level : 0;
            } else {
              offset = item.offset;
            }
            // The due-now flag feeds both the state icon and the title styling.
            final boolean isExpired = item.isDueNow();
            itemHolder.checkBox.setImageDrawable(
                TaskUtils.getTaskIcon(item, isExpired)
            );
            // The date icon goes in the right-hand slot only for ids found in EventIdSet.
            itemHolder.infoField.setCompoundDrawablesWithIntrinsicBounds(
                null, null, EventIdSet.INSTANCE.contains(item.id)
                            ? dateIcon : null, null
            );
            itemHolder.infoField.setText(TaskUtils.getStyledTitle(item, isExpired, TaskUtils.textColor, InputFilters.MAX_LENGTH));
            int visibility;
            // The child arrow shows only outside search, and only when the filtered cache, or the
            // main list without a filter, reports a child at index i and this offset.
            if (!searching) {
              visibility = host.state.hasFilter()
                  ? (((TaskEntryList) host.state.cache).hasChildAt(i, offset)
                      ? View.VISIBLE
                      : View.GONE)
                  : (host.state.getList().hasChildAt(i, offset)
                      ? View.VISIBLE
                      : View.GONE);
            } else {
              visibility = View.GONE;
            }
            // Visibility is changed only when it differs, which avoids redundant layout requests
            // on every bind.
            if (!(itemHolder.menuButton.getVisibility() == visibility))
              itemHolder.menuButton.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
              itemHolder.menuButton.setImageDrawable(
                  item.pinned ? arrowMediumUp : arrowMediumDown
              );
            }
            // For example, offset 2 with indentPadding 24 gives 48 px of start padding. Padding is
            // set only when it differs from the current value.
            final int padding = indentPadding * offset;
            if (!(androidx.core.view.ViewCompat.getPaddingStart(itemHolder.dragContainer) == padding)) {
              androidx.core.view.ViewCompat.setPaddingRelative(
                  itemHolder.dragContainer, padding, 0, 0, 0
              );
            }
            // The background color is indexed by indent level, so the offset must stay within
            // AppContext.categoryColors.
            itemHolder.dragContainer.setBackgroundColor(AppContext.categoryColors[offset]);
          }
          break;
        }

        case 1: {
          final TextView infoField = itemHolder.infoField;
          // The expander reads the same list that getCount uses outside search. A dirty list shows
          // the up arrow on the left.
          final TaskEntryList list = host.state.hasFilter()
              ? ((TaskEntryList) host.state.cache)
              : host.state.getList();
          infoField.setCompoundDrawablesWithIntrinsicBounds(
              list.dirty ? arrowUp : arrowDown,
              null, null, null
          );
          break;
        }
      }
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    // The label counts only host.state.items, so the expander row is never included.
    countText.setText(
        androidx.activity.m_2.E0().getItemLabel(((List) host.state.items).size())
    );
  }

  @Override
  public void onClick(View view) {
    // The tapped view's parent is the row root that holds the ItemViewHolder tag. Without it, the
    // click is ignored.
    final View root = (view.getParent() instanceof View)
        ? ((View) view.getParent())
        : null;
    final Object tag = (root != null) ? root.getTag() : null;
    final ItemViewHolder itemHolder = (tag instanceof ItemViewHolder)
        ? ((ItemViewHolder) tag)
        : null;
    if (itemHolder != null) {
      final int position = itemHolder.position;
      switch (view.getId()) {
        case R.id.drawer_item_task_expand: {
          ReminderHelper.getTaskModel();
          final CategoryEntry category = (CategoryEntry) host.state.owner;
          // The task is looked up in category.children, not in items. Its pinned flag is toggled
          // and passed on with its id.
          final TaskEntry item = category.children.togglePinned(host.state.adjustIndex(position));
          if (item != null) {
            // The task id and its new pinned value are passed on to setPlaying.
            TaskActions.getTaskRep().setPlaying(item.id, item.pinned);
          }
          final Toggleable attachedView = (ListSelectionView) host.getAttachedView();
          if (attachedView != null) attachedView.toggle();
          break;
        }
        // The checkbox looks the task up in items, unlike the expand button, and flips its state
        // through NavHelper.
        case R.id.drawer_item_task_checkbox: {
          final TaskEntry item = (TaskEntry) ListUtils.getOrNull(
              host.state.adjustIndex(position), (List) host.state.items
          );
          if (item != null) {
            NavHelper.toggleTaskState(item);
            final Toggleable attachedView = (ListSelectionView) host.getAttachedView();
            if (attachedView != null) attachedView.toggle();
          }
          break;
        }
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A tap on the expander slot toggles the expander through toggleStarred instead of opening a
    // task.
    if (host.state.canScroll()
        && position == host.state.getCurrentIndex()) {
      host.toggleStarred();
    } else {
      final TaskEntry item = (TaskEntry) ListUtils.getOrNull(
          host.state.adjustIndex(position), (List) host.state.items
      );
      if (item != null) {
        final Dismissable fragment = (ListSelectionView) host.getAttachedView();
        if (fragment != null) fragment.dismiss();
        NavHelper.openTaskInput(item);
      }
    }
  }

  @Override
  public void remove(int position) {
    // A swipe removes the task together with what childrenOf returns for it with its flag set to
    // true.
    int i = host.state.adjustIndex(position);
    host.removeItems(host.state.getList().childrenOf(i, true));
  }

  /* DropListener behavior */
  @Override
  public void drop(int from, int to) {
    // In remove mode a drop only commits pending changes and rebuilds the visible items.
    if (dragController.removeMode2) {
      host.commitPending();
      host.state.items = host.state.buildItems();

      final Toggleable fragment = (ListSelectionView) host.getAttachedView();
      if (fragment != null) fragment.toggle();
    } else {
      // A non-null firstSource is a task draft being placed, not an existing task being moved.
      if (host.state.firstSource != null) {
        // Indent level follows the horizontal offset of the dragged row
        final int offset = (dragController.currentItemView != null)
            ? (androidx.core.view.ViewCompat.getPaddingStart(
                dragController.currentItemView) / dragController.slideUnit)
            : 0;
        final TaskEntry item = (TaskEntry) host.state.firstSource;
        if (item != null) {
          // Both ends of the drag are mapped from list positions to item indexes before moving.
          TaskEntryList.moveItem(host.state.getList(),
              host.state.adjustIndex(from),
              host.state.adjustIndex(to), offset
          );
          host.state.items = host.state.buildItems();

          final Toggleable attachedView = (ListSelectionView) host.getAttachedView();
          if (attachedView != null) attachedView.toggle();
          // The new-task input reopens at the draft's index in a freshly built list. Without
          // billing, the level is capped at 1, so level 3 becomes 1.
          NavHelper.openNewTaskInput("", null,
              ModeRegistry.modeOf(item.day),
              host.state.buildItems().indexOf(item),
              !TaskUtils.verifyBilling()
                  ? Math.min(offset, 1) : offset
          );
          // DispatchTask with code 3 is run through the callback manager 400 ms after the drop.
          TaskUtils.getCallbackManager().postDelayed(
              400L,
              new DispatchTask(3, host)
          );
        }
      } else {
        int offset = (dragController.currentItemView != null)
            ? (androidx.core.view.ViewCompat.getPaddingStart(
                dragController.currentItemView
            ) / dragController.slideUnit)
            : 0;
        // The move is skipped only when the drop lands on its own row and offset equals
        // host.itemCount.
        final int count = host.itemCount;
        // Levels past 1 that checkPremium refuses fall back to 1.
        if (!AppStartup.checkPremium(offset)) {
          offset = 1;
        }

        if (from != to || count != offset) {
          final ViewModelState state = host.state;
          final int i = state.adjustIndex(from);
          final int target = state.adjustIndex(to);
          final CategoryEntry category = (CategoryEntry) host.state.owner;

          // setPendingDay is given the category id before its children are changed.
          ReminderHelper.getTaskModel().setPendingDay(category.id);
          boolean moved = true;
          // The item is captured before moveRange changes the indexes.
          final TaskEntry movedItem = category.children.itemOrNull(i);
          // When moveRange returns true, the captured item goes to removeItem, the enabled state
          // is cleared and a message is shown with code 6. When it returns false, moved is false.
          if (category.children.moveRange(i, target, offset, true, TaskUtils.verifyBilling())) {
            TaskActions.getTaskRep().removeItem(
                movedItem
            );
            androidx.activity.m_2.x0().setEnabledState(false);
            DialogHelper.showMessage(
                TaskUtils.getToastPresenter(), androidx.activity.m_2.E0().getAlarmText(), null,
                6
            );
          } else {
            moved = false;
          }
          TaskUtils.getSnackPresenter().dismiss();
          // The schedule view is refreshed only while the scheduled filter is set.
          if (SettingsKeys.schedFilter.isScheduledFilter()) {
            final SchedulePresenter scheduleFragment2 = AppContext.getSchedulePresenter();
            if (scheduleFragment2 != null) scheduleFragment2.refreshView(0);
          }
          // The entry now at the target index is checked. When its id is in EventIdSet, the detail
          // page for the category is selected (only if the move succeeded), the logging group's
          // cached title is cleared and the stats view is refreshed.
          final Event movedEvent = category.children.itemOrNull(target);
          if (movedEvent != null) {
            if (EventIdSet.INSTANCE.contains(movedEvent.id)) {
              if (moved) {
                final DetailPresenter2 detail = AppContext.getDetailPresenter();
                if (detail != null) detail.onPageSelected(category.id);
              }
              final TaskGroup actEvent = (TaskGroup)
                  ReminderHelper.getLoggingModel()
                      .findById(movedEvent.id);
              if (actEvent != null) {
                actEvent.cachedTitle = "";
              }
              final StatsPresenter presenter = AppContext.getStatsPresenter();
              if (presenter != null) presenter.refreshView();
            }
          }
        }
        // Commit and rebuild run whether or not the move happened, so the list always reflects the
        // current state after a drop.
        host.commitPending();
        host.state.items = host.state.buildItems();

        final Toggleable drawerPresenter = (ListSelectionView) host.getAttachedView();
        if (drawerPresenter != null) drawerPresenter.toggle();
      }
    }
  }

}
