/*
 * Binds the drawer's list of schedule entries to a DragSortListView and handles taps, long
 * presses, swipes and each row's menu button. Rows are read by position from the controller's
 * filtered list. The adapter registers itself as the list's adapter, remove listener and click
 * listeners in its constructor, so building it is enough to make the list live. Each
 * notifyDataSetChanged call also switches between the list and a lazily built "empty" block and
 * refreshes the counter text.
 */
package app.drawer;

import app.core.AppContext;
import app.icons.IconLoader;
import kotlin.Unit;
import androidx.appcompat.view.SupportMenuInflater;
import app.presenter.AppStartup;
import app.presenter.ListPresenterBase;
import app.presenter.ReminderHelper;
import app.schedule.ActSchEntry;
import app.settings.ThemeCache;
import app.assetpack.TaskUtils;
import app.tutorial.NavHelper;
import app.ui.ItemFilter;
import app.ui.ItemViews;
import app.ui3.Callback;
import app.ui4.PopupMenus;
import app.collections.ListUtils;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

/**
 * Адаптер для списка расписаний, открываемого в боковой панели.
 */
public final class ActsDrawerAdapter extends BaseAdapter
    implements Filterable,
               DragSortListView.RemoveListener,
               AdapterView.OnItemClickListener,
               AdapterView.OnItemLongClickListener,
               View.OnClickListener {

  /**
   * Every position lookup and the count go through controller.state, so the list shows whatever
   * that state holds after the latest refresh.
   */
  public final ListPresenterBase<?> controller;
  public final LinearLayout container;
  public final DragSortListView listView;
  public final Context context;
  public final LayoutInflater inflater;
  public final ItemFilter filter;
  public final TextView countView;
  /**
   * Installed as the list's float view manager and touch listener; it decides which swipe
   * direction can start a removal.
   */
  public final ListItemDragManager dragManager;

  /**
   * Compared with getCount() to detect an empty list: a count of 0 selects the empty block.
   */
  public static final int MODE_NONE = 0;

  /**
   * emptyField and emptyView stay null until the first refresh with zero items, and then keep the
   * same views for the adapter's lifetime.
   */
  public TextView emptyField;
  public View emptyView;

  public ActsDrawerAdapter(
      final ListPresenterBase<?> _controller,
      final LinearLayout _container,
      final DragSortListView _listView,
      final TextView _countView
  ) {
    controller = _controller;
    container = _container;
    listView = _listView;
    countView = _countView;
    context = container.getContext();
    inflater = LayoutInflater.from(context);
    filter = new ItemFilter(controller);

    // Реализуем возможность перетаскивания
    dragManager = new ListItemDragManager(listView, this);
    // Left swipe follows AppStartup.sRtl and right swipe its inverse, so exactly one direction is
    // enabled.
    final boolean initDone = AppStartup.sRtl;
    dragManager.swipeLeftAllowed = initDone;
    dragManager.swipeRightAllowed = !initDone;

    // The list is wired up in full before setAdapter so that no row is shown without its handlers.
    listView.setFloatViewManager(dragManager);
    listView.setOnTouchListener(dragManager);
    listView.setRemoveListener(this);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);
    listView.setAdapter(this);
  }

  /* Internal methods */
  public final void scrollToItem(
      final long id,
      final long offset,
      final long delay
  ) {
    // Row ids are plain positions, so the target is found by searching filteredItems for the entry
    // id; the resulting position, offset and delay are handed on unchanged.
    final int pos = AppContext.indexOfId(id, controller.state.filteredItems);
    androidx.activity.m_2.i1(listView, pos, offset, delay);
  }

  /* Basic adapter methods overriding */
  @Override
  public final int getCount() {
    // The count comes from the controller state, while getItem and getView read filteredItems;
    // both must describe the same list for rows to line up.
    return controller.state.count();
  }

  @Override
  public final Filter getFilter() {
    return filter;
  }

  @Override
  public final Object getItem(final int pos) {
    // Returns null when pos is outside filteredItems instead of throwing.
    return (ActSchEntry) ListUtils.getOrNull(pos, controller.state.filteredItems);
  }

  @Override
  public final long getItemId(final int pos) {
    // Ids equal positions and change whenever the list is filtered or reordered; code that needs a
    // stable identity uses the entry id instead, as scrollToItem does.
    return pos;
  }

  /* Extended adapter methods overriding */
  @Override
  public final void notifyDataSetChanged() {
    // The base call runs first so the list redraws before the empty block and the counter are
    // updated.
    super.notifyDataSetChanged();

    // "Пустой" блок UI
    if (getCount() != MODE_NONE) {
      // Visibility changes only on a switch from empty to non-empty; while the list is already
      // visible, nothing is touched.
      if (listView.getVisibility() != View.VISIBLE) {
        listView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
          emptyView.setVisibility(View.GONE);
        }
      }
    } else {
      // Built once and added to the container hidden, so the check below sees it as not VISIBLE
      // and swaps it in on this same call.
      if (emptyView == null) { // Lazy
        // Создаем блок описания для "пустого" рассписания
        final View v = inflater.inflate(
            R.layout.block_empty_drawer, container, false);
        v.setVisibility(View.GONE);
        final TextView tv = v.findViewById(R.id.empty_field);
        tv.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.ict_acts_sch, 0, 0);
        emptyField = tv;
        container.addView(emptyView = v);
      }
      // The text is rebuilt on every empty refresh: with a filter active the list reads "nothing
      // found", and without one it reads "no entries".
      if (emptyField != null) {
        emptyField.setText(
            context.getString(
                controller.state.isFiltered()
                    ? R.string.nothing_found
                    : R.string.no_acts));
      }
      // Hides the list only when the empty block is not already showing, which keeps repeated
      // empty refreshes from toggling views.
      if (emptyView == null ||
          emptyView.getVisibility() != View.VISIBLE) {
        listView.setVisibility(View.GONE);
        if (emptyView != null) {
          emptyView.setVisibility(View.VISIBLE);
        }
      }
    }

    // Элемент счетчика
    countView.setText(
        androidx.activity.m_2.E0().getCodeAt(
            getCount()));
  }

  /* Trigger methods */
  @Override
  public final void onClick(final View view) {
    // Only the row menu button is handled; it reaches this listener through the setOnClickListener
    // call in getView.
    switch (view.getId()) {
      case R.id.drawer_item_menu_button:
        // Определение объекта по тегу элемента
        final Object tag = view.getTag();
        // getView stores the row position as an Integer tag; a missing or foreign tag makes the
        // click do nothing.
        final Integer position = tag instanceof Integer
            ? (Integer) tag
            : null;
        if (position != null) {
          final ActSchEntry item = (ActSchEntry) ListUtils.getOrNull(position, controller.state.filteredItems);
          if (item != null) {
            // Any view attached to the controller is dismissed before the popup opens, so the two
            // never overlap.
            final Callback cb = (Callback) controller.getAttachedView();
            if (cb != null) {
              cb.dismiss();
            }
            AppContext.beforeShowMenu();

            // Всплывающее меню элемента
            final Context menuContext = view.getContext();
            // The menu is built by hand so its icons can be tinted; menu selections go to
            // ScheduleMenuListener together with the chosen entry and the controller.
            final MenuBuilder menu = new MenuBuilder(menuContext);
            menu.setCallback(new PopupMenus.ScheduleMenuListener(item, controller));
            new SupportMenuInflater(menuContext).inflate(R.menu.popup_act_sch_list, menu);
            final MenuItem duplicateItem = menu.findItem(R.id.duplicate_button);
            duplicateItem.setIcon(IconLoader.getTintedDrawable(
                menuContext.getResources(), R.drawable.icb_copy_to, TaskUtils.attachmentIconColor, 0));
            final MenuItem shareItem = menu.findItem(R.id.share_button);
            shareItem.setIcon(IconLoader.getTintedDrawable(
                menuContext.getResources(), R.drawable.icb_share, TaskUtils.attachmentIconColor, 0));
            // The unpin action is present in the shared menu resource but hidden for this list.
            menu.findItem(R.id.unpin_button).setVisible(false);
            final MenuItem deleteItem = menu.findItem(R.id.delete_button);
            deleteItem.setIcon(IconLoader.getTintedDrawable(
                menuContext.getResources(), R.drawable.icb_delete, TaskUtils.attachmentIconColor, 0));
            final MenuPopupHelper popup = new MenuPopupHelper(menuContext, menu, view);
            // Forced on so that the tinted icons set above are drawn in the popup.
            popup.setForceShowIcon(true);
            popup.show();
          }
        }
        break;
    }
  }

  /* Trigger methods implementation */
  @Override
  public final void onItemClick(
      final AdapterView<?> parent,
      final View view,
      final int position,
      final long id
  ) {
    // The attached view is dismissed first; then the entry at the tapped position, if one exists,
    // is opened through NavHelper.
    final Callback cb = (Callback) controller.getAttachedView();
    if (cb != null) {
      cb.dismiss();
    }
    final ActSchEntry item = (ActSchEntry) ListUtils.getOrNull(position, controller.state.filteredItems);
    if (item != null) {
      NavHelper.openLinkedInput(item, null);
    }
  }

  @Override
  public final boolean onItemLongClick(
      final AdapterView<?> parent,
      final View view,
      final int position,
      final long id
  ) {
    // A long press opens the sort dialog for the current category and returns true, which consumes
    // the press so no item click follows.
    androidx.activity.m_2.Q().showSortDialog(4, controller.state.category);
    return true;
  }

  @Override
  public final void remove(int position) {
    // Called when a row is swiped away; the list data is not changed here, and the entry is passed
    // to controller.selectItem instead.
    final ActSchEntry item = (ActSchEntry) ListUtils.getOrNull(position, controller.state.filteredItems);
    if (item != null) {
      controller.selectItem(item);
    }
  }

  /* Interface */
  @Override
  public final View getView(
      final int position,
      final View convertView,
      final ViewGroup parent
  ) {
    // Row views are inflated and their child views cached in an ItemViews tag only when no
    // recycled view is supplied; binding below runs on every call.
    View v = convertView;
    if (v == null) {
      v = inflater.inflate(
          R.layout.item_drag_list_drawer_entry, parent, false);
      final View rootView = v.findViewById(R.id.drawer_item_drag_container);
      final TextView titleView = v.findViewById(R.id.drawer_item_info_field);
      // Titles wrap up to five lines.
      titleView.setMaxLines(5);
      final Unit unit = Unit.INSTANCE;
      final ImageView menuButton = v.findViewById(R.id.drawer_item_menu_button);
      menuButton.setOnClickListener(this);
      v.setTag(new ItemViews(rootView, menuButton, titleView));
    }

    final ActSchEntry item =
        (ActSchEntry) ListUtils.getOrNull(position, controller.state.filteredItems);
    if (item != null) {
      final Object tag = v.getTag();
      final ItemViews views = tag instanceof ItemViews
          ? (ItemViews) tag
          : null;
      // Even positions use the primary light color and odd ones the secondary, so row 0 is
      // primary, row 1 secondary, and so on.
      if (views != null) {
        // Отображение фона
        views.rootView.setBackgroundColor(position % 2 == 0
            ? TaskUtils.primaryLightColor
            : TaskUtils.secondaryLightColor);

        // Отображение заголовка
        TextView titleView = views.titleView;

        // A negative icon id marks a custom icon and takes the first branch below; zero or
        // positive ids are loaded through IconLoader.load.
        final int typeIconId = ReminderHelper.getTypeIcon(item, true);
        final boolean isCustom = typeIconId < 0;
        final Context tvContext = titleView.getContext();
        // Entries that occur in the current period get their icon tinted with element 3 of
        // ACT_SCH_NOW_ELEMENT_COLOR; all others use the attachment icon color.
        final int iconColor = item.occursInCurrentPeriod()
            ? AppContext.ACT_SCH_NOW_ELEMENT_COLOR[3]
            : TaskUtils.attachmentIconColor;

        titleView.setCompoundDrawablesWithIntrinsicBounds(
            isCustom
                ? androidx.appcompat.widget.m_2.a(
                    typeIconId,
                    IconLoader.INSTANCE,
                    tvContext.getResources(),
                    iconColor,
                    180)
                : IconLoader.load(
                    tvContext,
                    IconLoader.INSTANCE,
                    typeIconId,
                    iconColor,
                    0),
            null,
            null,
            null);

        titleView.setText(androidx.activity.m_2.U(item, titleView.getContext(), 0, 6));

        // Rewritten on every bind because recycled rows move between positions; onClick relies on
        // this tag to find the entry.
        views.iconView.setTag(position);
    }
    }

    return v;
  }
}
