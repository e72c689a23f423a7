/*
 * Callbacks for the main screen that close overlays, rebuild styles after theme or color changes,
 * and report which page view is in front.
 */
package app.presenter;

import java.lang.ref.Reference;
import app.assetpack.TaskUtils;
import app.mvp.ActivityHolder;
import app.core.AppContext;
import app.page.MainPageView;
import app.mvp.BaseView;
import app.page.SearchPageView;
import app.screen.MainScreenCallbacks;
import app.ui4.ThemeColorsLoader;
import app.ui4.AppConfigurator;
import app.style.StyleManager;
import app.ui3.ColorView;
import app.ui3.EntryView;
import app.ui3.SearchView2;

public final class MainScreenController extends ActivityHolder implements MainScreenCallbacks {

    @Override
    public final void closeOverlays() {
        TaskUtils.getKeyboardHelper().hideKeyboard();
        TaskUtils.getToastPresenter().dismiss();
        TaskUtils.getPopupManager().dismissAll();
    }

    @Override
    public final void onThemeChanged() {
        // A theme change resets theme, fonts, dimensions and colors before the colors and resource
        // managers from the registry reapply them. The view manager refreshes next, and the main
        // page view applies the theme last when attached. onColorsChanged follows the same order
        // for colors only.
        StyleManager styleManager = TaskUtils.getStyleManager();
        styleManager.resetTheme();
        styleManager.resetFonts();
        styleManager.resetDimens();
        styleManager.resetColors();
        ((ThemeColorsLoader) androidx.activity.m_2.m0().get("COLORS_MNG", null)).applyThemeColors();
        ((AppConfigurator) androidx.activity.m_2.m0().get("RES_MNG", null)).reload();
        TaskUtils.getViewManager().refresh();
        MainPageView view = (MainPageView) this.getView();
        if (view != null) {
            view.applyTheme();
        }
    }

    @Override
    public final BaseView getCurrentPageView() {
        // An active search view wins. Otherwise the color presenter's view is used, then the entry
        // presenter's view, and null is returned when none is attached.
        Object presenter = AppContext.getSearchPresenter().getView();
        Reference presenterRef = new java.lang.ref.WeakReference<>(AppContext.getSearchPresenter().getView());
        SearchView2 searchView;
        if (presenterRef != null) {
            searchView = (SearchView2) presenterRef.get();
        } else {
            searchView = null;
        }
        boolean searchActive = searchView != null && searchView.isSearchActive();

        BaseView result;
        if (presenter != null && searchActive) {
            result = (SearchPageView) presenter;
        } else {
            result = null;
        }

        if (result == null) {
            ActivityHolder colorPresenter = AppContext.getColorPresenter();
            if (colorPresenter != null) {
                result = (ColorView) colorPresenter.getView();
            } else {
                result = null;
            }
            if (result == null) {
                ActivityHolder entryPresenter = AppContext.getEntryPresenter();
                result = entryPresenter != null ? (EntryView) entryPresenter.getView() : null;
            }
        }

        return result;
    }

    @Override
    public final void onColorsChanged() {
        TaskUtils.getStyleManager().resetColors();
        ((ThemeColorsLoader) androidx.activity.m_2.m0().get("COLORS_MNG", null)).applyThemeColors();
        ((AppConfigurator) androidx.activity.m_2.m0().get("RES_MNG", null)).reload();
        MainPageView view = (MainPageView) this.getView();
        if (view != null) {
            view.applyColors();
        }
    }

    public final void onThemeModeChanged() {
        // A theme-mode change runs the full theme reset.
        onThemeChanged();
    }
}
