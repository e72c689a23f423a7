/*
 * Shows the presenter's pending reminders in a drag-sort list and handles taps and swipe removals.
 * The constructor wires itself and a FloatManager into the DragSortListView as float view manager,
 * touch listener, remove listener and item click listener. Rows are read directly from
 * state2.state.pendingAlarms, so remove() changes that shared list and records what it took out.
 * notifyDataSetChanged attaches the adapter on its first call and notifies normally after that,
 * each time queuing a NotifyTask for the next draw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brariria.timeplanner.R;
import com.galberen.dslv.DragSortListView;

import app.assetpack.TaskUtils;
import androidx.core.view.OneShotPreDrawListener;
import app.presenter.ReminderHelper;
import app.presenter.TimeSlotDraft;
import app.presenter.ScheduleInputPresenter;
import app.schedule.TimerSchedule;
import app.settings.ThemeCache;
import app.ui3.SelectionView;
import app.icons.IconLoader;
import sort.NotificationHelper;
import swipe.SwipeDragListener;
import app.collections.ListUtils;

public final class DragRemoveAdapter extends BaseAdapter
    implements DragSortListView.RemoveListener, AdapterView.OnItemClickListener {

  /**
   * Its state.pendingAlarms backs every row, and its attached SelectionView, when present, is
   * dismissed on click or removal.
   */
  public final ScheduleInputPresenter state2;
  public final DragSortListView listView;
  public final ScrollView scrollView;
  public final LayoutInflater inflater;

  public DragRemoveAdapter(final ScheduleInputPresenter state2,
                           final DragSortListView listView,
                           final ScrollView scrollView) {
    this.state2 = state2;
    this.listView = listView;
    this.scrollView = scrollView;
    this.inflater = LayoutInflater.from(listView.getContext());

    final FloatManager floatManager = new FloatManager(listView, this);
    listView.setFloatViewManager(floatManager);
    listView.setOnTouchListener(floatManager);
    listView.setRemoveListener(this);
    listView.setOnItemClickListener(this);
    listView.setDragScrollProfile(ThemeCache.dimenHelper);
  }

  @Override
  public TimerSchedule getItem(final int position) {
    // May return null; getView, onItemClick and remove each check for null before using the
    // result.
    return (TimerSchedule) ListUtils.getOrNull(position, state2.state.pendingAlarms);
  }

  @Override
  public int getCount() {
    return state2.state.pendingAlarms.size();
  }

  @Override
  public long getItemId(final int position) {
    // Ids are plain positions, so they shift when rows are removed.
    return position;
  }

  @Override
  public View getView(final int position,
                      View convertView,
                      final ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_drag_list_frag_rem, parent, false);
    }

    TextView txtView = null;
    // A row whose root view is not a TextView is returned with no content set.
    if (convertView instanceof TextView) {
      txtView = (TextView) convertView;
    }

    final TimerSchedule reminder = getItem(position);
    final Context context = convertView.getContext();

    // Set item static info
    if (txtView != null && reminder != null && context != null) {
      // Reminders without the flag set are drawn at 60% opacity.
      txtView.setAlpha(reminder.isFlagSet() ? 1.0F : 0.6F);
      txtView.setText(ReminderHelper.formatReminderSummary(reminder, context, ThemeCache.sizeXLarge));

      final int icon = NotificationHelper.getStatusIconRes(reminder.type);
      final int color = TaskUtils.attachmentIconColor;
      // Negative resource ids take a different loading call than non-negative ones. Both tint with
      // the attachment icon color.
      BitmapDrawable status = icon < 0 ? androidx.appcompat.widget.m_2.a(icon, IconLoader.cache, context.getResources(), color, 180) :
          IconLoader.getIcon(context, IconLoader.cache, icon, color, 0);

      final int modeIcon;
      // Modes 0 to 3 each map to a mode icon. Any other mode gives id 0, which takes the
      // IconLoader.getIcon branch below.
      switch(reminder.mode) {
        case 0:
          modeIcon = R.drawable.icb_allocated;
          break;
        case 1:
          modeIcon = R.drawable.icb_anchor;
          break;
        case 2:
          modeIcon = R.drawable.icb_timer;
          break;
        case 3:
          modeIcon = R.drawable.icb_random;
          break;
        default:
          modeIcon = 0;
      }

      final int mode = modeIcon;
      final int color2 = TaskUtils.attachmentIconColor;
      final BitmapDrawable mode2 = mode < 0 ? androidx.appcompat.widget.m_2.a(mode, IconLoader.cache, context.getResources(), color2, 180) :
          IconLoader.getIcon(context, IconLoader.cache, mode, color2, 0);

      // The status icon goes on the left and the mode icon on the right.
      txtView.setCompoundDrawablesWithIntrinsicBounds(status, null, mode2, null);

      // Set item visuals
      txtView.setBackgroundColor(
          position % 2 != 0 ? TaskUtils.primaryLightColor : Color.TRANSPARENT);
    }

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // The pre-draw task is queued before the adapter is set or notified, so it runs on the first
    // draw after this change.
    OneShotPreDrawListener.add(listView, new NotifyTask(listView, this));
    // The first call attaches this adapter to the list instead of notifying.
    if(listView.getAdapter() == null)
      listView.setAdapter(this);
    else
      super.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(final AdapterView<?> parent,
                          final View view,
                          final int position,
                          final long id) {
    final TimerSchedule item = getItem(position);
    if(item != null) {
      final SelectionView sv = state2.getAttachedView();
      if(sv != null)
        sv.dismiss();
      // The tapped reminder is copied into a new TimerSchedule built from item.current, and only
      // the copy is posted as an update.
      final TimerSchedule timerSchedule = new TimerSchedule(item.current);
      timerSchedule.copyFrom(item);
      ReminderHelper.postUpdate(timerSchedule);
    }
  }

  /* RemoveListener (drag remove listener) */
  @Override
  public void remove(final int i) {
    final TimerSchedule item = getItem(i);
    if(item != null) {
      // Remember the removed reminder and its position before removing it
      final TimeSlotDraft state = state2.state;
      state.reminder = item;
      // indexOf must run before remove(); afterwards the item is gone and it would return -1.
      state.sortOrder = state.pendingAlarms.indexOf(item);
      state.pendingAlarms.remove(item);
      final SelectionView sv = state2.getAttachedView();
      // The attached view refreshes its reminders before it is dismissed.
      if(sv != null)
        sv.refreshReminders();
      final SelectionView sv2 = state2.getAttachedView();
      if(sv2 != null)
        sv2.dismiss();
      androidx.activity.m_2.Q().setTitleRes(7);
    }
  }

  /**
   * Drag controller that creates the floating view of a dragged item
   */
  public final class FloatManager extends SwipeDragListener {

    public final DragSortListView listView3;
    public final DragRemoveAdapter owner;

    /**
     * Right swipes are enabled, with the threshold read as a pixel size from
     * list_item_remove_slop_normal.
     */
    public FloatManager(final DragSortListView listView, final DragRemoveAdapter owner) {
      super(listView, R.id.drag_item_container);
      this.listView3 = listView;
      this.owner = owner;

      this.swipeRightAllowed = true;
      this.swipeThreshold = listView
          .getContext()
          .getResources()
          .getDimensionPixelSize(R.dimen.list_item_remove_slop_normal);
    }

    /**
     * Left empty because createFloatView builds a fresh view each time and keeps no reference to
     * it.
     */
    @Override
    public void destroyFloatView(final View item) {
    }

    @Override
    public View createFloatView(final int position) {
      // Builds a new row through the adapter's getView with no recycled view, then gives it a
      // semi-transparent background (alpha 0x55).
      final View v = owner.getView(position, null, listView3);
      v.setBackgroundColor(0x55A1406D);
      return v;
    }

    @Override
    public void onMove(final View item,
                                final Point posF,
                                final Point posD) {
    }

    @Override
    public int getTouchPosition(final MotionEvent ev) {
      // Returns -1 for every event, whatever the touch location.
      return -1;
    }
  }
}
