/*
 * Binds one date's Recurrence reminders into a DragSortListView and forwards taps, long presses
 * and right swipes to the schedule presenter or popup menus. The constructor wires the adapter and
 * a swipe-only ItemFloatManager into the list, as the other popup list adapters do. Each row shows
 * an icon and a date-time, both from NotificationHelper, and a title. Its text colors depend on
 * isFlagSet. For TimerSchedule items the title is struck through according to checklist state for
 * this date.
 */
package app.schedule.touch

import android.graphics.Color
import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.assetpack.TaskUtils
import app.core.AppContext
import sort.NotificationHelper
import app.schedule.IdMultiMap
import app.schedule.Recurrence
import app.schedule.TimerSchedule
import app.settings.ThemeCache
import app.ui4.PopupMenus
import com.brariria.timeplanner.R
import com.galberen.dslv.DragSortListView
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import swipe.SwipeDragListener

class PopupRemListAdapter(
        listView: DragSortListView,
        var items: List<Recurrence>,
        val date: LocalDate
) : BaseAdapter(),
        DragSortListView.RemoveListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    val inflater: LayoutInflater = LayoutInflater.from(listView.context)

    init {
        with(listView) {
            val floatManager = ItemFloatManager(this, this@PopupRemListAdapter)
            setFloatViewManager(floatManager)
            setOnTouchListener(floatManager)
            setRemoveListener(this@PopupRemListAdapter)

            onItemClickListener = this@PopupRemListAdapter
            onItemLongClickListener = this@PopupRemListAdapter
            setDragScrollProfile(ThemeCache.dimenHelper)
            // An existing adapter on the list is kept; this instance then only calls its own
            // notifyDataSetChanged.
            if (adapter == null) {
                adapter = this@PopupRemListAdapter
            } else {
                this@PopupRemListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * getOrNull makes out-of-range positions give null here and -1 from getItemId.
     */
    override fun getItem(position: Int): Recurrence? = items.getOrNull(position)

    override fun getCount(): Int = items.size

    override fun getItemId(position: Int): Long = getItem(position)?.id ?: -1L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Only freshly inflated rows get a holder, so recycled rows must carry an ItemHolder tag
        // or the cast throws.
        val view = convertView ?: newParentView(parent).also { it.tag = newHolder(it) }
        val holder = view.tag as ItemHolder
        getItem(position)?.also {
            // Even positions are transparent and odd positions use the primary light color; rows
            // whose position has no item are returned as they were.
            view.setBackgroundColor(
                if (position % 2 == 0) Color.TRANSPARENT
                else TaskUtils.primaryLightColor)
            fillHolder(view, holder, it)
        }
        return view
    }

    private fun newHolder(view: View): ItemHolder {
        val startImage: ImageView = view.findViewById(R.id.start_image)
        return ItemHolder(
            startImage,
            view.findViewById(R.id.time_field),
            view.findViewById(R.id.name_field)
        )
    }

    private fun newParentView(parent: ViewGroup?): View {
        return inflater.inflate(
            R.layout.item_list_month_rem_popup,
            parent,
            false
        )
    }

    private fun fillHolder(view: View, holder: ItemHolder, item: Recurrence) {
        holder.startImage.setImageDrawable(NotificationHelper.loadReminderIcon(item, view.context))
        holder.timeField.text = NotificationHelper.formatDateTime(item, false)
        // Disabled reminders are shown in translucent gray
        holder.timeField.setTextColor(
            if (item.isFlagSet()) TaskUtils.textColor
            else -2004318072
        )
        // Only TimerSchedule items look up ids, via IdMultiMap.getOrEmpty for the current entry's
        // id, and canExecute for this date decides strike-through; other items reset it to false
        // so recycled rows lose a previous strike-through.
        if (item is TimerSchedule) {
            val category = item.current.mode()
            val entryIdList = IdMultiMap.getOrEmpty(item.current.id)
            val archivedChecklist = category.children.canExecute(LocalMillis.of(date), entryIdList)
            holder.nameField.paint.isStrikeThruText = archivedChecklist
        } else {
            holder.nameField.paint.isStrikeThruText = false
        }
        holder.nameField.text = NotificationHelper.getTitle(item)
        // The title uses the primary text color when isFlagSet is true and the same gray as the
        // time field otherwise.
        holder.nameField.setTextColor(
            if (item.isFlagSet()) TaskUtils.primaryTextColor
            else -2004318072)
    }

    /**
     * Invoked by DragSortListView on swipe removal; the reminder is removed from this date through
     * the presenter, and items stays unchanged here.
     */
    override fun remove(which: Int) {
        getItem(which)?.also { AppContext.getSchedulePresenter()?.removeItemFromDate(it, date) }
    }

    /**
     * Caches the row's three filled views so they are looked up once per inflated row.
     */
    class ItemHolder(
        val startImage: ImageView,
        val timeField: TextView,
        val nameField: TextView
    )

    inner class ItemFloatManager(
        val listView: DragSortListView,
        val listAdapter: PopupRemListAdapter
    ) : SwipeDragListener(listView, R.id.drag_item_container) {

        init {
            swipeRightAllowed = true
            // Pixel threshold taken from the list_item_remove_slop_normal dimension.
            swipeThreshold = listView.context.resources.getDimensionPixelSize(R.dimen.list_item_remove_slop_normal)
        }

        override fun destroyFloatView(floatView: View?) {}

        override fun createFloatView(position: Int): View {
            // A null convertView gives a fresh row, leaving the visible one untouched while it
            // floats.
            val view = listAdapter.getView(position, null, listView)
            // Translucent background of the dragged row
            view.setBackgroundColor(1436631149)

            return view
        }

        /**
         * Empty, so the float view is not moved by this manager.
         */
        override fun onMove(floatView: View?, location: Point?, touch: Point?) {}

        // Dragging is disabled, only swipe removal is allowed
        override fun getTouchPosition(event: MotionEvent?): Int = -1
    }

    /**
     * A tap passes the reminder to the presenter's saveTask when both exist.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        getItem(position)?.also {
            AppContext.getSchedulePresenter()?.saveTask(it)
        }
    }

    /**
     * Returns false only when no reminder is at the position; with one, the event counts as
     * handled even if no activity or anchor is found.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        getItem(position)?.also {
            AppContext.preparePopup()
            val activity = AppContext.getMainActivity()
            if (activity != null) {
                val anchor = activity.getPopupAnchor(view, null)
                if (anchor != null) {
                    PopupMenus.showReminderSchedulePopup(it, date, false, anchor)
                }
            }
        } ?: return false
        return true
    }
}
