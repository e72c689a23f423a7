/*
 * Drives a side drawer that shows one content view: switchTo reuses the current view when its
 * string id matches, otherwise destroys it and builds another through createViewById, and each
 * show method then hands that view's presenter a new state built from a category and often a
 * copied entry list. The controller listens to its own drawer; on tablets it pads the main content
 * by the slid width, while on phones the settling state arms pendingAction and the next slide
 * callback compares the last two offsets in slideState. Lock, unlock and close requests branch on
 * whether the drawer is open.
 */
package app.ui4;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.widgets.CustomDrawerLayout;
import com.galberen.fam.FloatingActionsMenu;

import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.core.AppContext;
import app.drawer.ActLogInputListView;
import app.drawer.ActLogListView;
import app.drawer.AttachmentListView;
import app.drawer.CategoryDrawerBlock;
import app.drawer.DrawerListBase;
import app.drawer.NoteListDrawer;
import app.drawer.SchInputListView;
import app.drawer.SchListView;
import app.drawer.StatParamsView;
import app.drawer.TaskInputListView;
import app.drawer.TaskListView;
import app.mvp.ActivityHolder;
import app.presenter.ChannelInfo;
import app.presenter.FilterState;
import app.presenter.ItemListState;
import app.presenter.ListState;
import app.presenter.ListState2;
import app.presenter.ScheduleItemList;
import app.presenter.ViewModelState;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.EntryPair;
import app.settings.AnimationFlags;
import app.ui3.DialogView;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * View hierarchy container for drawer interaction
 */
public final class DrawerViewController extends BaseDao implements app.ui4.TaskListView, DrawerLayout.DrawerListener {

    public final MainActivity activity;
    /**
     * The drawer child whose open state defines hasTasks, and the target of lock, unlock, close
     * and every view built by createViewById.
     */
    public final LinearLayout container;
    public final CustomDrawerLayout drawerLayout;

    /**
     * The single drawer view in use; switchTo replaces it and onMenuClicked destroys and clears
     * it, so at most one view is alive at a time.
     */
    public DrawerListBase currentView;
    /**
     * Set when the drawer enters settling (state 2) and cleared by the next slide callback, so the
     * direction check in onDrawerSlide runs once per settle.
     */
    public boolean pendingAction;
    /**
     * Its editorOrValues is read as a float array: index 0 holds the previous slide offset and
     * index 1 the latest one.
     */
    public PreferenceResetter slideState;

