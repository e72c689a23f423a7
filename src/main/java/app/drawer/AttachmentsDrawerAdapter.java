/*
 * Binds the drawer's list of attached files to a DragSortListView, handling open on tap, a sort
 * dialog on long press, swipe selection and a per-row popup menu. Entries are read by position
 * from controller.listState.filteredItems. The constructor attaches the drag manager and every
 * listener and then sets this adapter on the list. scrollToItems brings the topmost requested file
 * into view and then passes every requested position, with its row color, to a further call.
 * notifyDataSetChanged swaps the list for a lazily built empty block when the count drops to zero,
 * and it refreshes the counter.
 */
package app.drawer;

import app.core.AppContext;
import app.icons.IconLoader;
import kotlin.Unit;
import app.presenter.AppState;
import app.presenter.AppStartup;
import app.presenter.AttachmentOpenAction;
import app.presenter.ReminderHelper;
import app.schedule.AttachedFile;
import app.settings.ThemeCache;
import app.assetpack.TaskUtils;
import app.ui.ItemFilter;
import app.ui.ItemViews;
import app.ui3.ArrayValueListener;
import app.ui4.PopupMenus;
import app.collections.ListUtils;
import app.export.AttachmentController;
import android.content.Context;
import android.view.LayoutInflater;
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

import java.util.Collections;
import java.util.List;

/**
 * Адаптер для списка вложений, открываемого в боковой панели.
 */
