package com.galberen.bottombar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import bottomtabs.TabItem;
import bottomtabs.TabSelectListener;

/**
 * Bottom navigation bar built from {@link TabItem}s. Selecting a tab, by touch or by
 * {@link #selectTabAtPosition}, tells the tab select listener.
 */
public class BottomBar extends BottomNavigationView {

    private final TabItem.Config tabConfig = new TabItem.Config(this);
    private final ArrayList<TabItem> tabs = new ArrayList<>();
    private TabSelectListener tabSelectListener;

    public BottomBar(final Context context) {
        super(context);
    }

    public BottomBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItem.Config getTabConfig() {
        return tabConfig;
    }

    /** Replaces the tabs; the first one is selected. */
    public void setItems(final List<TabItem> items) {
        final Menu menu = getMenu();
        menu.clear();
        tabs.clear();
        tabs.addAll(items);
        for (final TabItem tab : items) {
            tab.bind(menu.add(Menu.NONE, tab.id, tab.index, tab.title));
        }
    }

    public TabItem getTabWithId(final int id) {
        for (final TabItem tab : tabs) {
            if (tab.id == id) return tab;
        }
        return null;
    }

    public void selectTabAtPosition(final int position, final boolean animate) {
        if (position >= 0 && position < tabs.size()) {
            setSelectedItemId(tabs.get(position).id);
        }
    }

    public int getCurrentTabId() {
        return getSelectedItemId();
    }

    public TabSelectListener getTabSelectListener() {
        return tabSelectListener;
    }

    public void setTabSelectListener(final TabSelectListener listener) {
        tabSelectListener = listener;
        setOnItemSelectedListener(listener == null ? null : new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                listener.onTabSelected(item.getItemId());
                return true;
            }
        });
        // Selecting the tab that is already selected is a reselection: it shows its screen again
        // neither from a tap nor from selectTabAtPosition.
        setOnItemReselectedListener(listener == null ? null : item -> { });
    }

    /** Shows the bar on the activity's screen again, sliding in when {@code animate}. */
    public void attach(final Activity activity, final boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            animate().translationY(0f);
        } else {
            setTranslationY(0f);
        }
    }
}
