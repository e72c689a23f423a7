package com.galberen.slidingtablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brariria.timeplanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The strip gets one tab per page, with the adapter's icons, and follows the pager. */
@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    static final class Pages extends PagerAdapter implements SlidingTabLayout.TabProvider {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final TextView v = new TextView(container.getContext());
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return "Page " + position;
        }

        @Override
        public boolean showTitles() {
            return false;
        }

        @Override
        public int getTabIcon(final int position) {
            return android.R.drawable.ic_menu_view;
        }
    }

    @Test
    public void tabsFollowPager() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        final LinearLayout root = new LinearLayout(activity);
        final SlidingTabLayout tabs = new SlidingTabLayout(activity);
        final ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        pager.setAdapter(new Pages());

        tabs.setViewPager(pager, 0);
        assertEquals(3, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(1).getIcon());
        assertNull(tabs.getTabAt(1).getText());
        assertEquals("Page 1", tabs.getTabAt(1).getContentDescription().toString());

        pager.setCurrentItem(2, false);
        assertEquals(2, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        tabs.scrollToTab(pager.getCurrentItem(), 0);
    }
}
