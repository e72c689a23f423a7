package com.galberen.slidingtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip for a ViewPager. Each tab is inflated from the layout given to
 * {@link #setViewPager}; a pager adapter that is a {@link TabProvider} gives the tabs icons and
 * says whether they show titles.
 */
public class SlidingTabLayout extends TabLayout {

    /** Implemented by a pager adapter whose tabs have icons. */
    public interface TabProvider {
        boolean showTitles();

        int getTabIcon(int position);
    }

    private int tabLayoutRes;
    private ViewPager viewPager;

    public SlidingTabLayout(final Context context) {
        super(context);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintList(final ColorStateList colors) {
        setTabIconTint(colors);
        setTabTextColors(colors);
    }

    public void setViewPager(final ViewPager pager, final int tabLayoutRes) {
        this.tabLayoutRes = tabLayoutRes;
        viewPager = pager;
        setupWithViewPager(pager);
    }

    @Override
    public void addTab(@NonNull final Tab tab, final int position, final boolean setSelected) {
        if (tabLayoutRes != 0 && tab.getCustomView() == null) tab.setCustomView(tabLayoutRes);
        final PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter instanceof TabProvider) {
            final TabProvider provider = (TabProvider) adapter;
            final int icon = provider.getTabIcon(position);
            if (icon != 0) tab.setIcon(icon);
            if (!provider.showTitles()) {
                tab.setContentDescription(tab.getText());
                tab.setText(null);
            }
        }
        super.addTab(tab, position, setSelected);
    }

    /** Scrolls the strip so the tab at {@code tabIndex}, moved by {@code positionOffset} px, shows. */
    public void scrollToTab(final int tabIndex, final int positionOffset) {
        if (tabIndex < 0 || tabIndex >= getTabCount()) return;
        setScrollPosition(tabIndex, 0f, true);
        if (positionOffset != 0) scrollBy(positionOffset, 0);
    }
}
