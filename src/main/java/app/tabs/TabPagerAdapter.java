/*
 * Pager adapter that builds one fragment per ClassTag, using the tag's type as the fragment class,
 * start as the title resource and item id, and end as the icon. attach has to run first, because
 * setupTabs, titles and findFragment depend on what it stores. Once attached, page selection and
 * scroll-state events reach pageListener when one is set.
 */
package app.tabs;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galberen.slidingtablayout.SlidingTabLayout;

import kotlin.collections.ArraysKt;

import app.res.CompatLayout;

import app.types.ClassTag;

public final class TabPagerAdapter extends FragmentPagerAdapter
    implements androidx.viewpager.widget.ViewPager.OnPageChangeListener, SlidingTabLayout.TabProvider {

    public final ClassTag[] tabs;
    public final FragmentManager fragmentManager;

    public androidx.viewpager.widget.ViewPager pager;
    public androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener;
    public Context context;
    public boolean fullTitles;
    /**
     * True while the pager is at rest; it starts true and is reset on each scroll-state change.
     */
    public boolean idle;

    public TabPagerAdapter(final ClassTag[] tabs, final FragmentManager fm) {
        super(fm);
        this.tabs = tabs;
        this.fragmentManager = fm;
        this.fullTitles = true;
        this.idle = true;
    }

    public final void setupTabs(final SlidingTabLayout tabsLayout,
        final ColorStateList iconColor, final boolean fullTitles) {
        this.fullTitles = fullTitles;
        tabsLayout.setTintList(iconColor);
        // The layout resource passed decides whether tabs render with full titles or icons only,
        // matching what showTitles reports.
        tabsLayout.setViewPager(this.pager,
            fullTitles ? CompatLayout.ac_item_toolbar_tab_titlefull : CompatLayout.ac_item_toolbar_tab_titleless);
    }

    /**
     * Sets the context that getPageTitle needs for titles and the pager that findFragment and setupTabs
     * read.
     */
    public final void attach(final androidx.viewpager.widget.ViewPager viewPager) {
        this.context = viewPager.getContext();
        this.pager = viewPager;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    // Pager callbacks
    @Override
    public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        // State 0 is ViewPager's idle state; dragging and settling clear the flag.
        idle = (state == 0);
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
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
        final ClassTag tab = (ClassTag) ArraysKt.getOrNull(tabs, position);
        // An out-of-range position yields icon 0 instead of an exception.
        return tab != null ? tab.end : 0;
    }

    @Override
    public final String getPageTitle(final int position) {
        final ClassTag tab = (ClassTag) ArraysKt.getOrNull(tabs, position);
        // The title is null until attach has supplied a context, or when the position has no tab.
        return (tab != null && context != null) ? context.getString(tab.start) : null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends Fragment> T findFragment(final int pos) {
        if (pager == null) {
            return null;
        }
        final int pagerId = pager.getId();
        final ClassTag tab = (ClassTag) ArraysKt.getOrNull(tabs, pos);
        // Rebuilds FragmentPagerAdapter's own tag, android:switcher:<pager id>:<item id>, so it
        // finds only fragments this adapter has already created. A position out of range falls
        // back to id 0.
        return (T) fragmentManager.findFragmentByTag("android:switcher:" + pagerId + ":" + (tab != null ? tab.start : 0L));
    }

    /** A new fragment of the tab's class. */
    @Override
    public final Fragment getItem(final int position) {
        // Unlike the lookups above, an out-of-range position throws here.
        final Class<?> type = tabs[position].type;
        return fragmentManager.getFragmentFactory().instantiate(type.getClassLoader(), type.getName());
    }

    /** The tab's start value, so findFragment can rebuild the tag the adapter gives it. */
    @Override
    public final long getItemId(final int position) {
        return tabs[position].start;
    }
}