    public DrawerViewController(final MainActivity activity, final LinearLayout content,
                                final CustomDrawerLayout drawerLayout) {
        this.activity = activity;
        this.container = content;
        this.drawerLayout = drawerLayout;

        // Created before the listener is registered, because onDrawerSlide and
        // onDrawerStateChanged read it on phones.
        slideState = new PreferenceResetter();

        drawerLayout.addDrawerListener(this);

        // A transparent scrim keeps the content undimmed on tablets, where onDrawerSlide pads the
        // content instead so it stays beside the drawer.
        if (activity.isTablet()) {
            drawerLayout.setScrimColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onMenuClicked(final View statusOwner) {
        // Any dialog held by the activity holder is dismissed first; the cast expects the holder's
        // view to be a DialogView.
        final ActivityHolder holder = AppContext.getActivityHolder();
        if (holder != null) {
            final DialogView dialog = (DialogView) holder.getView();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        TaskUtils.getToastPresenter().cancel();

        // Mode 1 is DrawerLayout's locked-closed mode, applied here to statusOwner rather than to
        // container.
        drawerLayout.setDrawerLockMode(1, statusOwner);
        // The view is destroyed and cleared, so the next switchTo builds a fresh one even for the
        // same id.
        if (currentView != null) {
            currentView.onDestroy();
            currentView = null;
        }

        // The floating menu is collapsed only while the MISC_VIEW fragment is not visible.
        if (!activity.isFragmentVisible("MISC_VIEW")) {
            final FloatingActionsMenu floatingMenu = activity.getFloatingMenu();
            if (floatingMenu != null) {
                floatingMenu.setExpanded(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only detaches the view; unlike onMenuClicked it neither destroys it nor clears
        // currentView.
        if (currentView != null) {
            currentView.onDetach();
        }
    }

    @Override
    public void onDrawerOpened(final View drawerView) {}

    @Override
    public void onDrawerClosed(final View drawerView) {}

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        if (activity.isTablet()) {
            // Padding grows with the drawer: a 300 px wide drawer at offset 0.5 gives 150 px of
            // end padding, and offset 0 removes it.
            final int preffSize = (int) (drawerView.getWidth() * slideOffset);
            final View root = activity.contentView;
            if (root != null) {
                root.setPaddingRelative(0, 0, preffSize, 0);
            }
        } else {
            // Shift the latest offset into index 0 and store the new one, so the pair always spans
            // the last two callbacks.
            final float[] slideHolder = (float[]) slideState.editorOrValues;
            slideHolder[0] = slideHolder[1];
            slideHolder[1] = slideOffset;

            // After settling begins, the first slide step's direction decides: a rise such as 0.2
            // to 0.4 while the drawer is not yet open closes the keyboard, and a fall while it is
            // still open collapses the floating menu.
            if (pendingAction) {
                if ((slideHolder[1] - slideHolder[0] > 0) && !hasTasks()) {
                    MainActivity.closeKeyboard(activity);
                } else if (hasTasks() && (((float[]) slideState.editorOrValues)[1] - ((float[]) slideState.editorOrValues)[0] < 0)) {
                    final FloatingActionsMenu floatingMenu = activity.getFloatingMenu();
                    if (floatingMenu != null) {
                        floatingMenu.setExpanded(false);
                    }
                }
                // Cleared whatever the outcome, so later slide steps of the same settle do
                // nothing.
                pendingAction = false;
            }
        }
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
        // Tablets skip this because they keep nothing in slideState.
        if (!activity.isTablet()) {
            // Dragging (state 1) is ignored; only idle and settling change anything.
            switch (newState) {
                // idle
                case 0:
                    // When idle and open, both offsets are pinned to 1 so the next settle measures
                    // its direction from fully open; when closed they are pinned to 0 and the
                    // floating menu is collapsed.
                    if (hasTasks()) {
                        ((float[]) slideState.editorOrValues)[0] = 1f;
                        ((float[]) slideState.editorOrValues)[1] = 1f;
                        MainActivity.closeKeyboard(activity);
                    } else if (!hasTasks()) {
                        ((float[]) slideState.editorOrValues)[0] = 0f;
                        ((float[]) slideState.editorOrValues)[1] = 0f;
                        final FloatingActionsMenu floatingMenu = activity.getFloatingMenu();
                        if (floatingMenu != null) {
                            floatingMenu.setExpanded(false);
                        }
                    }
                    break;
                // settling
                case 2:
                    pendingAction = true;
                    break;
            }
        }
    }

    @Override
    public boolean hasTasks() {
        // True only while the drawer holding container is open; every open-dependent branch in
        // this class goes through it.
        return drawerLayout.isDrawerOpen(container);
    }

    @Override
    public String getTitle() {
        // Null while the drawer is closed or no view exists; otherwise the current view's
        // component id.
        return hasTasks() && currentView != null ? currentView.getComponentId() : null;
    }

    @Override
    public Integer getSelectedId() {
        // Same null rule as getTitle, returning the current view's list mode instead.
        return hasTasks() && currentView != null ?
                currentView.getListMode() : null;
    }

    @Override
    public void lock() {
        // Freezes the drawer where it is: mode 2 locks it open, mode 1 locks it closed.
        if (hasTasks()) {
            drawerLayout.setDrawerLockMode(2, container);
        } else {
            drawerLayout.setDrawerLockMode(1, container);
        }
    }

    @Override
    public void unlock() {
        // Mode 0 unlocks, but only an open drawer is unlocked; a closed one keeps whatever lock
        // mode it has.
        if (hasTasks()) {
            drawerLayout.setDrawerLockMode(0, container);
        }
    }

    @Override
    public void setShowDone(final boolean showDone) {
        if (hasTasks()) {
            // Closes with animation only when showDone is false and the skipAnimation flag is off;
            // otherwise it closes without animation.
            drawerLayout.closeDrawer(container, !showDone && !AnimationFlags.skipAnimation.get());
        }
    }

    //------------------------------ Ui Callbacks ------------------------------

    @Override
    public void showEmpty() {
        // Only the current view's header is refreshed; with no view nothing happens.
        if (currentView != null) {
            currentView.refreshHeader();
        }
    }

    /**
     * Each show method follows one pattern: switch to a view id, give the view's presenter a new
     * state built from the category, show the content, then load; a null from switchTo skips all
     * of it.
     */
    @Override
    public void showTaskStatus(final CategoryEntry category) {
        final AttachmentListView view = switchTo("ATTACHMENT_INPUT_LIST_VIEW");
        if (view != null) {
            // This view's state lives on the shared app state rather than its own presenter, and
            // that app state is then reloaded.
            AppContext.getAppState().listState = new ItemListState(new ArrayList<>(), category);
            view.showContent(false);
            AppContext.getAppState().reload();
        }
    }

    @Override
    public void showTaskDelete(final CategoryEntry category) {
        final TaskInputListView view = switchTo("TASK_INPUT_LIST_VIEW");
        if (view != null) {
            view.presenter.state = new ViewModelState(category);
            view.showContent(false);
            view.presenter.reload();
        }
    }

    @Override
    public void showTaskEditor(final CategoryEntry category) {
        final SchInputListView drawerView = switchTo("ACT_SCH_INPUT_LIST_VIEW");
        if (drawerView != null) {
            // This view's state goes on the shared list presenter, and loadTags starts its load.
            AppContext.getListPresenterBase().state =
                    new ListState2(new ArrayList<ActSchEntry>(), category);
            drawerView.showContent(false);
            AppContext.getListPresenterBase().loadTags();
        }
    }

    @Override
    public void showTaskAt(final int categoryType, final CategoryEntry category) {
        final StatParamsView view = switchTo("STAT_PARAMS_VIEW");
        if (view != null) {
            // No list here: the presenter only receives a ChannelInfo pairing the category with
            // categoryType.
            view.presenter.info = new ChannelInfo(category, categoryType);
            view.showContent(false);
        }
    }

    @Override
    public void showTaskShare(final CategoryEntry category) {
        final ActLogInputListView view = switchTo("ACT_LOG_INPUT_LIST_VIEW");
        if (view != null) {
            view.presenter.state = new ScheduleItemList(new ArrayList<ActLogEntry>(), category);
            view.showContent(false);
            view.presenter.notifyDataChanged();
        }
    }

    @Override
    public void showTaskOptions(final CategoryEntry category) {
        final NoteListDrawer view = switchTo("NOTE_INPUT_LIST_VIEW");
        if (view != null) {
            view.presenter.state = new ListState(new ArrayList<>(), category);
            view.showContent(false);
            view.presenter.reload();
        }
    }

    @Override
    public void showTaskSteps(final CategoryEntry category, final List<ActSchEntry> entries) {
        final SchListView view = switchTo("ACT_SCH_LIST_VIEW");
        if (view != null) {
            // The entries are copied into a new ArrayList, so the state does not share the
            // caller's list; reload runs before the content is shown.
            view.presenter.state = new ListState2(new ArrayList<ActSchEntry>(entries), category);
            view.presenter.reload();
            view.showContent(false);
        }
    }

    @Override
    public void showTaskDetail(final CategoryEntry category) {
        final CategoryDrawerBlock view = switchTo("CAT_PARAMS_VIEW");
        if (view != null) {
            // The pair's first element is null; only the category is supplied.
            view.presenter.entry = new EntryPair(null, category);
            view.showContent(false);
            view.presenter.reloadDetail();
        }
    }

    @Override
    public void showTaskEntries(final CategoryEntry category, final List<ActLogEntry> entries) {
        final ActLogListView view = switchTo("ACT_LOG_LIST_VIEW");
        if (view != null) {
            view.presenter.state =
                    new ScheduleItemList(new ArrayList<ActLogEntry>(entries), category);
            view.presenter.reload();
            view.showContent(false);
        }
    }

    @Override
    public void showTaskGroup(final CategoryEntry category, final ArrayList entries) {
        final TaskListView view = switchTo("TASK_LIST_VIEW");
        if (view != null) {
            view.presenter.state =
                    new FilterState(new ArrayList<>(entries), category);
            view.showContent(false);
            view.presenter.reload();
        }
    }

    //------------------------------ Ui Helpers ------------------------------

    @Override
    public void refreshActiveTimer() {
        // The same dialog dismissal that opens onMenuClicked, with nothing else.
        final ActivityHolder holder = AppContext.getActivityHolder();
        if (holder != null) {
            final DialogView dialog = (DialogView) holder.getView();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DrawerListBase> T switchTo(final String componentId) {
        DrawerListBase view = currentView;
        // The snackbar is dismissed and, on phones, the keyboard closed on every switch, even when
        // the current view is reused.
        TaskUtils.getSnackPresenter().dismiss();

        if (!activity.isTablet()) {
            MainActivity.closeKeyboard(activity);
        }
        // A view is reused only when its component id equals the requested one; otherwise the old
        // view is destroyed before its replacement is created.
        if ((view == null) || !Objects.equals(view.getComponentId(), componentId)) {
            if (view != null) {
                view.onDestroy();
                currentView = null;
            }
            // An id createViewById does not know yields null, leaving currentView null and the
            // method returning null.
            view = createViewById(componentId);
            currentView = view;
        }

        // The cast is unchecked: callers rely on createViewById mapping each id to the class they
        // expect, such as TASK_LIST_VIEW to TaskListView.
        return (T) (view instanceof DrawerListBase ? view : null);
    }

    public DrawerListBase createViewById(final String componentId) {
        // Each id maps to one view class, all built on the same drawer layout and container; any
        // other id returns null.
        switch (componentId) {
            case "TASK_LIST_VIEW" :
                return new TaskListView(drawerLayout, container);

            case "CAT_PARAMS_VIEW" :
                return new CategoryDrawerBlock(drawerLayout, container);

            case "STAT_PARAMS_VIEW" :
                return new StatParamsView(drawerLayout, container);

            case "ACT_SCH_LIST_VIEW":
                return new SchListView(drawerLayout, container);

            case "ACT_SCH_INPUT_LIST_VIEW":
                return new SchInputListView(drawerLayout, container);

            case "ACT_LOG_LIST_VIEW" :
                return new ActLogListView(drawerLayout, container);

            case "ACT_LOG_INPUT_LIST_VIEW" :
                return new ActLogInputListView(drawerLayout, container);

            case "NOTE_INPUT_LIST_VIEW":
                return new NoteListDrawer(drawerLayout, container);

            case "ATTACHMENT_INPUT_LIST_VIEW" :
                return new AttachmentListView(drawerLayout, container);

            case "TASK_INPUT_LIST_VIEW": {
                return new TaskInputListView(drawerLayout, container);
            }
        }

        return null;
    }
}
