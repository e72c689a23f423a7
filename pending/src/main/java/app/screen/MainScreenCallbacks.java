package app.screen;

import app.page.PageView;

/**
 * What the main screen's presenter answers for the whole screen: closing overlays, theme and
 * color changes, and the page now shown.
 */
public interface MainScreenCallbacks {

    void closeOverlays();

    void onThemeChanged();

    PageView getCurrentPageView();

    void onColorsChanged();
}
