package app.tabs;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.fragment.app.g0;
import androidx.fragment.app.l0_2;
import androidx.fragment.app.o_2;

import com.galberen.slidingtablayout.SlidingTabLayout;

import q6.c_2;

import app.res.f_2;

import app.types.ClassTag;

/**
 * Adapter over a fixed tab array. It forwards page selection and scroll-state events to the
 * optional pageListener.
 */
public final class TabPagerAdapter extends l0_2
    implements n1.b_2.h_2, SlidingTabLayout.TabProvider {

    public final ClassTag[] tabs;
    public final g0 fragmentManager;

    public n1.b_2 pager;
    public n1.b_2.h_2 pageListener;
    public Context context;
    public boolean fullTitles;
    public boolean idle;

    public TabPagerAdapter(final ClassTag[] tabs, final g0 fm) {
        super(fm);
        this.tabs = tabs;
        this.fragmentManager = fm;
        this.fullTitles = true;
        this.idle = true;
    }

    /**
     * Hands this.pager to the layout, which is null until attach has run.
     */
    public final void setupTabs(final SlidingTabLayout tabsLayout,
        final ColorStateList iconColor, final boolean fullTitles) {
        this.fullTitles = fullTitles;
        tabsLayout.setTintList(iconColor);
        tabsLayout.setViewPager(this.pager,
            fullTitles ? f_2.ac_item_toolbar_tab_titlefull : f_2.ac_item_toolbar_tab_titleless);
    }

    /**
     * Sets the context that getPageTitle needs for titles and the pager that findFragment and setupTabs
     * read.
     */
    public final void attach(final n1.b_2 viewPager) {
        this.context = viewPager.getContext();
        this.pager = viewPager;
        viewPager.setAdapter(this);
        viewPager.b(this);
    }

    // Pager callbacks
    @Override
    public final void gb(final float offset, final int position, final int offsetPixels) {
    }

    @Override
    public final void E3(final int position) {
        if (pageListener != null) {
            pageListener.E3(position);
        }
    }

    @Override
    public final void H2(final int state) {
        // Only state 0 counts as idle. Any other state clears the flag.
        idle = (state == 0);
        if (pageListener != null) {
            pageListener.H2(state);
        }
    }

    @Override
    public final int getCount() {
        return tabs.length;
    }

    @Override
    public final boolean showTitles() {
        return fullTitles;
    }

    @Override
    public final int getTabIcon(final int position) {
        final ClassTag tab = (ClassTag) c_2.c0(position, tabs);
        // A missing tab yields 0 instead of throwing.
        return tab != null ? tab.end : 0;
    }

    @Override
    public final String getPageTitle(final int position) {
        final ClassTag tab = (ClassTag) c_2.c0(position, tabs);
        // Null until attach has set the context, or when no tab exists at position.
        return (tab != null && context != null) ? context.getString(tab.start) : null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends o_2> T findFragment(final int pos) {
        // No pager before attach, so there is no id to build the tag from.
        if (pager == null) {
            return null;
        }
        final int pagerId = pager.getId();
        final ClassTag tab = (ClassTag) c_2.c0(pos, tabs);
        // Tag is "android:switcher:<pagerId>:<tab.start>". For example, pager id 7 and start 42
        // give "android:switcher:7:42". A missing tab uses 0.
        return (T) fragmentManager.D("android:switcher:" + pagerId + ":" + (tab != null ? tab.start : 0L));
    }
}
