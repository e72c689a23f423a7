package com.galberen.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bottomtabs.TabItem;

/** Tabs go on the bar; selecting one by position or by touch tells the listener its id. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void selectingTabsTellsListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        final BottomBar bar = new BottomBar(activity);
        activity.setContentView(bar);
        final TabItem.Config config = bar.getTabConfig();
        final List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(activity, config, 0, 101, "One", android.R.drawable.ic_menu_add));
        tabs.add(new TabItem(activity, config, 1, 102, "Two", android.R.drawable.ic_menu_edit));
        tabs.add(new TabItem(activity, config, 2, 103, "Three", android.R.drawable.ic_menu_view));
        bar.setItems(tabs);
        final List<Integer> selected = new ArrayList<>();
        bar.setTabSelectListener(selected::add);

        assertEquals(101, bar.getCurrentTabId());
        bar.selectTabAtPosition(bar.getTabWithId(103).getIndexInTabContainer(), false);
        assertEquals(103, bar.getCurrentTabId());
        bar.getTabWithId(102).setTitle("Second");
        assertEquals("Second", bar.getMenu().findItem(102).getTitle().toString());
        final View two = bar.findViewById(102);
        two.performClick();
        assertEquals(List.of(103, 102), selected);
        assertNull(bar.getTabWithId(999));
    }
}
