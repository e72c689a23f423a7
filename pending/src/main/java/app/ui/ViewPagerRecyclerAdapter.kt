package app.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class ViewPagerRecyclerAdapter(
    val viewPager: ViewPager2,
    val adapter: PageDelegate,
    var pageCallback: ViewPager2.e_2?

) : RecyclerView.e_2<RecyclerView.b0_2>() {

    /**
     * MIN_VALUE marks that no page is waiting to be applied.
     */
    var pendingPage: Int = Integer.MIN_VALUE

    /**
     * The cast fails unless the pager's first child is a RecyclerView.
     */
    val recyclerView = viewPager.getChildAt(0) as RecyclerView

    var itemCount: Int = 0

    var isScrollIdle = true

    val pageCallbackWrapper = object : ViewPager2.e_2() {
        override fun c(position: Int) {
            pageCallback?.c(position)
        }

        override fun b(positionOffset: Float, position: Int, positionOffsetPixels: Int) {
            pageCallback?.b(positionOffset, position, positionOffsetPixels)
        }

        override fun a(state: Int) {
            // Records whether scrolling has settled before forwarding the state to pageCallback.
            isScrollIdle = state == ViewPager2.SCROLL_STATE_IDLE

            pageCallback?.a(state)
        }
    }

    override fun a(): Int {
        return itemCount
    }

    override fun f(holder: RecyclerView.b0_2) {
        adapter.recycleViewHolder(holder)
    }



    fun getCurrentPage(): Int = viewPager.currentItem



    fun getCurrentViewHolder(): RecyclerView.b0_2? {
        return recyclerView.F(getCurrentPage())

    }

    override fun d(holder: RecyclerView.b0_2, position: Int) {
        adapter.bindViewHolder(holder, position, 4)
    }

    override fun e(parent: RecyclerView, viewType: Int): RecyclerView.b0_2 {
        return adapter.createViewHolder(parent)
    }

    /**
     * Before an adapter is set, the position is kept in pendingPage and applied once attach sets
     * one.
     */
    fun setCurrentPage(position: Int) {
        if (viewPager.adapter == null) {
            pendingPage = position
        } else {
            viewPager.b(position, false)
        }
    }

    fun attach(itemCount: Int) {
        this.itemCount = itemCount

        // The adapter must be set first, or setCurrentPage would only store the pending page
        // again.
        viewPager.adapter = this

        if (pendingPage != Integer.MIN_VALUE) {
            setCurrentPage(pendingPage)
            pendingPage = Integer.MIN_VALUE
        }

        // The wrapper reads pageCallback at call time, so the callback can be replaced after
        // attach.
        viewPager.f.a.add(pageCallbackWrapper)
    }

    interface PageDelegate {
        fun bindViewHolder(viewHolder: RecyclerView.b0_2, page: Int, pageTypePool: Int)
        fun createViewHolder(parent: RecyclerView): RecyclerView.b0_2
        fun recycleViewHolder(holder: RecyclerView.b0_2)
    }
}
