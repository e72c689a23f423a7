/*
 * Feeds pages to a ViewPager2 through a PageDelegate that creates, binds and recycles view
 * holders. Page-change events are forwarded to a replaceable callback while the adapter tracks
 * whether scrolling is idle. attach sets the page count, installs the adapter and applies any page
 * requested before it.
 */
package app.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class ViewPagerRecyclerAdapter(
    val viewPager: ViewPager2,
    @JvmField
    val adapter: PageDelegate,
    var pageCallback: ViewPager2.OnPageChangeCallback?

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Integer.MIN_VALUE marks that no page is waiting to be selected.
     */
    var pendingPage: Int = Integer.MIN_VALUE

    @JvmField
    val recyclerView = viewPager.getChildAt(0) as RecyclerView

    var pageCount: Int = 0

    var isScrollIdle = true

    val pageCallbackWrapper = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            pageCallback?.onPageSelected(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            pageCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            isScrollIdle = state == ViewPager2.SCROLL_STATE_IDLE

            pageCallback?.onPageScrollStateChanged(state)
        }
    }

    override fun getItemCount(): Int {
        return pageCount
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        adapter.recycleViewHolder(holder)
    }



    fun getCurrentPage(): Int = viewPager.currentItem



    fun getCurrentViewHolder(): RecyclerView.ViewHolder? {
        // Null if no holder is currently found at the current page's position.
        return recyclerView.findViewHolderForAdapterPosition(getCurrentPage())

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        adapter.bindViewHolder(holder, position, 4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return adapter.createViewHolder(parent as RecyclerView)
    }

    fun setCurrentPage(position: Int) {
        // Before attach there is no adapter, so the page is stored and applied in attach.
        // Afterwards the pager jumps to it without animation.
        if (viewPager.adapter == null) {
            pendingPage = position
        } else {
            viewPager.setCurrentItem(position, false)
        }
    }

    fun attach(itemCount: Int) {
        // The count is set before the adapter is installed so the pager sees it at once. The
        // pending page is applied afterwards, when setCurrentPage no longer just stores it.
        this.pageCount = itemCount

        viewPager.adapter = this

        if (pendingPage != Integer.MIN_VALUE) {
            setCurrentPage(pendingPage)
            pendingPage = Integer.MIN_VALUE
        }

        viewPager.registerOnPageChangeCallback(pageCallbackWrapper)
    }

    interface PageDelegate {
        fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, page: Int, pageTypePool: Int)
        fun createViewHolder(parent: RecyclerView): RecyclerView.ViewHolder
        fun recycleViewHolder(holder: RecyclerView.ViewHolder)
    }
}
