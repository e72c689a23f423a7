/*
 * Callbacks for asking whether scrolling is allowed and for tab attach, detach and change events.
 */
package app.tabs;

public interface TabScrollListener {

    boolean canScroll();

    void onTabsAttached();

    void onTabsDetached();

    void onTabsChanged();
}
