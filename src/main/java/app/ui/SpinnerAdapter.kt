/*
 * Backs a spinner with parallel arrays of titles and icons. Each position is shown as a
 * CacheTextView with its title and a start icon, using one layout for the closed spinner and
 * another for the drop-down.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brariria.timeplanner.R
import com.galberen.androidcore.widgets.CacheTextView

class SpinnerAdapter(
    context: Context,
    val titles: Array<String>,
    val icons: Array<Drawable>,
    val itemLayoutRes: Int,
    val dropDownLayoutRes: Int
) : BaseAdapter() {

    /**
     * Uses the default fragment spinner and drop-down layouts.
     */
    constructor(context: Context, strings: Array<String>, icons: Array<Drawable>
    ) : this(context, strings, icons, R.layout.item_spinner_frag, R.layout.item_drop_down_frag
    )



    init {
        // Checked at construction, so a mismatch fails before any view is built.
        if (titles.size != icons.size) throw RuntimeException("Strings and icons should have same size!")
    }

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = titles.size

    /**
     * Out-of-range positions yield an empty string rather than throwing.
     */
    override fun getItem(position: Int): Any = (titles.getOrNull(position) as String?) ?: ""

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup
    ): View {
        // A recycled view is reused only if it is a CacheTextView. Otherwise the layout is
        // inflated, and its root must be a CacheTextView or the cast throws.
        val textView = ((convertView as? CacheTextView)
            ?: inflater.inflate(dropDownLayoutRes, parent, false) as CacheTextView)
                .apply {
                    text = (titles.getOrNull(position) as String?) ?: ""
                    setCompoundStartDrawable(
                        icons.getOrNull(position) as Drawable?
                    )
                }
        return textView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val textView = ((convertView as? CacheTextView)
            ?: inflater.inflate(itemLayoutRes, parent, false) as CacheTextView)
                .apply {
                    text = (titles.getOrNull(position) as String?) ?: ""
                    setCompoundStartDrawable(
                        icons.getOrNull(position) as Drawable?
                    )
                }
        return textView
    }
}
