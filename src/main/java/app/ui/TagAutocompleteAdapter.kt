/*
 * Suggests tags from a private copy of the starting list. TagFilter computes the matches and saves
 * the query in lowercase, without a leading '#', to activeQuery. publishResults then replaces the
 * adapter's list with the matches. getView stripes rows and highlights activeQuery in their text
 * once it is longer than one character.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import app.assetpack.TaskUtils
import app.format.SpanHelper
import com.brariria.timeplanner.R

class TagAutocompleteAdapter(
    context: Context,
    tags: List<String>
) : ArrayAdapter<String>(context, R.layout.item_list_tag_autocomplete, tags.toMutableList()) {

    /**
     * A separate copy is kept because publishResults clears the adapter's own list on every filter
     * pass.
     */
    private val allTags = tags.toMutableList()
    private val tagFilter = TagFilter()
    /**
     * Written by performFiltering on the Filter's worker thread and read by getView on the UI
     * thread.
     */
    private var activeQuery: String? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(position, convertView, parent)
        view.setBackgroundColor(
                if (position % 2 == 0) TaskUtils.secondaryLightColor
                else TaskUtils.ternaryLightColor
        )
        if (view is TextView) {
            activeQuery?.takeIf { it.length > 1 }?.let { query ->
                view.text = SpanHelper.highlightMatch(view.text, query)
            }
        }
        return view
    }

    override fun getFilter() = tagFilter

    inner class TagFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            val newValues = mutableListOf<String>()

            val query = constraint?.toString().orEmpty()

            val trimmed = query.trim().lowercase(java.util.Locale.getDefault())
            val hasHashPrefix = trimmed.startsWith('#')
            val searchQuery = if (hasHashPrefix) trimmed.substring(1) else trimmed
            activeQuery = searchQuery.takeIf { it.isNotEmpty() }

            // A query shorter than two characters matches tags that start with it, '#' included.
            // An empty query keeps every tag, and "#" keeps every tag that starts with '#'.
            if (trimmed.length < 2) {

                allTags.forEach { tag ->
                    if (tag.regionMatches(0, trimmed, 0, trimmed.length, ignoreCase = true)) {
                        newValues += tag
                    }
                }
            } else {

                // A longer query needs the tag's '#' prefix to agree with the query's and must
                // contain the text after it; "#wo" matches "#work" but not "work".
                allTags.forEach { tag ->
                    if (hasHashPrefix == tag.startsWith('#') &&
                        tag.contains(searchQuery, ignoreCase = true)) {
                        newValues += tag
                    }
                }
            }

            filterResults.values = newValues
            filterResults.count = newValues.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            // Null or empty results leave the list empty.
            if (results != null && results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                addAll(results.values as Collection<String>)
            }
            notifyDataSetChanged()
        }
    }
}
