/*
 * Shows a filterable list of category entries and passes a tap on to whichever screen opened the
 * picker. The constructor binds the adapter and click listener to the given ListView. Rows are
 * read from model.selection.filteredEntries. A click maps the tapped filtered row back to its
 * index in model.selection.entries and stores that as selection.position. It then branches on
 * selection.mode to push the pick into a presenter or dialog found through AppContext or a keyed
 * lookup. Row height and font size grow with a scale taken from AppSettings.ctrlScalePref.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.m_2
import androidx.core.view.ViewCompat
import app.assetpack.TaskUtils
import app.core.AppContext
import app.export.ActManager
import app.export.ActivityLoadTask
import app.export.CacheRefreshTask
import app.export.DeleteRepeatTask
import app.export.TimerStore
import app.export.PendingEntryBatcher
import app.export.RecordUpdateTask
import app.format.highlightMatch
import app.presenter.EntryPresenter
import app.presenter.CategoryPresenter
import app.presenter.SummaryPresenter2
import app.presenter.ReminderHelper
import app.presenter.StatParamsPresenter
import app.presenter.ListPresenter2
import app.schedule.ModeRegistry
import app.schedule.IdMultiMap
import app.schedule.EventIdSet
import app.schedule.SlotScheduler
import app.settings.AppSettings
import app.settings.SettingsKeys
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.dialogs.ExportActsDialog
import com.brariria.timeplanner.view.dialogs.ExportNotesDialog
import com.brariria.timeplanner.view.dialogs.ExportTasksDialog
import kotlin.math.min

class PinCatListAdapter(
  private val model: CategoryPresenter
, context: Context
, private val listView: ListView
) : BaseAdapter(), AdapterView.OnItemClickListener, Filterable {
  private val inflater = LayoutInflater.from(context)

  private val itemFilter = ItemFilter(model)

  private val iconPadding = context.resources.getDimensionPixelSize(R.dimen.dlg_drw_icb_padding)
  /**
   * Rows start at iconPadding and, while the list is unfiltered, indent by offsetPadding once per
   * depth level held in iconId.
   */
  private val offsetPadding = context.resources.getDimensionPixelSize(R.dimen.drawer_task_offset_padding)
  private val itemHeight: Int
  private val fontSize: Int

  init {
    // Wiring happens in the constructor, so building the adapter is all it takes to make the list
    // show and react.
    listView.adapter = this
    listView.onItemClickListener = this

    val scale =
        m_2.E(AppSettings.ctrlScalePref.get(), context.resources)
    // The row height adds the scale in full, while the font adds only a quarter of it, converted
    // through AppContext.toPixels.
    itemHeight = context.resources.getDimensionPixelSize(R.dimen.ctrl_base_item_height) + scale
    val baseFontSize =
      context.resources.getDimensionPixelSize(R.dimen.ctrl_list_base_font_size)
    fontSize = baseFontSize + AppContext.toPixels(scale * .25f)
  }

  /**
   * Count and items always come from the filtered list; getItem gives null instead of throwing for
   * a position past its end.
   */
  override fun getCount() = model.selection.filteredEntries.size

  override fun getItem(position: Int) =
      model.selection.filteredEntries.getOrNull(position)

  override fun getFilter() = itemFilter

  /**
   * The row position serves as the id, so ids are not stable when the filter changes which entries
   * are shown.
   */
  override fun getItemId(position: Int) = position.toLong()

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    var view = convertView
    // A new row is inflated only when there is no recycled view; font size, height and the holder
    // tag are set just then, and recycled rows reuse the tag as it is.
    val holder = if (view == null) {
      view = inflater.inflate(R.layout.item_list_pin_cat, parent, false)
      ItemHolder(
          view.findViewById(R.id.cat_item_container),
          view.findViewById(R.id.cat_logo_img),
          view.findViewById<TextView>(R.id.cat_title).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
          }
      ).also {
        view.tag = it
        val params = view.layoutParams
        params.height = itemHeight
        view.layoutParams = params
      }
    } else {
      view.tag as ItemHolder
    }
    // If the position is past the filtered list, the recycled view comes back without being
    // rebound.
    model.selection.filteredEntries.getOrNull(position)?.let { entry ->
      holder.title.text = model.selection.let { s ->
        entry.title?.let { label ->
          val mask = s.label
          // The match is highlighted only while the filter hides at least one entry and the mask
          // has two or more characters; with the mask "a" the plain title is shown. A null title
          // leaves null text.
          if (s.entries.size != s.filteredEntries.size
              && mask != null && mask.length > 1)
            label.highlightMatch(mask)
          else label
        }
      }
      holder.logo.setImageDrawable(m_2.Z(entry, view.context))
      // A row gets the accent colour when its entry's index in the full list equals
      // selection.position; otherwise iconId picks from depthColors, so iconId must be a valid
      // index there.
      holder.container.setBackgroundColor(
        if (model.selection.position == (model.selection.filteredEntries
                .getOrNull(position)?.let { ReminderHelper.indexOfId(it.id, model.selection.entries) } ?: -1))
          TaskUtils.accentTransColor else
            AppContext.depthColors[entry.iconId]
      )
      // With no filter applied, an entry with iconId 2 gets iconPadding + 2 × offsetPadding;
      // filtered results all sit flat at iconPadding.
      val paddingLeft: Int =
        iconPadding +
          if (model.selection.entries.size != model.selection.filteredEntries.size) 0
          else entry.iconId * offsetPadding
      ViewCompat.setPaddingRelative(holder.container, paddingLeft, 0, 0, 0)
      // Alpha and skew change together and both are reset in the else branch, so a recycled row
      // never keeps the archived look. The alpha check skips work when the row is already in the
      // right state.
      if (entry.isArchived) {
        if (holder.container.alpha != 0.7f) {
          holder.container.alpha = 0.7f
          holder.title.paint.textSkewX = -0.25f
        }
      } else if (holder.container.alpha != 1f) {
          holder.container.alpha = 1f
          holder.title.paint.textSkewX = 0f
          }
    }
    return view
  }

  /**
   * If the position is past the filtered list, or the id is missing from entries, the index is -1:
   * nothing changes and the picker stays open.
   */
  override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, rowId: Long) {
    val selection = model.selection
    val index = selection.filteredEntries.getOrNull(position)
        ?.let { ReminderHelper.indexOfId(it.id, selection.entries) } ?: -1
    if (index != -1) {
      // The position is stored before the branch, so every mode reads the new pick through s,
      // which is the same object as selection.
      val s = model.selection.apply { this.position = index }
      when (s.mode) {

        0 -> {
          AppContext.editorPresenter()?.let { pres ->
            pres.state.position = s.currentValue
            pres.view?.updateAll()
          }
        }

        // The change is applied only if the pick differs from state.end.kind. A real change also
        // empties state.days before the views redraw, and picking the same category again does
        // nothing.
        4 -> {
          AppContext.scheduleInputPresenter()?.apply {
            val categoryId = s.currentValue
            val filter = state.end
            if (filter.kind != categoryId) {
              filter.kind = categoryId
              view?.onParentChanged()

              state.days = longArrayOf()
              view?.run {
                refresh()
                refreshTasks()
              }
            }
          }
        }

        // As in mode 4, the form is touched only when the chosen value differs from the edited
        // kind.
        9 -> {
          AppContext.actLogInputPresenter()?.let { pres ->
            val categoryId = s.currentValue
            val filter = pres.model.edited
            if (filter.kind != categoryId) {
              filter.kind = categoryId
              pres.view?.refresh() // what was typed stays when the form is drawn again
              pres.view?.refreshHeader()
            }
          }
        }

        // Unlike modes 4 and 9, this runs even when the value is unchanged, and it always empties
        // state.items before the four view calls.
        5 -> {
          AppContext.taskEditPresenter()?.let { pres ->
            val categoryId = s.currentValue
            pres.state.filtered.day = categoryId
            pres.state.items.clear()
            pres.view?.run {
              update()
              reloadData()
              bindFields()
              applyStyle()
            }
          }
        }

        3 -> {
          AppContext.getNotePresenter()?.apply {
            val categoryId = s.currentValue
            val current = state.endStep
            var needUpdate = false
            // Nothing happens when there is no endStep or its categoryId already matches;
            // otherwise the view is told and edit mode is switched off.
            if (current != null && categoryId != current.categoryId) {
              current.categoryId = categoryId
              needUpdate = true
            }
            if (needUpdate) {
              view?.onCategoryChanged()
              switchEditMode(false)
            }
          }
        }

        10 -> {
          // With subMode 0 the pick goes to the stats parameters presenter found by key. With
          // subMode 1 it is saved to SettingsKeys.statCatId and the stats reload. Any other
          // subMode does nothing.
          when (s.subMode) {
            0 -> {
              (m_2.o0().get("STAT_PARAMS_PRES", null) as StatParamsPresenter?)?.let { pres ->
                pres.info.track = ModeRegistry.modeOf(s.currentValue)
                pres.view?.updateParentField()
              }
            }
            1 -> {
              SettingsKeys.statCatId.set(s.currentValue)
              AppContext.statsPresenter2()?.reloadData()
            }
          }
        }

        11 -> {
          AppContext.getDownloadPresenter()?.let { pres ->
            val categoryId = s.currentValue
            val item = pres.state.entry.entry
            val itemRepo = ReminderHelper.getTimerModel()
            val itemId = item.id
            val category = ModeRegistry.modeOf(categoryId)
            val storedItem = itemRepo.getTimerState(itemId)
            // The category is written to both the item and its stored timer state only if a stored
            // state exists. The list, header and scheduled refresh run either way, and the detail
            // view reloads only for a done item while it is shown.
            if (storedItem != null) {
              item.category = category
              storedItem.category = category
              TimerStore.getTimerRepo().setDuration(categoryId, itemId)
            }
            AppContext.itemListPresenter()?.onItemChanged(item.id)
            pres.view?.refreshHeader()
            if (item.isDone) {
              AppContext.itemDetailPresenter()?.let { detail ->
                if (detail.isShown) {
                  detail.reloadDetail()
                }
              }
            }
            ReminderHelper.scheduleRefresh()
          }
        }

        33 -> {
          // moves the branch of the source category under the selected parent
          val ml = ReminderHelper.getCatModel()
          val sourceId = s.sourceId
          val targetId = s.currentValue
          val sourceCats = ModeRegistry.systemModes
          val sourceIndex = sourceCats.indexOfId(sourceId)
          ml.schedule(sourceIndex, sourceCats)
          // The subtree is taken out of systemModes; the returned list starts with the branch
          // root, followed by its descendants.
          val childCats = sourceCats.removeSubtree(sourceIndex)
          val allCats = ModeRegistry.userModes
          val newCatEntry = allCats.findById(targetId)
          if (childCats.isNotEmpty()) {
            val oldParentIconId = childCats[0].iconId
            var newParIdx: Int
            if (newCatEntry != null) {
              newParIdx = allCats.indexOfId(targetId)
              // The root goes one level below the target, capped at 3, and descendants keep their
              // offset from it, also capped. With the old root at 1, a child at 2 and the target
              // at 0, the root becomes 1 and the child 2; with the target at 2, both become 3.
              childCats[0].iconId = min(newCatEntry.iconId + 1, 3)
              for (i in 1..childCats.lastIndex) {
                val el = childCats.getOrNull(i)
                el?.let {
                  el.iconId = min(el.iconId - oldParentIconId + childCats[0].iconId, 3)
                }
              }
              allCats.markCollapsed(newParIdx)
              val size = allCats.countChildren(newParIdx)
              // The insert point lies after the target and all its children: target index +
              // countChildren + 1. Without a target the branch is appended at the end.
              newParIdx += size + 1
            } else newParIdx = allCats.size()
            allCats.entries.addAll(newParIdx, childCats)

            allCats.updateDepths(allCats.indexOfId(childCats[0].id), childCats[0])
          }

          ModeRegistry.userModes.let { cats -> ml.schedule(cats.indexOfId(sourceId), cats) }
          // Each moved entry is un-archived, marked active and has its tasks posted. An empty
          // childCats skips the loop but still runs the reporter and refresh calls.
          for (i in childCats.lastIndex downTo 0) {
            val e = childCats[i]
            val eid = e.id

            e.archiveFlag = 0L
            ActManager.setCategoryActive(eid, true)

            val recModel = ReminderHelper.getRecExclModel()
            m_2.P().post(RecordUpdateTask(recModel, e))

            for (b in SlotScheduler.activeBlocks.valueIterator()) {
              // Only blocks of this category that are active today leave indexedBlocks, along with
              // their event ids from EventIdSet.
              if (b.kind == eid && b.isActiveToday) {
                SlotScheduler.indexedBlocks.remove(b.id, b)
                EventIdSet.INSTANCE.removeAll(IdMultiMap.getOrEmpty(b.id).toList())
              }
            }
            val actLogModel = ReminderHelper.getActLogModel()
            val actLog = AppContext.taskQueue()
            actLog.post(ActivityLoadTask(actLogModel, eid))

            m_2.P().post(DeleteRepeatTask(ReminderHelper.getTaskModel(), e))
          }
          // The reporter receives the whole moved list once, after every entry has been handled.
          PendingEntryBatcher.getCatReporter().replaceEntries(0L, childCats)
          m_2.P().post(CacheRefreshTask())
          AppContext.detailPresenter2()?.refreshView()
          AppContext.getArchivePresenter()?.refreshView()
        }

        12 -> {
          // The drawer's list picker: the picked category's tasks open in the drawer.
          AppContext.getMainPresenter().showSummary(ModeRegistry.modeOf(s.currentValue))
        }

        83 -> {
          // Modes 83–86 store selection.position, the index in the full list, rather than
          // currentValue. The non-null casts require the keyed presenter to be registered.
          val pres = m_2.o0().get("TASKS_EXPORT_PRES", null) as ListPresenter2
          pres.state.kind = s.position
          pres.view?.update()
        }

        84 -> {
          val pres = m_2.o0().get("NOTES_EXPORT_PRES", null) as SummaryPresenter2
          pres.state.offset = s.position
          pres.view?.update()
        }

        85 -> {
          val pres = AppContext.exportPresenter()
          pres.state.viewMode = s.position
          pres.view?.update()
        }

        86 -> {
          val pres = m_2.o0().get("ATTACHMENTS_EXPORT_PRES", null) as EntryPresenter
          pres.state.selectedIndex = s.position
          pres.view?.update()
        }

        // The export dialogs' category fields: the shown dialog takes the pick.
        307, 308, 309 -> when (val d = AppContext.getNavigator().fragmentTx.findFragmentByTag(
            arrayOf("TASKS_EXPORT_VIEW", "NOTES_EXPORT_VIEW", "ACTS_EXPORT_VIEW")[s.mode - 307])) {
          is ExportTasksDialog -> d.showChecked(s.position)
          is ExportNotesDialog -> d.showChecked(s.position)
          is ExportActsDialog -> d.showChecked(s.position)
        }
      }
      // The picker closes after every mode, but only for a valid click.
      model.view?.hide()
    }
  }

  /**
   * Caches the row's three child views in the view tag, so binding skips findViewById on recycled
   * rows.
   */
  class ItemHolder(
    val container: View,
    val logo: ImageView,
    val title: TextView
  )

}
