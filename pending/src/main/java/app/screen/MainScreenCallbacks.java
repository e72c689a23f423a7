package app.screen;

import app.mvp.BaseView;

/**
 * What the main screen's presenter answers for the whole screen: closing overlays, theme and
 * color changes, and the page now shown.
 */
public interface MainScreenCallbacks {

    void closeOverlays();

    void onThemeChanged();

    void onColorsChanged();

    BaseView getCurrentPageView();
}
