/*
 * Suggests units: UnitFilter keeps every unit from a private copy that contains the typed text,
 * ignoring case, and publishResults replaces the adapter's list with those matches.
 */
package app.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.brariria.timeplanner.R

class UnitAutocompleteAdapter(
    context: Context,
    tags: ArrayList<String>
) : ArrayAdapter<String>(context, R.layout.item_drop_down_unit_autocomplete, tags) {

    /**
     * A copy is needed because ArrayAdapter keeps the passed list itself, and clear() in
     * publishResults empties it.
     */
    private val allUnits = arrayListOf<String>().also { it.addAll(tags) }
    private val unitFilter = UnitFilter()

    override fun getFilter() = unitFilter

    inner class UnitFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            val newValues = ArrayList<String>()

            // A null constraint gives no suggestions, while an empty one matches every unit.
            constraint?.toString()?.let { line ->
                allUnits.forEach {
                    if (it.contains(line, ignoreCase = true)) {
                        newValues.add(it)
                    }
                }
            }

            filterResults.values = newValues
            filterResults.count = newValues.size

            return filterResults
        }

        override fun publishResults(constraint: CharSequence?,
                                    results: FilterResults?) {
            val valuesOrNull = results?.values

            clear()
            // Null or empty results leave the list empty.
            if (valuesOrNull != null && results.count > 0) {
                @Suppress("UNCHECKED_CAST")
                valuesOrNull as Collection<String>
                addAll(valuesOrNull)
            }

            notifyDataSetChanged()
        }
    }


}
