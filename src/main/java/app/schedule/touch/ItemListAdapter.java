/*
 * Shows one date's ActLogEntry items as rows in a DragSortListView and handles their clicks, long
 * clicks and swipe removal. The constructor creates an ItemDragController and registers it, and
 * this adapter, as the list's listeners, so one instance serves every row. Each row's archive
 * button carries its position as a tag so the shared click handler can find the item. Removal is
 * passed to the schedule presenter with the adapter's date, and the items list is not changed
 * here.
 */
package app.schedule.touch;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.mvp.ActivityHolder;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.icons.IconLoader;
import app.collections.ListUtils;
import display.DisplayLength;
import app.presenter.SchedulePresenter;
import app.schedule.ActLogEntry;
import app.schedule.CategoryEntry;
import app.schedule.Event;
import app.settings.DateCache;
import app.settings.ThemeCache;
import app.ui3.CalendarView;
import app.ui4.PopupMenus;
import app.planner.util.PlannerUtils;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.dslv.DragSortListView;

import java.util.List;

import org.joda.time.LocalDate;

import swipe.SwipeDragListener;

@SuppressLint("ClickableViewAccessibility")
public final class ItemListAdapter
    extends BaseAdapter
    implements DragSortListView.RemoveListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, View.OnClickListener {

  /**
   * Date the rows belong to; remove and the long-click popup pass it on.
   */
  public final LocalDate date;

  /**
   * Backing list; getCount and getItem read it directly.
   */
  public List<ActLogEntry> items;

  public final LayoutInflater inflater;


  public ItemListAdapter(DragSortListView listView,
                         List<ActLogEntry> items,
                         LocalDate date) {
    this.date = date;
    inflater = LayoutInflater.from(listView.getContext());

    // The same controller serves as the list's float view manager and as its touch listener.
    final ItemDragController floatManager = new ItemDragController(listView, this);
    this.items = items;

    listView.setFloatViewManager(floatManager);
    listView.setOnTouchListener(floatManager);
    listView.setRemoveListener(this);
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);

    // Sets itself as adapter only if the list has none; otherwise it only notifies its own
    // observers of a data change.
    if (listView.getAdapter() == null) {
      listView.setAdapter(this);
    } else {
      notifyDataSetChanged();
    }
  }

  @Override
  public ActLogEntry getItem(int position) {
    // May return null, and every caller checks for that before using the item.
    return (ActLogEntry) ListUtils.getOrNull(position, items);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    final Event event = getItem(position);
    // Rows without an item get id -1.
    return (event != null) ? event.id : -1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder holder;
    // A new row is inflated and its views are cached in an ItemViewHolder tag; a recycled row
    // reuses that tag, and a row whose tag is not a holder is returned unbound.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_month_act_popup, parent, false);

      final ImageView imageView = (ImageView) convertView.findViewById(R.id.start_image);
      final TextView valueView = (TextView) convertView.findViewById(R.id.value_field);
      final TextView nameView = (TextView) convertView.findViewById(R.id.name_field);
      final ImageView archiveButton = (ImageView) convertView.findViewById(R.id.end_image);
      archiveButton.setOnClickListener(this);
      holder = new ItemViewHolder(imageView, valueView, nameView, archiveButton);
      convertView.setTag(holder);
    } else {
      final Object tag = convertView.getTag();
      holder = (tag instanceof ItemViewHolder) ? (ItemViewHolder) tag : null;
    }
    // Initialization
    if (holder != null) {
      final ActLogEntry item = getItem(position);
      if (item != null) {
        // Even rows get colour 0, which is transparent. Odd rows take TaskUtils.primaryLightColor as
        // their colour.
        convertView.setBackgroundColor(position % 2 == 0 ? 0 : TaskUtils.primaryLightColor);
        holder.icon.setImageDrawable(m_2.Z(item.modeOrDefault(), convertView.getContext()));
        final TextView valueView = holder.valueView;
        // Event details are appended to the shared text builder
        final StringBuilder details = DateCache.textBuilder;
        // Clearing the shared builder keeps text from a previously bound row out of this one.
        details.setLength(0);
        m_2.q(convertView.getContext(), item, true);
        valueView.setText(details.toString());
        holder.nameView.setText(m_2.h0(item, true));
        // onClick reads this position tag back, because this adapter is the click listener for
        // every row's button.
        holder.archiveButton.setTag(position);

        // Active-type items have no archive button; onClick applies the same check.
        if (item.isActiveType()) {
          holder.archiveButton.setVisibility(View.GONE);
        } else {
          holder.archiveButton.setVisibility(View.VISIBLE);
          holder.archiveButton.setImageDrawable(IconLoader.getTintedDrawable(
              convertView.getContext().getResources(),
              R.drawable.icb_archive,
              TaskUtils.attachmentIconColor,
              0));
        }
      }
    }
    return convertView;
  }

  @Override
  public void onClick(View v) {
    final Object tag = v.getTag();
    final Integer position = (tag instanceof Integer) ? (Integer) tag : null;
    // Clicks from views whose tag is not an Integer are ignored.
    if (position != null) {
      final ActLogEntry item = getItem(position);
      if (item != null && !item.isActiveType()) {
        final CategoryEntry category = item.modeOrDefault();
        if (category != null) {
          TaskUtils.getToastPresenter();
          m_2.X0(
              m_2.I(category, v.getContext()),
              v, DisplayLength.SHORT
          );
        }
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final ActLogEntry item = getItem(position);
    if (item != null) {
      final ActivityHolder activityHolder = AppContext.getSchedulePresenter();
      if (activityHolder != null) {
        // Active items are selected and the calendar view is refreshed; other items show a text
        // message instead. Both happen only while a schedule presenter exists.
        if (item.isActiveType()) {
          PlannerUtils.selectItem(item);
          final CalendarView calendarView = (CalendarView) activityHolder.getView();
          if (calendarView != null) {
            calendarView.refresh();
          }
        } else {
          DialogHelper.showText(
              TaskUtils.getToastPresenter(),
              m_2.E0().getLanguage(), null, 6
          );
        }
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    final ActLogEntry item = getItem(position);
    if (item != null) {
      // Open popups are dismissed before the new one is anchored.
      AppContext.dismissPopups();
      final MainActivity activity = AppContext.getMainActivity();
      if (activity != null) {
        final View anchor = activity.getPopupAnchor(view, null);
        if (anchor != null) {
          PopupMenus.showActLogSchedulePopup(
              item, date,
              anchor
          );
        }
      }
      // Returns true for any existing item even when no popup could be shown, so the long press is
      // consumed.
      return true;
    }
    return false;
  }

  @Override
  public void remove(int which) {
    // Called when a row is swiped away; the presenter removes the entry for this adapter's date.
    final ActLogEntry item = getItem(which);
    if (item != null) {
      final SchedulePresenter schedPresenter = AppContext.getSchedulePresenter();
      if (schedPresenter != null) {
        schedPresenter.removeItemFromDate(item, date);
      }
    }
  }

  /*-------------------------------------------------------
                           Holder
  -------------------------------------------------------*/
  public static final class ItemViewHolder {
    public final ImageView icon;
    public final TextView valueView;
    public final TextView nameView;
    public final ImageView archiveButton;

    public ItemViewHolder(ImageView icon, TextView valueView, TextView nameView,
                          ImageView archiveButton
    ) {
      this.icon = icon;
      this.valueView = valueView;
      this.nameView = nameView;
      this.archiveButton = archiveButton;
    }
  }

  /*-------------------------------------------------------
                          Controller
  -------------------------------------------------------*/
  public static final class ItemDragController
      extends SwipeDragListener {

    public final DragSortListView listView;
    public final ItemListAdapter adapter;


    public ItemDragController(DragSortListView dslv, ItemListAdapter itemListAdapter) {
      super(dslv, R.id.drag_item_container);

      this.listView = dslv;
      this.adapter = itemListAdapter;

      // Right swipes are enabled, with the threshold taken in pixels from the
      // list_item_remove_slop_normal dimension.
      swipeRightAllowed = true;

      swipeThreshold = listView.getContext().getResources()
          .getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
    }


    @Override
    public void destroyFloatView(View itemView) {
    }

    @Override
    public void onMove(View floatView, Point last, Point curr) {
    }

    @Override
    public View createFloatView(int position) {
      // A null convertView makes getView inflate a fresh row, so the floating copy never shares
      // views with the visible one.
      final View item = adapter.getView(position, null, listView);
      // A semi-transparent tint (alpha 0x55) marks the row as being dragged.
      item.setBackgroundColor(0x55a1406d);
      // Hide archive button of dragging item
      final Object holderObj = item.getTag();
      final ItemViewHolder holder = (holderObj instanceof ItemViewHolder)
          ? (ItemViewHolder) holderObj : null;
      if (holder != null) {
        holder.archiveButton.setVisibility(View.GONE);
      }
      return item;
    }

    @Override
    public int getTouchPosition(MotionEvent e) {
      return -1;
    }
  }
}
