/*
 * Shows search results grouped into up to eight buckets of the presenter's TileBuckets, in a
 * drag-sort list with three row kinds: item rows, bucket headers and a kind whose layout root is a
 * TextView. The constructor connects one SearchDragController to the list and registers the
 * adapter for drop, remove, click and long-click events. Swiping a non-category item row starts a
 * drag: for a TaskEntry, its siblings are taken out of a bucket and kept in state.pinned, and drop
 * adds them back. Header clicks toggle bucketEnabled and save the expanded set as a bit mask.
 * notifyDataSetChanged switches between the list and an empty view that is created on first need.
 */
package app.ui

import android.content.Context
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
import androidx.core.content.ContextCompat
import app.icons.IconLoader
import app.presenter.ListPresenter
import app.schedule.BaseEntry
import app.schedule.CategoryEntry
import app.schedule.Record
import app.schedule.TaskEntry
import app.schedule.TileBuckets
import app.settings.SettingsKeys
import app.settings.ThemeCache
import app.ui3.ListView2
import app.core.AppContext
import com.brariria.timeplanner.R
import com.galberen.dslv.DragSortListView
import swipe.SwipeDragListener

/**
 * Each adapter query reads controller.state.tileBuckets when it is called, so rows follow whatever
 * the presenter holds at that moment; only the empty view and pixel sizes are kept here.
 */
