/*
 * Binds one date's NoteEntry2 items into a DragSortListView and sends taps, long presses and right
 * swipes to the schedule presenter or popup menus. The constructor wires the adapter and an
 * ItemFloatManager into the list. This manager turns off dragging, so rows can only be removed by
 * swiping right. Each row shows an icon, a time of day and a note title, cached in an ItemHolder
 * stored in the row's tag. The row layout's end icon is hidden when the row is created and is
 * never shown again.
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
import androidx.activity.m_2
import app.assetpack.TaskUtils
import app.core.AppContext
import app.format.BidiFormatter
import app.schedule.NoteEntry2
import app.settings.ThemeCache
import app.ui4.PopupMenus
import com.brariria.timeplanner.R
import com.galberen.dslv.DragSortListView
import org.joda.time.LocalDate
import swipe.SwipeDragListener

class PopupNoteListAdapter(
        listView: DragSortListView,
        var items: List<NoteEntry2>,
        val date: LocalDate
) : BaseAdapter(),
        DragSortListView.RemoveListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    val inflater: LayoutInflater = LayoutInflater.from(listView.context)

    init {
        with(listView) {
            val floatManager = ItemFloatManager(this, this@PopupNoteListAdapter)
            setFloatViewManager(floatManager)
            setOnTouchListener(floatManager)
            setRemoveListener(this@PopupNoteListAdapter)

            onItemClickListener = this@PopupNoteListAdapter
            onItemLongClickListener = this@PopupNoteListAdapter
            setDragScrollProfile(ThemeCache.dimenHelper)
            // When the list already has an adapter, this instance is not installed; only its own
            // notifyDataSetChanged is called.
            if (adapter == null) {
                adapter = this@PopupNoteListAdapter
            } else {
                this@PopupNoteListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Out-of-range positions yield null here and -1 from getItemId rather than an exception.
     */
    override fun getItem(position: Int): NoteEntry2? = items.getOrNull(position)

    override fun getCount(): Int = items.size

    override fun getItemId(position: Int): Long = getItem(position)?.id ?: -1L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows must already carry an ItemHolder tag, or the cast below throws.
        val view = convertView ?: newParentView(parent).also { it.tag = newHolder(it) }
        val holder = view.tag as ItemHolder
        getItem(position)?.also {
            // Alternating stripes: even positions are transparent and odd positions use the
            // primary light color.
            view.setBackgroundColor(
                if (position % 2 == 0) Color.TRANSPARENT
                else TaskUtils.primaryLightColor
            )
            fillHolder(view, holder, it)
        }
        return view
    }

    private fun newHolder(view: View): ItemHolder {
        val startImage: ImageView = view.findViewById(R.id.start_image)
        return ItemHolder(
            startImage,
            view.findViewById(R.id.time_field),
            view.findViewById(R.id.name_field),
            view.findViewById<ImageView>(R.id.end_image).also {
                // Hidden once at inflation; the holder does not keep this view, so no later bind
                // can show it.
                it.visibility = View.GONE
            }
        )
    }

    private fun newParentView(parent: ViewGroup?): View {
        return inflater.inflate(
            R.layout.item_list_month_note_popup,
            parent,
            false
        )
    }

    private fun fillHolder(view: View, holder: ItemHolder, item: NoteEntry2) {
        holder.startImage.setImageDrawable(m_2.i0(item, view.context))
        val time = item.dayOfYear
        // dayOfYear is split as minutes since midnight, e.g. 615 gives hour 10 (615 / 60) and
        // minute 15 (615 % 60).
        holder.timeField.text = BidiFormatter.formatTimeOfDay(time / 60, time % 60, false)
        holder.nameField.text = AppContext.getNoteTitle(item)
    }

    /**
     * Invoked by DragSortListView on swipe removal; the note is removed from this date via the
     * presenter, and items itself is not changed here.
     */
    override fun remove(which: Int) {
        getItem(which)?.also { AppContext.getSchedulePresenter()?.removeItemFromDate(it, date) }
    }

    /**
     * endImage is a plain parameter, not a property, so the holder keeps only the three views it
     * fills.
     */
    class ItemHolder(
        val startImage: ImageView,
        val timeField: TextView,
        val nameField: TextView,
        endImage: ImageView
    )

    inner class ItemFloatManager(
        val listView: DragSortListView,
        val listAdapter: PopupNoteListAdapter
    ) : SwipeDragListener(listView, R.id.drag_item_container) {

        init {
            swipeRightAllowed = true
            // Swipe threshold in pixels, taken from the list_item_remove_slop_normal dimension.
            swipeThreshold = listView.context.resources.getDimensionPixelSize(R.dimen.list_item_remove_slop_normal)
        }

        override fun destroyFloatView(floatView: View?) {}

        override fun createFloatView(position: Int): View {
            // Built with a null convertView so the visible row is not changed while it floats.
            val view = listAdapter.getView(position, null, listView)
            // Translucent background of the dragged row
            view.setBackgroundColor(1436631149)

            return view
        }

        /**
         * Empty, so this manager never moves the float view itself.
         */
        override fun onMove(floatView: View?, location: Point?, touch: Point?) {}

        // Dragging is disabled, only swipe removal is allowed
        override fun getTouchPosition(event: MotionEvent?): Int = -1
    }

    /**
     * A tap hands the note to the presenter's saveEvent when both exist.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        getItem(position)?.also {
            AppContext.getSchedulePresenter()?.saveEvent(it)
        }
    }

    /**
     * The pressed row view itself is the popup anchor, with no activity lookup; the method returns
     * false only when the position holds no note.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        getItem(position)?.also {
            AppContext.preparePopup()
            PopupMenus.showNotePopup(it, date, view, null)
        } ?: return false
        return true
    }
}
