package app.presenter;

import app.base.ProxyBase;
import app.function.Supplier;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.settings.AppSettings;
import app.ui4.TaskListView;
import app.lang.StringUtils;

/**
 * Forwards calls to the attached TaskListView. With no view, every method does nothing or returns
 * null.
 */
public final class SchedulePresenterProxy extends ProxyBase<TaskListView> {

    public static final SchedulePresenterProxyFactory FACTORY = new SchedulePresenterProxyFactory();

    public final void showSummary(CategoryEntry category) {
        TaskListView view = this.getView();
        if (view != null) {
            view.showSummary(category);
        }
    }

    public final void showDetail(CategoryEntry category) {
        TaskListView view = this.getView();
        if (view != null) {
            view.showDetail(category);
        }
    }

    /**
     * Refreshes only when a view is attached and reports ready.
     */
    public final void refreshIfVisible() {
        if (this.isViewReady()) {
            TaskListView view = this.getView();
            if (view != null) {
                view.refresh();
            }
        }
    }

    /**
     * The click preference picks the action: 5 summary, 3 create item, 9 alternate, 4 detail. Any
     * other value shows the default.
     */
    public final void dispatchAction(CategoryEntry category) {
        int oper = ((Number) AppSettings.clickOnCatPref.getParsed()).intValue();
        switch (oper) {
            case 5:
                showSummary(category);
                break;
            case 3:
                TaskListView view = this.getView();
                if (view != null) {
                    view.createItem(category);
                }
                break;
            case 9:
                showAlternate(category);
                break;
            case 4:
                showDetail(category);
                break;
            default:
                showDefault(category);
        }
    }

    public final void setStatus(int status) {
        TaskListView view = this.getView();
        if (view != null) {
            view.setStatus(status, ModeRegistry.modeOrDefault(ModeRegistry.currentModeId()));
        }
    }

    public final Integer getSelectedId() {
        TaskListView view = this.getView();
        return view != null ? view.getSelectedId() : null;
    }

    public final String getLabel() {
        TaskListView view = this.getView();
        return view != null ? view.getLabel() : null;
    }

    /**
     * The current label is null when no view is attached.
     */
    public final boolean matchesLabel(String match) {
        return StringUtils.areEqual(match, this.getLabel());
    }

    public final void showDefault(CategoryEntry category) {
        TaskListView view = this.getView();
        if (view != null) {
            view.showDefault(category);
        }
    }

    public final void showAlternate(CategoryEntry category) {
        TaskListView view = this.getView();
        if (view != null) {
            view.showAlternate(category);
        }
    }

    public final boolean isViewReady() {
        TaskListView view = this.getView();
        return view != null && view.isReady();
    }

    public final void setLoading(boolean value) {
        TaskListView view = this.getView();
        if (view != null) {
            view.setLoading(value);
        }
    }

    public static final class SchedulePresenterProxyFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new SchedulePresenterProxy();
        }
    }

    /** Tag of the drawer's open pane, or null while the drawer is closed (see getLabel). */
    public final String getCurrentViewTag() {
        return getLabel();
    }

    /** The drawer is closed: the first state the tutorials' drawer hints start from. */
    public final boolean isFirstState() {
        return !isViewReady();
    }

    public final boolean isReady() {
        return isViewReady();
    }

    /**
     * Before a tutorial moves to another screen, the drawer is closed (animated when asked), so it
     * does not cover the screen.
     */
    public final void setTutorialMode(boolean animate) {
        final app.ui.ScreenNavigator navigator = app.core.AppContext.getNavigator();
        if (navigator != null
                && navigator.activity instanceof com.galberen.androidcore.activities.MainActivityAcore) {
            ((com.galberen.androidcore.activities.MainActivityAcore) navigator.activity)
                    .setDrawerVisible(animate);
        }
    }

    /** Whether the drawer's open pane is the one with this tag (see matchesLabel). */
    public final boolean isEnabled(String paneTag) {
        return matchesLabel(paneTag);
    }

    public final boolean hasFlag(String paneTag) {
        return matchesLabel(paneTag);
    }

    /** The id of the category selected in the drawer, or null without a view. */
    public final Integer getSelectedCategoryId() {
        return getSelectedId();
    }

    public final void refresh() {
        TaskListView view = this.getView();
        if (view != null) {
            view.refresh();
        }
    }

    /** Opens the category as a tap on it in the drawer does (see dispatchAction). */
    public final void openCategory(CategoryEntry category) {
        dispatchAction(category);
    }

    /**
     * Collapses the drawer (false) before the main screen changes; the drawer opens only through
     * its panes, so true leaves it as it is.
     */
    public final void setExpanded(boolean expanded) {
        if (!expanded) {
            setLoading(false);
        }
    }

    /** With no user modes, a floating button acts as a tap on the current category. */
    public final void handleMenuAction() {
        dispatchAction(ModeRegistry.modeOrDefault(ModeRegistry.currentModeId()));
    }

    public final void reloadItems() {
        refresh();
    }

    /** The open task list pane follows the current item's category, as a tap on it there does. */
    public final void setCurrentMode(CategoryEntry category) {
        showSummary(category);
    }
}