class SearchResultAdapter(
    @JvmField
    val controller: ListPresenter,
    val container: ViewGroup,
    val listView: DragSortListView,
    val emptyClickListener: View.OnClickListener
) : BaseAdapter(), DragSortListView.RemoveListener, DragSortListView.DropListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    val context: Context = listView.context
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until a notifyDataSetChanged finds zero rows; after that the same view is reused
     * and only its visibility and text change.
     */
    var emptyView: View? = null
    val itemVertPadding = listView.resources.getDimensionPixelSize(R.dimen.list_item_vert_padding)
    val taskOffsetPadding = listView.resources.getDimensionPixelSize(R.dimen.drawer_task_offset_padding)
    /**
     * Category rows use iconIndent and other rows use textIndent. With a drawer padding of 16 and
     * icl_icb_half_diff of 8, iconIndent is 16 - 4 = 12 and textIndent is 4 + 16 = 20.
     */
    val iconIndent = listView.resources.getDimensionPixelSize(R.dimen.frag_drw_padding) -
            (listView.resources.getDimensionPixelSize(R.dimen.icl_icb_half_diff) / 2)
    val textIndent = (listView.resources.getDimensionPixelSize(R.dimen.icl_icb_half_diff) / 2) +
            listView.resources.getDimensionPixelSize(R.dimen.frag_drw_padding)

    /**
     * One SearchDragController serves as both float-view manager and touch listener, so touches
     * reach its getSwipePosition and startDrag checks.
     */
    init {
        val swipeRemover = SearchDragController(listView, this)
        listView.setFloatViewManager(swipeRemover)
        listView.setOnTouchListener(swipeRemover)
        listView.setDropListener(this)
        listView.setRemoveListener(this)
        listView.setOnItemClickListener(this)
        listView.setOnItemLongClickListener(this)
    }

    /**
     * Must cover every value bucketKind can return, because getView picks a layout by type: 0 is
     * an item, 1 is a header, and anything else gets the TextView layout.
     */
    override fun getViewTypeCount() = 3

    override fun getItemViewType(position: Int) =
            controller.state.tileBuckets.bucketKind(position)

    /**
     * Returns -1 when itemAt finds no record at the position.
     */
    override fun getItemId(position: Int) =
            controller.state.tileBuckets.itemAt(position)?.id ?: -1L

    override fun getItem(position: Int): Any? =
            controller.state.tileBuckets.itemAt(position)

    /**
     * The loop assumes buckets and bucketEnabled have at least eight entries. For example, a
     * collapsed bucket of 2 adds 3 rows (header plus both items), a collapsed bucket of 5 adds
     * only its header, and an expanded bucket of 5 adds 6.
     */
    override fun getCount(): Int {
        val tileBuckets = controller.state.tileBuckets
        var count = 0
        // Every non-empty bucket has a header; its items are listed when it is expanded or small
        for (i in 0 until 8) {
            val size = tileBuckets.buckets[i].size
            if (size > 0) {
                count++
                if (tileBuckets.bucketEnabled[i] || size < 3) {
                    count += size
                }
            }
        }
        return count
    }

    /**
     * A layout is inflated only when no recycled view is passed, and its child views are cached in
     * an ItemHolder tag. The binding below runs on every call, so any property one row sets must
     * be set again for every row that can reuse that view.
     */
    override fun getView(position: Int, contentView: View?, parent: ViewGroup?): View {
        var v = contentView
        val type = getItemViewType(position)
        if (v == null) {
            when (type) {
                0 -> {
                    v = inflater.inflate(R.layout.item_list_search_item, parent, false)
                    val icon = v.findViewById<ImageView>(R.id.search_item_icon)
                    val info = v.findViewById<TextView>(R.id.search_item_info_field)
                    val parentImage = v.findViewById<ImageView>(R.id.search_item_parent_image)
                    val menuButton = v.findViewById<ImageView>(R.id.search_item_menu_button)
                    val container = v.findViewById<View>(R.id.search_item_container)
                    v.tag = ItemHolder(icon, info, parentImage, menuButton, container)
                }

                1 -> {
                    v = inflater.inflate(R.layout.item_list_search_header, parent, false)
                    // The header text starts at textIndent, ends at the drawer button padding, and
                    // places its bucket icon textIndent away from the caption.
                    val infoField = v.findViewById<TextView>(R.id.search_header_info_field).also {
                        it.setPaddingRelative(textIndent, itemVertPadding,
                                it.context.resources.getDimensionPixelSize(R.dimen.drawer_drw_button_padding),
                                itemVertPadding)
                        it.compoundDrawablePadding = textIndent
                    }
                    val shareButton = v.findViewById<ImageView>(R.id.search_header_share_button)
                    v.tag = ItemHolder(info = infoField, menuButton = shareButton)
                }

                else -> {
                    v = inflater.inflate(R.layout.item_list_search_divider, parent, false)
                    // The cast requires the root of item_list_search_divider to be a TextView.
                    val infoField = v as TextView
                    v.tag = ItemHolder(info = infoField)
                }
            }
        }

        (v!!.tag as ItemHolder).apply {
            when (type) {
                0 -> {
                    val item = controller.state.tileBuckets.itemAt(position)
                    if (item != null) {
                        icon?.let {
                            // Category entries get iconIndent on the icon and an end padding on
                            // the text. All other records get textIndent on the icon and no end
                            // padding on the text.
                            val firstLevel = item is CategoryEntry
                            val padding = if (firstLevel) iconIndent else textIndent
                            it.setPadding(padding, itemVertPadding, padding, itemVertPadding)
                        }
                        info.setPaddingRelative(
                                0, itemVertPadding,
                                if (item is CategoryEntry) iconIndent else 0, itemVertPadding)
                        // A due task is drawn at 0.8 alpha. Its icon becomes a clickable button
                        // with a selector background and a ListItemClickListener bound to this
                        // item.
                        if (item is TaskEntry) {
                            val isDue = item.isDueNow
                            val alpha = if (isDue) 0.8f else 1f
                            icon?.let { button ->
                                button.setImageDrawable(TaskUtils.getTaskIcon(item, isDue))
                                button.background = ContextCompat.getDrawable(
                                        button.context,
                                        R.drawable.item_selector
                                )
                                button.isClickable = true
                                button.setOnClickListener(ListItemClickListener(this@SearchResultAdapter, item))
                                button.alpha = alpha
                            }
                            info.text = TaskUtils.getTitleWithNote(item, isDue, ThemeCache.sizeXLarge)
                            info.alpha = alpha
                        } else {
                            // A BaseEntry whose isFlagSet is false fades to 0.6. The icon button
                            // loses its background and clickability here, which undoes what a task
                            // row may have left on a reused view.
                            val alpha = if (item is BaseEntry && !item.isFlagSet) 0.6f else 1f
                            icon?.let { button ->
                                button.setImageDrawable(m_2.Y(item, button.context))
                                button.background = null
                                button.isClickable = false
                                button.alpha = alpha
                            }
                            info.text = m_2.T(item, info.context, ThemeCache.sizeXLarge)
                            info.alpha = alpha
                        }
                        parentImage?.let {
                            it.setImageDrawable(m_2.i0(item, it.context))
                        }
                        // The listener captures this position and item, so it must be replaced on
                        // every bind.
                        menuButton?.setOnClickListener(PopupMenuClickListener(position, item, this))
                        // The start offset is the item's value from categoryCounts or
                        // taskCounts, defaulting to 0. For example, 2 × 24 px gives
                        // paddingStart 48.
                        container?.let { container ->
                            val taskOffset = when (item) {
                                is CategoryEntry -> controller.state.categoryCounts[item.id] ?: 0
                                is TaskEntry -> controller.state.taskCounts[item.id] ?: 0
                                else -> 0
                            }
                            // Padding is only reset when it differs, because setPaddingRelative
                            // requests a new layout.
                            if (container.paddingStart != taskOffset * taskOffsetPadding) {
                                container.setPaddingRelative(taskOffset * taskOffsetPadding, 0, 0, 0)
                            }
                            // The minimum height is the icon size for the row kind plus
                            // itemVertPadding above and below. Categories use icl_size and every
                            // other record uses icb_size.
                            container.minimumHeight = (if (item is CategoryEntry) {
                                container.resources.getDimensionPixelSize(R.dimen.icl_size)
                            } else {
                                container.resources.getDimensionPixelSize(R.dimen.icb_size)
                            } + itemVertPadding * 2)
                            container.setBackgroundColor(itemBackgroundColor(position, item))
                        }
                    }
                }

                1 -> {
                    val buckets = controller.state.tileBuckets
                    // A bucket id outside 0 to 7 gets resource 0 for its icon.
                    val bucketId = buckets.bucketAt(position)
                    val bucketIconRes = when (bucketId) {
                        0 -> R.drawable.icb_cats
                        1 -> R.drawable.icb_tasks
                        2 -> R.drawable.icb_acts_sch
                        3 -> R.drawable.icb_acts_log
                        4 -> R.drawable.icb_rems
                        5 -> R.drawable.icb_timers
                        6 -> R.drawable.icb_notes
                        7 -> R.drawable.icb_attachments
                        else -> 0
                    }
                    // A negative resource id stands for the icon turned by 180 degrees
                    val bucketIcon = if (bucketIconRes < 0) {
                        androidx.appcompat.widget.m_2.a(bucketIconRes, IconLoader.shared, context.resources,
                                TaskUtils.iconTint, 180)
                    } else {
                        IconLoader.loadIcon(context, IconLoader.shared, bucketIconRes, TaskUtils.iconTint, 0)
                    }
                    // An expanded bucket shows icb_down turned by 180 degrees through the negative
                    // id, and a collapsed one shows it upright. A bucketId that has no
                    // bucketEnabled entry falls to 0.
                    val expandIconRes = when (buckets.bucketEnabled.getOrNull(bucketId)) {
                        true -> -R.drawable.icb_down
                        false -> R.drawable.icb_down
                        null -> 0
                    }
                    val expandIcon = if (expandIconRes < 0) {
                        androidx.appcompat.widget.m_2.a(expandIconRes, IconLoader.shared, context.resources,
                                TaskUtils.iconTint, 180)
                    } else {
                        IconLoader.loadIcon(context, IconLoader.shared, expandIconRes, TaskUtils.iconTint, 0)
                    }
                    // The caption is a count text for the bucket's size, chosen per bucket; bucket
                    // 0 and any other id use getIconText. It is null when bucketId has no bucket,
                    // which clears the text.
                    val caption = buckets.buckets.getOrNull(bucketId)?.let { list ->
                        val size = list.size
                        when (bucketId) {
                            1 -> m_2.E0().getItemLabel(size)
                            2 -> m_2.E0().getCodeAt(size)
                            3 -> m_2.E0().getLogActCountAt(size)
                            4 -> m_2.E0().getMessageAt(size)
                            5 -> m_2.E0().getOptionAt(size)
                            6 -> m_2.E0().getStringAt(size)
                            7 -> m_2.E0().getTextAt(size)
                            else -> m_2.E0().getIconText(size)
                        }
                    }
                    info.setCompoundDrawablesWithIntrinsicBounds(bucketIcon, null, expandIcon, null)
                    info.text = caption
                    menuButton?.let {
                        // The share button is visible only for buckets 1, 2, 3, 6 and 7. Its
                        // listener is set for every header anyway, so it always carries the bucket
                        // currently bound.
                        it.visibility = if (bucketId in arrayOf(1, 2, 3, 6, 7))
                        View.VISIBLE
                        else View.GONE
                        it.setOnClickListener(ListActionClickListener(this@SearchResultAdapter, bucketId))
                    }
                }
            }
        }
        return v
    }

    /**
     * After the base notification, the empty view replaces the list when getCount is 0, and the
     * list comes back otherwise. Visibility is changed only when the view is not already in the
     * wanted state.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        if (getCount() == 0) {
            (emptyView ?: inflater.inflate(R.layout.block_empty_frag_search_result, container, false).also {
                it.setOnClickListener(emptyClickListener)
                container.addView(it)
                emptyView = it
            }).also {
                if (it.visibility != View.VISIBLE) {
                    listView.visibility = View.GONE
                    it.visibility = View.VISIBLE
                }
            }.let {
                // The text is refreshed on every empty notification: a requestId other than -1
                // shows progress_toast, and -1 shows nothing_found. This applies only when the
                // empty layout's root is a TextView.
                if (it is TextView) {
                    it.text = context.getString(if (controller.requestId != -1) {
                        R.string.progress_toast
                    } else {
                        R.string.nothing_found
                    })
                }
            }
        } else if (listView.visibility != View.VISIBLE) {
            listView.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * Drop listener: restores the records startDrag hid, then clears pinned so they are
     * restored only once. from and to are not read.
     */
    override fun drop(from: Int, to: Int) {
        controller.state.let {
            val pinned = it.pinned
            if (pinned != null) {
                // Each record goes through tileBuckets.add, so add decides its bucket rather than
                // this method.
                pinned.forEach { record ->
                    it.tileBuckets.add(record)
                }
                (controller.getView() as ListView2?)?.refreshHeader()
            }
            it.pinned = null
        }
    }

    /**
     * Called when the drag-sort list removes a row. Nothing is taken out of tileBuckets here; the
     * record is handed to controller.onItemSelected, and a position without a record is ignored.
     */
    override fun remove(which: Int) {
        controller.state.tileBuckets.itemAt(which)?.also { item ->
            controller.onItemSelected(item)
        }
    }

    /**
     * Categories and reminders take shades indexed by their state value, defaulting to 0. Other
     * items alternate by position: even rows use TaskUtils.primaryLightColor, odd rows 0, which is
     * transparent.
     */
    fun itemBackgroundColor(position: Int, item: Record) =
        when (item) {
            is CategoryEntry -> AppContext.categoryShades[controller.state.categoryCounts[item.id] ?: 0]
            is TaskEntry -> AppContext.reminderShades[controller.state.taskCounts[item.id] ?: 0]
            else -> if (position % 2 == 0) TaskUtils.primaryLightColor else 0
        }

    override fun onItemClick(parent: AdapterView<*>?, view: View?,
                             position: Int, id: Long) {
        // Item rows open at their own position, and rows of the third kind open the row after
        // them. Headers toggle their bucket, save the new state and refresh the header.
        when (getItemViewType(position)) {
            0 -> controller.openItem(position)
            1 -> {
                controller.state.tileBuckets.let {
                    // With a negative position nothing is toggled and -1 is saved instead of a
                    // mask.
                    var expandedState = -1
                    if (position >= 0) {
                        val bucketId = it.bucketAt(position)
                        if (bucketId != -1) {
                            it.bucketEnabled[bucketId] = !it.bucketEnabled[bucketId]
                        }
                        // Expanded buckets are stored as a bit mask
                        expandedState = it.bucketEnabled.foldIndexed(0) { i, acc, isExpanded ->
                            if (isExpanded) acc or (1 shl i) else acc
                        }
                    }
                    // For example, with buckets 0 and 2 expanded the saved value is 1 + 4 = 5.
                    SettingsKeys.expandedSearchHeaders.set(expandedState)
                }
                (controller.getView() as ListView2?)?.refreshHeader()
            }
            2 -> controller.openItem(position + 1)
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?,
                                 position: Int, id: Long): Boolean {
        // Resolves a bucket id from the item's type, the header's bucket, or the row after a
        // third-kind row. Any other view type consumes the long click without action.
        val item = when (getItemViewType(position)) {
            0 -> controller.getItemType(position)
            1 -> controller.state.tileBuckets.bucketAt(position)
            2 -> controller.getItemType(position + 1)
            else -> return true
        }
        // Among ids 0 to 7, only buckets 2, 3, 6 and 7 holding at least two records open the sort
        // dialog.
        if (item != -1 && item != 0 &&
                item != 1 &&
                item != 4 &&
                item != 5 &&
                controller.state.tileBuckets.buckets[item].size >= 2) {
            // Maps the bucket id to the argument showSortDialog takes; for example, bucket 2
            // passes 4 and bucket 7 passes 49.
            m_2.Q().showSortDialog(
            when (item) {
                0 -> 0
                1 -> 5
                2 -> 4
                3 -> 9
                4 -> 7
                5 -> 11
                6 -> 3
                7 -> 49
                else -> -1
            }, null)
        }
        // Returns true even when no dialog opens, so the long press is always consumed.
        return true
    }

    /**
     * Holds the views of one inflated row. Header rows fill only info and menuButton (the share
     * button), and the TextView kind fills only info, so the fields used only by item rows are
     * nullable.
     */
    class ItemHolder(
        val icon: ImageView? = null,
        val info: TextView,
        val parentImage: ImageView? = null,
        @JvmField
        val menuButton: ImageView? = null,
        val container: View? = null
    )

    /**
     * Handles swipes on each row's search_item_container. getTouchPosition always returns -1, and
     * swipes, including rightward ones, are accepted only on item rows that are not categories.
     */
    class SearchDragController(private val dragListView: DragSortListView,
                               private val adapter: SearchResultAdapter)
        : SwipeDragListener(dragListView, R.id.search_item_container) {
        init {
            swipeRightAllowed = true
            // A swipe must travel list_item_remove_slop_normal pixels before it counts.
            swipeThreshold = dragListView.context.resources
                    .getDimensionPixelSize(R.dimen.list_item_remove_slop_normal)
        }
        override fun getTouchPosition(ev: MotionEvent) = -1
        override fun getSwipePosition(ev: MotionEvent): Int {
            // hitTestPosition finds the row under the event. Headers, other row kinds and category
            // entries map to -1, which refuses the swipe.
            return hitTestPosition(ev, removeHandleId).let {
                if (adapter.controller.state.tileBuckets.bucketKind(it) == 0
                        && adapter.controller.state.tileBuckets.itemAt(it) !is CategoryEntry) it else -1
            }
        }
        /**
         * For a TaskEntry, its siblings are hidden before the base drag begins; any other record
         * drags with the buckets left unchanged.
         */
        override fun startDrag(position: Int, deltaX: Int, deltaY: Int): Boolean {
            adapter.controller.also { controller ->
                controller.state.also { state ->
                    val item = state.tileBuckets.itemAt(position)
                    if (item != null && item is TaskEntry) {
                        // Siblings are hidden while dragging and put back on drop
                        state.pinned =
                                controller.getSiblings(item, false, true)
                                        .onEach { removeItem ->
                                            val bucketIndex = TileBuckets.BucketRules.bucketFor(5)
                                            // Every sibling is removed only from the bucket
                                            // bucketFor(5) returns, while pinned keeps the whole
                                            // sibling list for drop to add back.
                                            if (bucketIndex != -1) {
                                                state.tileBuckets.buckets[bucketIndex].remove(removeItem)
                                            }
                                        }
                        (controller.getView() as ListView2?)?.refreshHeader()
                    }
                }
            }
            // The base class decides whether the drag actually starts; the siblings have already
            // been hidden by this point.
            return super.startDrag(position, deltaX, deltaY)
        }
        /**
         * Does nothing, so the float view is not released or reused here.
         */
        override fun destroyFloatView(floatView: View?) = Unit
        override fun createFloatView(position: Int) =
                adapter.getView(position, null, dragListView).apply {
                    setBackgroundColor(0x55a1406d)
                }
        /**
         * Ignores movement; the float view's position is not changed by this class.
         */
        override fun onMove(floatView: View?, floatPoint: Point?, touchPoint: Point?) = Unit
    }
}
