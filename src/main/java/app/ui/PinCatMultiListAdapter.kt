/*
 * Shows the same category rows as a multi-choice list. The selection is kept in model.state.ids as
 * indexes into state.original. A tap on a row toggles its index. When nothing is filtered,
 * selecting a row also selects the deeper rows that follow it. Each valid tap refreshes the
 * presenter's header and calls model.update(). The list is never hidden, and the highlight comes
 * from state.ids rather than from the ListView's checked state.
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
import app.format.highlightMatch
import app.presenter.PinCategoriesPresenter
import app.presenter.ReminderHelper
import app.settings.AppSettings
import com.brariria.timeplanner.R

class PinCatMultiListAdapter(
  private val model: PinCategoriesPresenter
, context: Context
, private val listView: ListView
) : BaseAdapter(), AdapterView.OnItemClickListener, Filterable {
  private val inflater = LayoutInflater.from(context)

  private val itemFilter = ItemFilter(model)

  private val iconPadding = context.resources.getDimensionPixelSize(R.dimen.dlg_drw_icb_padding)
  private val offsetPadding = context.resources.getDimensionPixelSize(R.dimen.drawer_task_offset_padding)
  private val itemHeight: Int
  private val fontSize: Int

  init {
    listView.adapter = this
    listView.onItemClickListener = this
    // Multiple choice mode is set on the list, yet row colours are drawn only from state.ids.
    listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE

    val scale =
        m_2.E(AppSettings.ctrlScalePref.get(), context.resources)
    itemHeight = context.resources.getDimensionPixelSize(R.dimen.ctrl_base_item_height) + scale
    val baseFontSize =
      context.resources.getDimensionPixelSize(R.dimen.ctrl_list_base_font_size)
    fontSize = baseFontSize + AppContext.toPixels(scale * .25f)
  }

  override fun getCount() = model.state.filteredEntries.size

  override fun getItem(position: Int) =
      model.state.filteredEntries.getOrNull(position)

  override fun getFilter() = itemFilter

  override fun getItemId(position: Int) = position.toLong()

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    var view = convertView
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
    model.state.filteredEntries.getOrNull(position)?.let { entry ->
      holder.title.text = model.state.let { s ->
        entry.title?.let { label ->
          val mask = if (s.hasChanges()) s.label else null
          if (mask != null && mask.length > 1) {
            label.highlightMatch(mask)
          } else label
        }
      }
      holder.logo.setImageDrawable(m_2.Z(entry, view.context))
      // A row is accented when its entry's index in state.original is present in state.ids.
      holder.container.setBackgroundColor(
        if (model.state.ids.contains(model.state.filteredEntries.getOrNull(position)
                ?.let { ReminderHelper.indexOfId(it.id, model.state.original) } ?: -1))
           TaskUtils.accentTransColor else
            AppContext.depthColors[entry.iconId]
      )
      // Indentation by depth applies only when hasChanges() is false; otherwise every row sits at
      // iconPadding.
      val paddingLeft: Int =
          iconPadding +
              if (model.state.hasChanges()) 0
              else entry.iconId * offsetPadding
      ViewCompat.setPaddingRelative(holder.container, paddingLeft, 0, 0, 0)
    }
    return view
  }

  override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, rowId: Long) {
    val state = model.state
    val index = state.filteredEntries.getOrNull(position)
        ?.let { ReminderHelper.indexOfId(it.id, state.original) } ?: -1
    if (index != -1) {
      if (state.ids.contains(index)) {
        // Removal is by value and touches only this index; children selected along with it stay
        // selected.
        state.ids.removeAt(state.ids.indexOf(index))
      } else {
        state.ids.add(index)
        // автовыделение всех дочеренх при выборе 1-го
        if (!model.state.hasChanges()) {
          // In this branch the tapped position is used directly as an index into state.original.
          // With depths 0, 1, 2, 0, tapping the first row also adds indexes 1 and 2, and the scan
          // stops at the next row whose depth is not deeper.
          val parentIconId = state.original[position].iconId
          var idx = position + 1
          while (idx < state.original.size && state.original[idx].iconId > parentIconId) {
            if (!state.ids.contains(idx)) {
              state.ids.add(idx)
            }
            ++idx
          }
        }
      }
      // The header is refreshed before the presenter updates, after every add or remove.
      model.view?.refreshHeader()
      model.update()
    }
  }

  class ItemHolder(
    val container: View,
    val logo: ImageView,
    val title: TextView
  )

}
