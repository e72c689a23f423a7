/*
 * Presents the tag list kept in EntryRegistry. refreshViews() refreshes this view and every other
 * open presenter that shows tags, then reloads all schedules. applySelection() puts a held tag
 * back into the registry at its stored position, scrolls to it and always clears the held
 * selection afterwards.
 */
package app.presenter;

import app.core.AppContext;
import app.mvp.BasePresenter;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;
import app.ui3.ProgressView;

public final class ReminderListPresenter
extends BasePresenter<ProgressView, TagListState> {

    public final static Factory FACTORY = new Factory();

    public TagListState model;

    public ReminderListPresenter() {
        final EntryRegistry tagList = EntryRegistry.instance;
        model = new TagListState();
    }

    /**
     * Static so it can be called with any instance; every presenter found in AppContext is
     * refreshed, and reloadAll runs even when none is open.
     */
    public static void refreshViews(ReminderListPresenter presenter) {
        ProgressView view = presenter.getView();
        if (view != null) {
            view.refreshList();
        }
        StatsPresenter statsPresenter = AppContext.getStatsPresenter();
        if (statsPresenter != null) {
            statsPresenter.refreshView();
        }
        DetailPresenter2 detailPresenter2 = AppContext.getDetailPresenter();
        if (detailPresenter2 != null) {
            detailPresenter2.applySelection();
        }
        DetailPresenter2 altDetailPresenter2 = AppContext.getAltDetailPresenter();
        if (altDetailPresenter2 != null) {
            altDetailPresenter2.applySelection();
        }
        SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
        if (schedulePresenter != null) {
            schedulePresenter.refreshView(3);
        }
        StatsPresenter2 statsPresenter2 = AppContext.getStatsPresenter2();
        if (statsPresenter2 != null) {
            statsPresenter2.refreshIfNeeded();
        }
        // Force to refresh schedules
        AppContext.getScheduleController().reloadAll();
    }

    /**
     * Action for attaching view.
     */
    @Override
    public final void onAttachView() {
        final ProgressView view = getView();
        if (view != null) {
            view.refreshList();
        }
    }

    /**
     * Restores the selected item at its stored position.
     */
    public final void applySelection() {
        final TagListState state = this.model;
        final NoteEntry selectedItem = state.selected;
        final Integer sortKey = state.sortKey;
        // Only a held item that also has a stored position is restored.
        if (selectedItem != null && sortKey != null) {
            final int position = sortKey.intValue();
            // Accepts 0 up to size inclusive, since inserting at size appends. With three entries,
            // a stored position of 3 adds the item at the end, while 4 skips the insert but still
            // scrolls to the item.
            if (position >= 0 && position <= EntryRegistry.size()) {
                // The id is registered in pendingIds with its title before the entry is inserted.
                EntryRegistry.pendingIds.put(selectedItem.id, selectedItem.title);
                EntryRegistry.entries.add(position, selectedItem);
            }
            final ProgressView view = this.getView();
            if (view != null) {
                view.scrollToItem(selectedItem.id);
            }
        }
        // Cleared on every call, so a second call restores nothing.
        state.selected = null;
        state.sortKey = null;
    }

    public static final class Factory
    implements kotlin.jvm.functions.Function0<Object> {

        @Override
        public final Object invoke() {
            return new ReminderListPresenter();
        }
    }

    /**
     * Attaching the view through BasePresenter triggers onAttachView, which refreshes the list.
     */
    public final void setListener(ProgressView view) {
        attachView(view);
    }

    public final void unregister(ProgressView view) {
        detachView(view);
    }

    /** The tags live in EntryRegistry; loading shows the current list in the attached view. */
    public final void loadData() {
        // reload() runs before the attached view refreshes its list.
        reload();
        final ProgressView view = getView();
        if (view != null) {
            view.refreshList();
        }
    }
}
