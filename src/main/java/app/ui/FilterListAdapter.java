/*
 * Shows the editor's shared filter list (presenter.state.items) in a drag-sort list view and turns
 * gestures on its rows into changes. Rows at or above state.lockedIndex are fixed: they cannot be
 * dragged or swiped and show no menu button, and a divider under that row separates them from the
 * movable filters. A drop moves the filter in the shared list and then in the repository. A swipe
 * hands the filter to the presenter for removal, a tap applies a copy to the schedule presenter,
 * and the row's menu button opens an edit/delete popup.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.div.DivLinearLayout;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.ScheduleFilterAccess;
import app.icons.IconLoader;
import app.ui4.PopupMenus;
import app.presenter.EventListEditor;
import app.presenter.RemovalState;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;
import app.schedule.ActivityFilter;
import app.settings.SettingsKeys;
import app.settings.ThemeCache;
import androidx.appcompat.view.SupportMenuInflater;
import swipe.SwipeDragListener;
import app.lang.StringUtils;
import app.ui3.FooterView;

import java.util.ArrayList;

/**
 * DragSortListView adapter for managing schedule filters
 */
public final class FilterListAdapter extends BaseAdapter
        implements DragSortListView.RemoveListener //onRemove
        , DragSortListView.DropListener //onDrop
        , AdapterView.OnItemClickListener
        , View.OnClickListener {

  public final DragSortListView listView;
  public final Context context;
  /**
   * Holds the state every adapter method reads: state.items is the list backing the rows, which
   * drop reorders in place, and state.lockedIndex is the last fixed row.
   */
  public final EventListEditor presenter;
  public final LayoutInflater inflater;

  /**
   * Constructor - Setup the required facilities
   */
  public FilterListAdapter(DragSortListView listView,
      EventListEditor presenter) {
    // Inits
    this.listView = listView;
    this.presenter = presenter;
    context = listView.getContext();
    inflater = LayoutInflater.from(context);
    // Setup listView
    final ItemDragController idc = new ItemDragController(listView, this);
    listView.setAdapter(this);
    listView.setOnItemClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);
    listView.setFloatViewManager(idc);
    listView.setOnTouchListener(idc);
    listView.setRemoveListener(this);
  }

  /**
   * Item appropriate color
   */
  public int getItemColor(final int position) {
    // A null filter, when there is no list, skips the active-color test and falls through to the
    // alternating colors.
    final ActivityFilter filter = getItem(position);
    // The filter whose serialized form equals the stored schedule filter setting gets the active
    // color. Other rows alternate: even positions use TaskUtils.primaryLightColor as their color, and
    // odd positions are transparent.
    return filter != null
        && StringUtils.isEqual(filter.serialize(), SettingsKeys.schedFilter.getValue())
        ? TaskUtils.accentTransColor
        : position % 2 == 0 ? TaskUtils.primaryLightColor : Color.TRANSPARENT;
  }

  @Override
  public void drop(final int from, final int to) {
    // Dropping a row back where it started changes nothing, so both the list and the stored order
    // are left alone.
    if (from == to) return;
    final ArrayList<ActivityFilter> filters = presenter.state.items;
    if (filters != null) { // Just in case
      final ActivityFilter filter = filters.remove(from);
      // Removing before inserting keeps the target index correct: for a move from 5 to 2, the
      // filter leaves index 5 and is inserted at 2, shifting rows 2 to 4 down by one.
      filters.add(to, filter);

      // Reorder the list in the DB
      final ScheduleFilterAccess filterAccess = ReminderHelper.getFilterSchedModel();
      // Stored positions count only the filters after the fixed prefix rows, so list indexes are
      // shifted by the prefix count: with 3 prefixes, a move from 5 to 4 is stored as 2 to 1.
      ScheduleFilterAccess.scheduleFilterRepo().updateRange(
          filter.id, from - filterAccess.prefixes.size(), to - filterAccess.prefixes.size());

      final FooterView footer = presenter.getView();
      if (footer != null) {
        footer.onDataSetChanged();
      }
    }
  }

  @Override
  public ActivityFilter getItem(final int pos) {
    final ArrayList<ActivityFilter> filters = presenter.state.items;
    return filters != null ? filters.get(pos) : null;
  }

  /**
   * Highlight the filter with the given offset
   */
  public void highlightItem(final long startDelay, final long highlightDuration,
      final int itemId) {
    // itemId is matched against filter ids, not list positions; an unknown id leaves the list
    // untouched.
    final int index = getIndexByOffset(itemId);
    if (index < 0) return;
    // A row outside the visible range is scrolled into view first, through a posted runnable so it
    // runs after the current layout pass.
    if (index < listView.getFirstVisiblePosition() || index > listView.getLastVisiblePosition()) {
      listView.post(new ListScroller(listView, index, 0));
    }
    // The row's current background color from getItemColor is passed along with the delays.
    androidx.activity.m_2.b1(listView, index, getItemColor(index), startDelay, highlightDuration);
  }

  /**
   * Retrieval index of filter in listview by it offset
   */
  private int getIndexByOffset(final int itemId) {
    // Returns the first row whose filter id matches, or -1 when the list is null or no filter has
    // that id.
    int index = -1;
    final ArrayList<ActivityFilter> filters = presenter.state.items;
    if (filters != null) {
      final int count = filters.size();
      for (int i = 0; i < count; i++) {
        if (filters.get(i).id == itemId) {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  @Override
  public int getCount() {
    final ArrayList<ActivityFilter> filters = presenter.state.items;
    return filters != null ? filters.size() : 0;
  }

  @Override
  public long getItemId(final int position) {
    // Ids are plain positions, so they change whenever rows are reordered.
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    // Only freshly inflated rows get the click listener and holder; recycled views already carry
    // both.
    if (view == null) {
      view = inflater.inflate(R.layout.item_list_filter, parent, false);
      final DivLinearLayout dividedLayout = view.findViewById(R.id.filter_item_container);
      final TextView titleView = view.findViewById(R.id.filter_title);
      final ImageView menuButton = view.findViewById(R.id.filter_menu_button);
      menuButton.setOnClickListener(this);
      view.setTag(new ViewHolder(dividedLayout, titleView, menuButton));
    }
    final Object tag = view.getTag();
    final ViewHolder holder = tag instanceof ViewHolder ? (ViewHolder) tag : null;
    if (holder != null) {
      final ActivityFilter filter = getItem(position);
      if (filter != null) {
        final DivLinearLayout dividedLayout = holder.layout;
        final RemovalState listState = presenter.state;
        final ArrayList<ActivityFilter> filters = listState.items;
        // Divider flag for the last locked item, set only when user filters exist
        final boolean isDivideTop = (filters != null ? filters.size() : 0)
            > ReminderHelper.getFilterSchedModel().prefixes.size()
            && position == listState.lockedIndex;
        // Both flags are reset on every bind because recycled views keep the previous row's flags.
        dividedLayout.divTop = false;
        dividedLayout.divBottom = isDivideTop;
        dividedLayout.invalidate();
        dividedLayout.setBackgroundColor(getItemColor(position));
        final TextView titleView = holder.titleView;
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            androidx.activity.m_2.Y(filter, titleView.getContext()), null, null, null);
        String title = filter.title;
        // Filters without a title take a generic label from the first enabled kind, checked in
        // order: scheduled, logged, reminders, then notes.
        if (title == null) {
          if (filter.scheduled.enabled) {
            title = context.getString(R.string.all_sch_acts);
          } else if (filter.logged.enabled) {
            title = context.getString(R.string.all_log_acts);
          } else if (filter.reminders.enabled) {
            title = context.getString(R.string.all_reminders);
          } else {
            title = context.getString(R.string.all_notes);
          }
        }
        titleView.setText(title);
        final ImageView menuButton = holder.menuButton;
        // onClick reads the position back from this tag, so it must be rewritten on each bind of a
        // recycled view.
        menuButton.setTag(position);
        menuButton.setVisibility(position > presenter.state.lockedIndex ? View.VISIBLE : View.GONE);
      }
    }
    return view;
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.filter_menu_button: {
        final Object tag = v.getTag();
        // Only the menu button sets a position tag; any other tag leaves the click ignored.
        final Integer position = tag instanceof Integer ? (Integer) tag : null;
        if (position != null) {
          final ActivityFilter filter = getItem(position);
          if (filter != null) {
            AppContext.beforeShowMenu();
            final Context ctx = v.getContext();
            final MenuBuilder popupMenu = new MenuBuilder(ctx);
            // The callback is built with the filter this row showed when the button was tapped.
            popupMenu.setCallback(new PopupMenus.ReferenceMenuListener(filter));
            final SupportMenuInflater menuInflater = new SupportMenuInflater(ctx);
            menuInflater.inflate(R.menu.popup_filter, popupMenu);
            final MenuItem editItem = popupMenu.findItem(R.id.edit_button);
            editItem.setIcon(IconLoader.loadIcon(ctx.getResources(), R.drawable.icb_edit,
                TaskUtils.attachmentIconColor, 0));
            final MenuItem deleteItem = popupMenu.findItem(R.id.delete_button);
            deleteItem.setIcon(IconLoader.loadIcon(ctx.getResources(), R.drawable.icb_delete,
                TaskUtils.attachmentIconColor, 0));
            final MenuPopupHelper optionsPopup = new MenuPopupHelper(ctx, popupMenu, v);
            // Without forcing icons the popup would hide the icons set on the edit and delete
            // items.
            optionsPopup.setForceShowIcon(true);
            optionsPopup.show();
          }
        }
        break;
      }
    }
  }

  @Override
  public void onItemClick(final AdapterView<?> av, final View v, final int pos, final long id) {
    // Without a passing billing check, only rows up to lockedIndex can be applied; taps on later
    // rows report a locked item instead.
    if (!TaskUtils.verifyBilling() && pos > presenter.state.lockedIndex) {
      TaskUtils.getSnackPresenter().onLockedItemClick();
    } else {
      TaskUtils.getMainViewPresenter().onFilterChosen();
      final ArrayList<ActivityFilter> filters = presenter.state.items;
      if (filters != null) {
        final ActivityFilter filter = filters.get(pos);
        if (filter != null) {
          // This local presenter shadows the field: from here on it is the schedule presenter, not
          // the list editor.
          final SchedulePresenter presenter = AppContext.getSchedulePresenter();
          if (presenter != null) {
            // Apply filter specified depending on the clicked item
            final ActivityFilter resFilter = new ActivityFilter(filter.serialize());
            resFilter.id = filter.id;
            resFilter.title = filter.title;
            presenter.applyFilter(resFilter);
          }
        }
      }
    }
  }

  @Override
  public void remove(final int pos) {
    final ArrayList<ActivityFilter> filters = presenter.state.items;
    if (filters != null) {
      // Called by the list view after a swipe-out; the presenter does the actual removal.
      final ActivityFilter filter = filters.get(pos);
      if (filter != null) {
        presenter.removeItem(filter);
      }
    }
  }

  /**
   * Dragging controller for reordering and swiping out list items
   */
  public final class ItemDragController extends SwipeDragListener {

    public final DragSortListView parentList;
    public final FilterListAdapter adapter;
    public boolean selected;

    /**
     * Constructor
     */
    public ItemDragController(final DragSortListView listView, final FilterListAdapter adapter) {
      // The row container is the handle for dragging, and the threshold below is the swipe
      // distance in pixels needed to remove a row.
      super(listView, R.id.filter_item_container);
      this.parentList = listView;
      this.adapter = adapter;
      // Rows may be swiped out to the right.
      swipeRightAllowed = true;
      swipeThreshold =
          listView.getContext().getResources().getDimensionPixelSize(
              R.dimen.list_item_remove_slop_normal);
    }

    @Override
    public void destroyFloatView(final View floatView) {

    }

    @Override
    public View createFloatView(final int position) {
      // A fresh row is built with no convertView so the floating copy does not take over a visible
      // row's view.
      final View v = adapter.getView(position, null, parentList);
      // The tint depends on selected, which startDrag sets just before this view is created.
      v.setBackgroundColor(selected ? 0x55A1406D : 0x50956092);
      return v;
    }

    @Override
    public void onMove(final View floatView, final Point startPoint, final Point currPoint) {
      super.onMove(floatView, startPoint, currPoint);
      // After the base handling, the gesture's start point is pushed below the bottom of the child
      // at lockedIndex, if that child exists.
      final View v = parentList.getChildAt(presenter.state.lockedIndex);
      if (v != null) {
        final int boundary = v.getBottom();
        if (startPoint.y < boundary) {
          startPoint.y = boundary;
        }
      }
    }

    @Override
    public boolean startDrag(final int position, final int x, final int y) {
      // Records whether this gesture is a swipe, for createFloatView to pick the tint.
      selected = swiping;
      return super.startDrag(position, x, y);
    }

    @Override
    public int getTouchPosition(final MotionEvent ev) {
      final int pos = hitTestPosition(ev, dragHandleId);
      // Positions at or above lockedIndex return INVALID_POSITION, so fixed rows never start a
      // drag.
      return pos <= presenter.state.lockedIndex ? DragSortListView.INVALID_POSITION : pos;
    }

    @Override
    public int getSwipePosition(final MotionEvent ev) {
      final int pos = hitTestPosition(ev, removeHandleId);
      // The same lockedIndex bound applies to swipes, so fixed rows cannot be swiped out.
      return pos <= presenter.state.lockedIndex ? DragSortListView.INVALID_POSITION : pos;
    }

  }

  /**
   * Static class encapsulating references to views
   */
  public static final class ViewHolder {

    public final DivLinearLayout layout;
    public final TextView titleView;
    public final ImageView menuButton;

    public ViewHolder(final DivLinearLayout layout, final TextView titleView,
        final ImageView menuButton) {
      this.layout = layout;
      this.titleView = titleView;
      this.menuButton = menuButton;
    }

  }

}
