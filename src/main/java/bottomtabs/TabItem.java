package bottomtabs;

import android.content.Context;
import android.view.MenuItem;

import com.galberen.bottombar.BottomBar;
import com.google.android.material.badge.BadgeDrawable;

/**
 * One tab of a {@link BottomBar}: an id, a title and an icon at a fixed index. Changes made after
 * the tab is on a bar show at once.
 */
public class TabItem {

    /** Look shared by the tabs of one bar. */
    public static final class Config {
        public final BottomBar bar;

        public Config(final BottomBar bar) {
            this.bar = bar;
        }
    }

    public final Context context;
    public final Config config;
    public final int index;
    public final int id;
    public String title;
    public int iconResId;
    private Integer badgeFontColor;
    private Integer badgeBackgroundColor;
    private MenuItem item;

    public TabItem(final Context context, final Config config, final int index, final int id,
                   final String title, final int iconResId) {
        this.context = context;
        this.config = config;
        this.index = index;
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getIndexInTabContainer() {
        return index;
    }

    public void setTitle(final String title) {
        this.title = title;
        if (item != null) item.setTitle(title);
    }

    public void setIconResId(final int iconResId) {
        this.iconResId = iconResId;
        if (item != null) item.setIcon(iconResId);
    }

    public void setBadgeFontColor(final int color) {
        badgeFontColor = color;
        applyBadge();
    }

    public void setBadgeBackgroundColor(final int color) {
        badgeBackgroundColor = color;
        applyBadge();
    }

    /** Puts this tab on its bar as {@code menuItem}. */
    public void bind(final MenuItem menuItem) {
        item = menuItem;
        item.setTitle(title);
        item.setIcon(iconResId);
        applyBadge();
    }

    private void applyBadge() {
        if (item == null || (badgeFontColor == null && badgeBackgroundColor == null)) return;
        final BadgeDrawable badge = config.bar.getOrCreateBadge(id);
        if (badgeFontColor != null) badge.setBadgeTextColor(badgeFontColor);
        if (badgeBackgroundColor != null) badge.setBackgroundColor(badgeBackgroundColor);
    }
}
