package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.m_2
import androidx.core.view.ViewCompat
import app.assetpack.TaskUtils
import app.core.AppContext
import app.icons.IconLoader
import app.presenter.ReminderHelper
import app.presenter.FilterPresenter
import app.export.TaskActions
import app.schedule.ModeRegistry
import app.settings.ThemeCache
import com.brariria.timeplanner.R

/**
 * The adapter holds no item list of its own: every count, id and row is read from fragment.state
 * when it is asked for. On construction it binds itself to the list as adapter and as item click
 * and long-click listener, and it binds itself to each row's expand view as click listener.
 */
class PinTasksListAdapter(val fragment: FilterPresenter,
                          private val container: ViewGroup,
                          @JvmField
                          val listView: ListView)
  : BaseAdapter(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    View.OnClickListener, Filterable {
  /**
   * The inflater and the dimension lookup both use the list's context, so rows get the list's
   * theme.
   */
  private val inflater = LayoutInflater.from(listView.context)
  /** Offset padding */
  private val offsetPadding = listView.context.resources.getDimensionPixelSize(
      R.dimen.drawer_task_offset_padding
  )

  /**
   * This view is inflated the first time notifyDataSetChanged finds no rows. It is then added to
   * container and kept, and after that it is only shown or hidden in turn with listView.
   */
  private var emptyView: View? = null

  /**
   * The expand view of a task row uses this icon when the task is pinned and arrowDown when it is
   * not. The footer row uses arrowUpIcon or arrowDownIcon instead, picked by state.index.dirty.
   */
  private val arrowUpFlipped = IconLoader.loadIcon(listView.context, IconLoader.cache,
                                                      R.drawable.icb_down_m,
                                                      TaskUtils.attachmentIconColor, 180)
  private val arrowDown = IconLoader.getTinted(listView.context.resources, R.drawable.icb_down_m,
                                               TaskUtils.attachmentIconColor, 0)
  private val arrowUpIcon = IconLoader.getTinted(listView.context.resources, R.drawable.icb_down,
                                                 TaskUtils.attachmentIconColor, 180)
  private val arrowDownIcon = IconLoader.getTinted(listView.context.resources, R.drawable.icb_down,
                                                   TaskUtils.attachmentIconColor, 0)
  private val pinIcon = IconLoader.getTinted(listView.context.resources, R.drawable.icb_pin,
                                             TaskUtils.attachmentIconColor, 0)

  private val filter = ItemFilter(fragment)

  /**
   * isLongClickable must be true, or onItemLongClick is never called.
   */
  init {
    listView.adapter = this
    listView.isLongClickable = true
    listView.onItemClickListener = this
    listView.onItemLongClickListener = this
  }

  /** Class for caching stuff in the task view.  */
  private class ItemHolder(val checkBox: ImageView? = null,
                           val titleView: TextView,
                           val expandView: ImageView? = null,
                           val containerView: View? = null) {
    /**
     * getView rewrites this on every bind, because recycled rows change position. onClick reads it
     * to map a tapped expand button back to its list position.
     */
    var position = 0
  }

  /**
   * Type 0 is a task row. Type 1 is the single footer row that expands or collapses completed
   * tasks.
   */
  override fun getViewTypeCount() = 2

  /**
   * The footer exists only for a partial state, at position state.count. For example, a partial
   * state with count 5 puts the footer at position 5, and positions 0 to 4 are tasks.
   */
  override fun getItemViewType(position: Int): Int =
    fragment.state.let {
      if (it.isPartial && position == it.count) 1 else 0
    }

  override fun hasStableIds(): Boolean = true

  /**
   * A synced state shows its items as they are. Otherwise the visible rows of the index are shown,
   * plus one footer when partial. For example, 4 visible rows in a partial state give 5.
   */
  override fun getCount(): Int = fragment.state.let {
    if (it.isSynced) it.items.size
    else it.index.visibleCount() + if (it.isPartial) 1 else 0
  }

  override fun getFilter(): Filter = filter

  /**
   * The position is mapped through adjustIndex. getOrNull returns null instead of throwing when
   * the mapped index is out of range.
   */
  override fun getItem(position: Int): Any? = fragment.state.let {
    it.items.getOrNull(it.adjustIndex(position))
  }

  /**
   * The footer position and any position at or past the count return -1. The bound is the same
   * formula getCount uses.
   */
  override fun getItemId(position: Int): Long =
    fragment.state.let {
      if (position != it.count &&
          position < if (it.isSynced) it.items.size
                     else it.index.visibleCount() + if (it.isPartial) 1 else 0)
        it.items.getOrNull(it.adjustIndex(position))?.id ?: -1L
      else -1L
    }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row
    val itemType = getItemViewType(position)
    // convertView is reused without checking its type. This relies on ListView passing only views
    // of the matching type, as declared by getViewTypeCount and getItemViewType.
    val view = convertView ?: when (itemType) {
      0 -> inflater.inflate(R.layout.item_list_pin_task, parent, false).also {
        it.tag = ItemHolder(
            it.findViewById(R.id.task_checkbox),
            it.findViewById(R.id.task_field),
            it.findViewById(R.id.task_expand),
            it.findViewById(R.id.pin_item_container)
        )
      }
      else -> inflater.inflate(R.layout.item_list_pin_expand_btn, parent, false).also {
        it.tag = ItemHolder(
            titleView = (it as TextView)
        )
      }
    }
    // Cache the task info
    val holder = view.tag as ItemHolder
    holder.position = position
    when (itemType) {
      1 -> holder.titleView.apply {
        text = context.getString(R.string.completed_tasks)
        setCompoundDrawablesWithIntrinsicBounds(
            if (fragment.state.index.dirty) arrowUpIcon else arrowDownIcon,
            null, null, null
        )
      }
      else -> {
        val page = fragment.state
        // When no task exists at the mapped index, the view is returned as it is, and a recycled
        // view keeps its old contents.
        val task = page.items.getOrNull(page.adjustIndex(position)) ?: return view
        // Synced pages are drawn flat. Otherwise the task's offset sets both the indent and the
        // background colour.
        val nesting = if (page.isSynced) 0 else task.offset  // Get the Offset
        // Check item
        val itemIsChecked = listView.isItemChecked(position)
        val isDueTask = task.isDueNow

        // Checked rows show the pin icon in place of the task's own icon.
        holder.checkBox?.setImageDrawable(
            if (itemIsChecked) pinIcon else TaskUtils.getTaskIcon(task, isDueTask)
        )
        holder.titleView.run {
          // Fake bold is reset on every bind, so a recycled view carries none over.
          paint.isFakeBoldText = false
          text = TaskUtils.getTitleWithNote(task, isDueTask, ThemeCache.sizeLarge)
        }
        // Expand field
        holder.expandView?.apply {
          // The expand button is hidden for synced pages, or when the index reports no child at
          // this index and nesting.
          val hideEvent = page.isSynced || !page.index.hasChildAt(page.adjustIndex(position), nesting)
          visibility = if (hideEvent) View.GONE else View.VISIBLE
          if (visibility == View.VISIBLE)
            setImageDrawable(if (task.pinned) arrowUpFlipped else arrowDown)
          setOnClickListener(this@PinTasksListAdapter)
        }
        // Container
        holder.containerView?.apply {
          // Start padding grows with nesting. For example, nesting 2 with an offsetPadding of 16px
          // gives 32px. The padding is only written when it differs. nesting is also used to index
          // nestingColors, so it must stay within that array's bounds.
          val paddingStart = offsetPadding * nesting
          if (ViewCompat.getPaddingStart(this) != paddingStart)
            ViewCompat.setPaddingRelative(this, paddingStart, 0, 0, 0)
          setBackgroundColor(if (itemIsChecked) TaskUtils.accentTransColor else AppContext.nestingColors[nesting])
        }
      }
    }
    return view
  }

  override fun notifyDataSetChanged() {
    super.notifyDataSetChanged()
    // count calls getCount, so this check follows fragment.state as it is after the super call.
    if (count == 0) {
      // show empty view, or create if it does not yet exist
      if (emptyView == null) {
        val emptyStub: View = inflater.inflate(R.layout.block_empty_pin_tasks, container, false)
        emptyStub.visibility = View.GONE
        container.addView(emptyStub)
        emptyView = emptyStub
      }
      // The list is hidden and the empty view shown only when the empty view is not already
      // visible.
      if (emptyView!!.visibility != View.VISIBLE) {
        listView.visibility = View.GONE
        emptyView!!.visibility = View.VISIBLE
      }
    } else {
      // show list view
      if (listView.visibility != View.VISIBLE) {
        listView.visibility = View.VISIBLE
        if (emptyView != null) emptyView!!.visibility = View.GONE
      }
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.task_expand -> {
        // The row's ItemHolder is tagged on the expand view's parent, so the expand view must be a
        // direct child of the inflated row.
        val holder = (v.parent as View).tag as ItemHolder
        val position = holder.position
        ReminderHelper.getTaskModel()
        val page = fragment.state
        val modeId = page.category.kind
        val index = page.adjustIndex(position)
        val taskIndex = ModeRegistry.modeOrDefault(modeId).children
        // togglePinned returns the task or null. The new pinned state is sent to the repository
        // only for a non-null task, but the header is refreshed in both cases.
        val task = taskIndex.togglePinned(index)
        if (task != null) {
          TaskActions.getTaskRep().setPlaying(task.id, task.pinned)
        }

        fragment.view?.refreshHeader()
      }
    }
  }

  override fun onItemClick(parent: AdapterView<*>?,
                           view: View?,
                           position: Int,
                           id: Long) {
    var changedCount = 0
    val page = fragment.state

    // A tap on the footer flips page.index.dirty. The mode's children index is flipped too, only
    // when it differs, so both end up equal. The new value is then passed to setEnabled.
    if (position == page.count) {
      // Toggle the state
      page.index.dirty = !page.index.dirty
      ReminderHelper.getTaskModel()
      val modeId = page.category.kind
      val dirty = page.index.dirty
      // Keep the mode's task index in sync with the toggled state
      val taskIndex = ModeRegistry.modeOrDefault(modeId).children
      if (taskIndex.dirty != dirty) {
        taskIndex.dirty = !taskIndex.dirty
      }
      TaskActions.getTaskRep().setEnabled(modeId, dirty)

      fragment.view?.refreshHeader()
    }
    else {
      // id of the clicked task, or -1 if there is none
      val itemId = if (position != page.count &&
                       position < if (page.isSynced) page.items.size
                                  else page.index.visibleCount() + if (page.isPartial) 1 else 0)
        page.items.getOrNull(page.adjustIndex(position))?.id ?: -1L
      else -1L
      // get all tasks from the pin group
      val chain = page.index.childrenOf(
          page.index.indexOfId(itemId), true
      )
      // define the target task which will be added to the pin group
      val tail = chain[0]

      // A task that is already in page.ids gets deselected, and one that is not gets selected.
      val isReplacing = page.ids.indexOf(itemId) != -1
      // the clicked task is already selected
      if (isReplacing) {
        // For an unpinned head in an unsynced group of more than one task, the whole group is
        // deselected. The while loops remove every duplicate of each id.
        if (!tail.pinned && chain.size > 1 && !page.isSynced) {
          // remove all group tasks
          for (ev in chain)
            while (page.ids.contains(ev.id))
              page.ids.remove(ev.id)
          changedCount = chain.size
        }
        // simply remove
        else {
          while (page.ids.contains(itemId))
            page.ids.remove(itemId)
          changedCount = 1
        }
      }
      else if (tail.pinned && chain.size > 1 && !page.isSynced) {
        // add all group tasks
        for (ev in chain)
          if (!page.ids.contains(ev.id))
            page.ids.add(ev.id)
        changedCount = chain.size
      }
      // or classic select item
      else {
        page.ids.add(tail.id)
        changedCount = 1
      }
      // Update UI
      if (changedCount == 1) {
        fragment.view?.refreshItem(position)
      }
      else {
        fragment.view?.refreshHeader()
      }
    }
  }

  override fun onItemLongClick(parent: AdapterView<*>?,
                               view: View?,
                               position: Int,
                               id: Long): Boolean {
    val page = fragment.state
    // This always returns true, so the long click is consumed even when no entry exists at the
    // position.
    val entry = page.items.getOrNull(page.adjustIndex(position))
    if (entry != null)
      m_2.Q().showHeader(page.category.kind, entry)
    return true
  }

}