public final class AttachmentsDrawerAdapter extends BaseAdapter
    implements Filterable,
               DragSortListView.RemoveListener,
               AdapterView.OnItemClickListener,
               AdapterView.OnItemLongClickListener,
               View.OnClickListener {

  /**
   * The shared state that holds listState; it supplies the items, the filtered items, the category
   * and the attached view.
   */
  public final AppState controller;
  public final LinearLayout container;
  public final DragSortListView listView;
  public final Context context;
  public final LayoutInflater inflater;
  public final ItemFilter filter;
  public final TextView countView;
  /**
   * Installed as float view manager and touch listener; the constructor enables exactly one of its
   * swipe directions.
   */
  public final ListItemDragManager dragManager;

  /**
   * Compared with getCount() to detect an empty list.
   */
  public static final int MODE_NONE = 0;

  /**
   * Null until the first refresh with zero items; after that the same empty views are reused.
   */
  public TextView emptyField;
  public View emptyView;

  public AttachmentsDrawerAdapter(
      final AppState _controller,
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

    // Реализуем возможность перетаскивания
    dragManager = new ListItemDragManager(listView, this);
    // Left swipe follows the startup flag and right swipe its inverse, so exactly one of them
    // is allowed.
    dragManager.swipeRightAllowed = !(dragManager.swipeLeftAllowed = AppStartup.sRtl);
    // The filter is built after the drag manager here, but it does not depend on it.
    filter = new ItemFilter(controller);

    listView.setFloatViewManager(dragManager);
    listView.setOnTouchListener(dragManager);
    listView.setRemoveListener(this);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);
    // The adapter is set last, once every listener is in place.
    listView.setAdapter(this);
  }

  /* Internal methods */
  public final void scrollToItems(
      final long[] ids,
      final long offset,
      final long delay
  ) {
    // Starts at the last filtered index and only moves down: with ten items and ids found at 7 and
    // 3, it goes 9, then 7, then 3, so it ends at the topmost match.
    int firstEntryPos = controller.listState.filteredItems.size() - 1;
    for (final long id : ids) {
      // Поиск позиции элемента по идентификатору
      final List<AttachedFile> items = controller.listState.filteredItems;
      final int lastIndex = androidx.activity.m_2.d0(items);
      int itemPos = -1;
      // A linear search by id in which the first match wins; itemPos stays -1 when the id is
      // absent.
      for (int i = 0; i <= lastIndex; i++) {
        if (items.get(i).id == id) {
          itemPos = i;
          break;
        }
      }
      if (itemPos < firstEntryPos) {
        firstEntryPos = itemPos;
      }
    }

    // Пытаемся "подскролить" список в начало, если элементов не видно
    final int firstVisiblePos = listView.getFirstVisiblePosition();
    final int lastVisiblePos = listView.getLastVisiblePosition();
    // Если первый элемент не на экране - подскролим список к нему
    if (firstEntryPos < firstVisiblePos || firstEntryPos > lastVisiblePos) {
      listView.smoothScrollToPositionFromTop(firstEntryPos, 0, 100);
    }

    // A second pass repeats the same search for every id, because the positions from the first
    // pass are not kept.
    for (final long id : ids) {
      // Поиск позиции элемента по идентификатору
      final List<AttachedFile> items = controller.listState.filteredItems;
      final int lastIndex = androidx.activity.m_2.d0(items);
      int itemPos = -1;
      for (int i = 0; i <= lastIndex; i++) {
        if (items.get(i).id == id) {
          itemPos = i;
          break;
        }
      }
      androidx.activity.m_2.b1(
          listView,
          itemPos,
          itemPos % 2 == 0
              ? TaskUtils.primaryLightColor
              : TaskUtils.secondaryLightColor,
          offset,
          delay);
    }
  }

  /* Basic adapter methods overriding */
  @Override
  public final int getCount() {
    // hasChanges() chooses between the filtered and the full item list for the count, while
    // getItem and getView always index filteredItems.
    return controller.listState.hasChanges()
        ? controller.listState.filteredItems.size()
        : controller.listState.items.size();
  }

  @Override
  public final Filter getFilter() {
    return filter;
  }

  @Override
  public final Object getItem(int pos) {
    // Returns null for a position outside filteredItems.
    return (AttachedFile) ListUtils.getOrNull(pos, controller.listState.filteredItems);
  }

  @Override
  public final long getItemId(int pos) {
    // Ids are positions and so are not stable across filtering or reordering; scrollToItems
    // matches by the file id instead.
    return pos;
  }

  /* Extended adapter methods overriding */
  @Override
  public final void notifyDataSetChanged() {
    // The base notification runs before the visibility and counter updates.
    super.notifyDataSetChanged();

    // "Пустой" блок UI
    if (getCount() != MODE_NONE) {
      // Acts only when the list is currently hidden, which is the switch from empty back to
      // non-empty.
      if (listView.getVisibility() != View.VISIBLE) {
        listView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
          emptyView.setVisibility(View.GONE);
        }
      }
    } else {
      // Inflated once, added hidden and then shown by the check below on this same call.
      if (emptyView == null) { // Lazy
        final View v = inflater.inflate(
            R.layout.block_empty_drawer, container, false);
        final TextView tv = v.findViewById(R.id.empty_field);
        tv.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.ict_attachments, 0, 0);
        emptyField = tv;
        v.setVisibility(View.GONE);
        container.addView(emptyView = v);
      }
      // With hasChanges() true the message reads "nothing found", otherwise "no attachments".
      if (emptyField != null) {
        emptyField.setText(
            context.getString(
                controller.listState.hasChanges()
                    ? R.string.nothing_found
                    : R.string.no_attachments));
      }
      // Skips the swap when the empty block is already visible, so repeated empty refreshes change
      // nothing.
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
        androidx.activity.m_2.E0().getTextAt(
            getCount()));
  }

  /* Trigger methods */
  @Override
  public final void onClick(final View view) {
    switch (view.getId()) {
      // Only the menu button's clicks arrive here, registered in getView when a row is inflated.
      case R.id.drawer_item_menu_button:
        // Определение объекта по тегу элемента
        final Object tag = view.getTag();
        // The Integer tag written in getView maps the button back to its row; with no such tag the
        // click is ignored.
        final Integer position = tag instanceof Integer
            ? (Integer) tag
            : null;
        if (position != null) {
          final AttachedFile item = (AttachedFile) ListUtils.getOrNull(position, controller.listState.filteredItems);
          if (item != null) {
            // The attached view is dismissed before the popup so the two do not stack.
            final ArrayValueListener cb = (ArrayValueListener) controller.getAttachedView();
            if (cb != null) {
              cb.dismiss();
            }
            AppContext.beforeShowMenu();
            // Building and showing the menu for this file is left to PopupMenus.
            PopupMenus.showAttachmentPopup(item, view);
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
    // The attached view closes first; the tapped file, if one exists at that position, then goes
    // through validation with an AttachmentOpenAction that handles the open.
    final ArrayValueListener cb = (ArrayValueListener) controller.getAttachedView();
    if (cb != null) {
      cb.dismiss();
    }
    final AttachedFile item = (AttachedFile) ListUtils.getOrNull(position, controller.listState.filteredItems);
    if (item != null) {
      ReminderHelper.beforeOpenAttachment();
      AttachmentController.validateAttachments(
          Collections.singletonList(item), new AttachmentOpenAction(item));
    }
  }

  @Override
  public final boolean onItemLongClick(
      final AdapterView<?> parent,
      final View view,
      final int position,
      final long id
  ) {
    // The sort dialog opens only when more than one filtered item exists; the press is consumed in
    // either case.
    if (controller.listState.filteredItems.size() > 1) {
      androidx.activity.m_2.Q().showSortDialog(49, controller.listState.category);
    }
    return true;
  }

  @Override
  public final void remove(int position) {
    // Called on swipe removal; it hands the file to controller.selectItem and leaves the list
    // itself unchanged.
    final AttachedFile item = (AttachedFile) ListUtils.getOrNull(position, controller.listState.filteredItems);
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
    // A new row is inflated and its children cached in an ItemViews tag only when no recycled view
    // is given.
    View v = convertView;
    if (v == null) {
      v = inflater.inflate(R.layout.item_drag_list_drawer_entry, parent, false);

      // Сбор кеша view
      final View rootView = v.findViewById(R.id.drawer_item_drag_container);
      final TextView titleView = v.findViewById(R.id.drawer_item_info_field);
      final ImageView menuButton = v.findViewById(R.id.drawer_item_menu_button);
      menuButton.setOnClickListener(this);
      final Unit unit = Unit.INSTANCE;
      v.setTag(new ItemViews(rootView, menuButton, titleView));
    }

    final AttachedFile item =
        (AttachedFile) ListUtils.getOrNull(position, controller.listState.filteredItems);
    if (item != null) {
      final Object tag = v.getTag();
      final ItemViews views = tag instanceof ItemViews
          ? (ItemViews) tag
          : null;
      // Even rows get the primary light color and odd rows the secondary one.
      if (views != null) {
        // Отображение фона
        views.rootView.setBackgroundColor(
            position % 2 == 0
                ? TaskUtils.primaryLightColor
                : TaskUtils.secondaryLightColor);

        // Отображение заголовка
        TextView titleView = views.titleView;

        // The icon is chosen by the file's type code; a negative id selects the custom-icon
        // branch, otherwise IconLoader.load is used.
        final int typeIconId = AppContext.getFileTypeIcon(item.getTypeCode());
        final boolean isCustom = typeIconId < 0;
        final Context tvContext = titleView.getContext();
        final int iconColor = TaskUtils.attachmentIconColor;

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

        // The row text is the file name only.
        titleView.setText(item.getFileName());

        // Reset on every bind because recycled rows change position; onClick reads it back to find
        // the file.
        views.iconView.setTag(position);
      }
    }

    return v;
  }
}
