package app.screen;

import app.mvp.BaseView;

/**
 * What the main screen asks of its presenter: closing overlays, theme and color changes, and the
 * page that is showing now.
 */
public interface MainScreenCallbacks {

    void closeOverlays();

    void onThemeChanged();

    void onColorsChanged();

    BaseView getCurrentPageView();
}
