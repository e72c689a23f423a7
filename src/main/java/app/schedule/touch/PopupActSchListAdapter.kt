/*
 * Binds one date's ActSchEntry items into a DragSortListView and routes taps, long presses,
 * end-icon clicks and right swipes to the schedule presenter, NavHelper or popup menus. The
 * constructor registers the adapter as the list's adapter, remove listener and item click
 * listeners. It also installs an ItemFloatManager, which turns off dragging and leaves only swipe
 * removal. getView reuses recycled rows through an ItemHolder kept in the row's tag, and
 * fillHolder fills it. The end icon carries its row position in its own tag, which lets onClick
 * find the entry again.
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
import display.DisplayLength
import app.icons.IconLoader
import app.schedule.ActSchEntry
import app.settings.ThemeCache
import app.tutorial.NavHelper
import app.ui4.PopupMenus
import com.brariria.timeplanner.R
import com.galberen.dslv.DragSortListView
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import swipe.SwipeDragListener

class PopupActSchListAdapter(
    listView: DragSortListView,
    var items: List<ActSchEntry>,
    val date: LocalDate
) : BaseAdapter(),
    DragSortListView.RemoveListener, AdapterView.OnItemClickListener, View.OnClickListener,
    AdapterView.OnItemLongClickListener {

    val inflater: LayoutInflater = LayoutInflater.from(listView.context)

    init {
        with(listView) {
            // The same manager builds float views and receives the list's touch events, so swipe
            // gestures reach it before the list's own touch handling.
            val floatManager = ItemFloatManager(this, this@PopupActSchListAdapter)
            setFloatViewManager(floatManager)
            setOnTouchListener(floatManager)
            setRemoveListener(this@PopupActSchListAdapter)

            onItemClickListener = this@PopupActSchListAdapter
            onItemLongClickListener = this@PopupActSchListAdapter
            setDragScrollProfile(ThemeCache.dimenHelper)
            // If the list already has an adapter, this instance is not installed; only its own
            // notifyDataSetChanged is called, and the list keeps its existing adapter.
            if (adapter == null) {
                adapter = this@PopupActSchListAdapter
            } else {
                this@PopupActSchListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * getOrNull returns null for any position below 0 or at or past items.size, so stale positions
     * give null here and -1 from getItemId instead of throwing.
     */
    override fun getItem(position: Int): ActSchEntry? = items.getOrNull(position)

    override fun getCount(): Int = items.size

    override fun getItemId(position: Int): Long = getItem(position)?.id ?: -1L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Only newly inflated rows get a holder; a recycled convertView must already carry an
        // ItemHolder tag, or the cast on the next line throws.
        val view = convertView ?: newParentView(parent).also { it.tag = newHolder(it) }
        val holder = view.tag as ItemHolder
        getItem(position)?.also {
            // Even positions (0, 2, 4…) stay transparent and odd ones get the primary light color;
            // when getItem returns null the row is returned unfilled, keeping whatever it showed
            // before.
            view.setBackgroundColor(
                if (position % 2 == 0) Color.TRANSPARENT
                else TaskUtils.primaryLightColor
            )
            fillHolder(view, holder, position, it)
        }
        return view
    }

    private fun newHolder(view: View): ItemHolder {
        val startImage: ImageView = view.findViewById(R.id.start_image)
        val holder = ItemHolder(
            startImage,
            view.findViewById(R.id.value_field),
            view.findViewById(R.id.name_field),
            view.findViewById(R.id.end_image)
        )
        // One listener, this adapter, serves every row's end icon; onClick tells the icons apart
        // only by the position stored in their tag.
        holder.endImage.setOnClickListener(this)
        return holder
    }

    private fun newParentView(parent: ViewGroup?): View {
        return inflater.inflate(
            R.layout.item_list_month_act_popup,
            parent,
            false
        )
    }

    private fun fillHolder(view: View, holder: ItemHolder, position: Int, item: ActSchEntry) {
        val context = view.context
        val category = item.mode()
        val entryIdList = item.ids()
        // Evaluated for this date and the entry's ids (which may be null); the result sets the
        // name's strike-through and, for blocked children, chooses the end icon.
        val archivedChecklist = category.children.canExecute(LocalMillis.of(date), entryIdList)
        holder.startImage.setImageDrawable(m_2.Z(category, context))
        holder.valueField.text = m_2.H0(item, context, true, false)
        // Set on every bind so a recycled row does not keep the previous entry's strike-through.
        holder.nameField.paint.isStrikeThruText = archivedChecklist
        holder.nameField.text = m_2.g0(item)
        // Rewritten on every bind because recycled rows move between positions, and onClick relies
        // on this tag.
        holder.endImage.tag = position

        // Disabled entries always show the archive icon, tinted with the attachment color,
        // whatever their ids are.
        if (!item.isEnabled()) {
            holder.endImage.visibility = View.VISIBLE
            holder.endImage.setImageDrawable(
                IconLoader.getTintedDrawable(
                    context.resources,
                    R.drawable.icb_archive,
                    TaskUtils.attachmentIconColor,
                    0
                )
            )
        } else {
            // An enabled entry with a null or empty id list shows no end icon.
            if (entryIdList == null || entryIdList.isEmpty()) {
                holder.endImage.visibility = View.GONE
            } else {
                holder.endImage.visibility = View.VISIBLE
                val checklist = category.children.items
                // Only checklist children whose id is in the entry's id list count; if none match,
                // none{} is true and the primary drawable is shown, so maxOf below never runs on
                // an empty list.
                val archivedEntries = checklist.filter { it.id in entryIdList }
                holder.endImage.setImageDrawable(
                    if (archivedEntries.none { !it.done }) ThemeCache.primaryDrawable
                    else {
                        // Reached only when at least one matched child is not done; the priority
                        // is used as an array index, e.g. priorities 1 and 3 select index 3.
                        val maxPriority = archivedEntries.maxOf { it.priority }
                        val isBlocked = archivedEntries.any { it.isBlocked() }
                        // Any blocked child selects the secondary drawable when archivedChecklist
                        // is true, otherwise the large icon at maxPriority; with no blocked child
                        // the small icon at maxPriority is used.
                        if (isBlocked) {
                            if (archivedChecklist) ThemeCache.secondaryDrawable
                            else ThemeCache.largeIcons[maxPriority]
                        } else ThemeCache.smallIcons[maxPriority]
                    }
                )
            }
        }
    }

    /**
     * A missing tag or an out-of-range position does nothing; enabled entries toggle done for this
     * date, and disabled entries with a non-null mode pass m_2.I's result, the clicked view and a
     * short length to m_2.X0.
     */
    override fun onClick(v: View) {
        (v.tag as? Int)?.let { getItem(it) }?.let { item ->
            if (item.isEnabled()) {
                NavHelper.toggleDone(item, date)
            } else {
                item.mode()?.also {
                    TaskUtils.getToastPresenter()
                    m_2.X0(m_2.I(it, v.context), v, DisplayLength.SHORT)
                }
            }
        }
    }

    /**
     * Invoked by DragSortListView when a swiped row is removed; the entry is removed from this
     * date through the presenter if one exists, while this adapter's items list is left as it is.
     */
    override fun remove(which: Int) {
        getItem(which)?.also { AppContext.getSchedulePresenter()?.removeItemFromDate(it, date) }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ItemHolder(
        val startImage: ImageView,
        val valueField: TextView,
        val nameField: TextView,
        val endImage: ImageView
    )

    inner class ItemFloatManager(
        val listView: DragSortListView,
        val listAdapter: PopupActSchListAdapter
    ) : SwipeDragListener(listView, R.id.drag_item_container) {

        init {
            swipeRightAllowed = true
            // The threshold is read in pixels from the list_item_remove_slop_normal dimension.
            swipeThreshold = listView.context.resources.getDimensionPixelSize(R.dimen.list_item_remove_slop_normal)
        }

        /**
         * Nothing to release, since every float view is a fresh, unshared row.
         */
        override fun destroyFloatView(floatView: View?) {}

        override fun createFloatView(position: Int): View {
            // Passing a null convertView builds a new row, so the visible row is left untouched;
            // its end icon is then hidden on the copy.
            val view = listAdapter.getView(position, null, listView)
            // Translucent background of the dragged row
            view.setBackgroundColor(1436631149)
            (view.tag as? ItemHolder)?.endImage?.visibility = View.GONE

            return view
        }

        /**
         * Left empty, so this manager does not reposition the float view itself.
         */
        override fun onMove(floatView: View?, location: Point?, touch: Point?) {}

        // Dragging is disabled, only swipe removal is allowed
        override fun getTouchPosition(event: MotionEvent?): Int = -1
    }

    /**
     * A tap passes the entry to the presenter's saveEditedItem; nothing happens if no presenter or
     * no entry exists.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        getItem(position)?.also {
            AppContext.getSchedulePresenter()?.saveEditedItem(it)
        }
    }

    /**
     * Returns false only when the position has no entry; otherwise it returns true even if no
     * activity or anchor is found and no popup appears.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        getItem(position)?.also {
            // preparePopup runs before the activity and anchor are looked up.
            AppContext.preparePopup()
            val activity = AppContext.getMainActivity()
            if (activity != null) {
                val anchor = activity.getPopupAnchor(view, null)
                if (anchor != null) {
                    PopupMenus.showActSchedulePopup(it, date, false, anchor)
                }
            }
        } ?: return false
        return true
    }
}
