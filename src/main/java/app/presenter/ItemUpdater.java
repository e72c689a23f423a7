/*
 * Applies an updated ActSchEntry to every live presenter that shows it. The list presenter is
 * notified. The task edit copy is overwritten and resorted. The tag list and the summary either
 * update the entry in place and resort, or drop it when its kind no longer belongs to their
 * category. Any presenter that does not exist is skipped.
 */
package app.presenter;

import androidx.activity.m_2;
import app.core.AppContext;
import kotlin.Unit;
import app.export.ScheduleController;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.DataRecord;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;
import app.ui3.Callback;
import app.ui3.ValueListener;
import app.ui3.TaskEditView;
import app.collections.CollectionUtils;
import app.collections.CollectionSort;

import java.util.ArrayList;
import java.util.List;

public final class ItemUpdater extends Lambda implements Function1 {
    public static final ItemUpdater INSTANCE = new ItemUpdater();

    public ItemUpdater() {
        super(1);
    }

    @Override public Object invoke(final Object obj) {
        ActSchEntry entry = (ActSchEntry) obj;
        ListPresenter listPresenter = AppContext.getListPresenter();
        if (listPresenter != null) {
            listPresenter.onItemUpdated(entry);
        }
        TaskEditPresenter taskEditPresenter = AppContext.getTaskEditPresenter();
        if (taskEditPresenter != null) {
            List<ActSchEntry> loaded = taskEditPresenter.state.items;
            // Only an entry already loaded in the edit screen is updated; otherwise that screen is
            // left alone.
            ActSchEntry record = AppContext.findById(entry.id, loaded);
            ActSchEntry existing = record instanceof ActSchEntry ? (ActSchEntry) record : null;
            if (existing != null) {
                // Copying into the existing object keeps every reference to it valid; the list is
                // then resorted with the presenter's comparator.
                existing.copyFrom(entry);
                SelectionState s = taskEditPresenter.state;
                CollectionSort.sort(s.items, taskEditPresenter.comparator);
                TaskEditView view = taskEditPresenter.getView();
                if (view != null) {
                    view.notifyChanged();
                    view.refreshDisplay();
                }
            }
        }
        TagListPresenter tagListPresenter = AppContext.getTagListPresenter();
        if (tagListPresenter != null) {
            ListState2 state = tagListPresenter.state;
            ArrayList<ActSchEntry> items = state.items;
            int idx = AppContext.indexOfEntry(entry.id, items);
            // Only an index that was found and is not above m_2.d0(state.items) is acted on.
            if (idx >= 0 && idx <= m_2.d0(state.items)) {
                int catId = entry.kind;
                int tagId = state.category.id;
                // An entry whose kind still equals the tag list's category id is updated and
                // resorted in place. A filtered list rebinds; an unfiltered one toggles.
                if (catId == tagId) {
                    state.items.get(idx).copyFrom(entry);
                    ReminderHelper.getActSchModel();
                    ScheduleController.sortItems(state.items);
                    if (state.isFiltered()) {
                        ValueListener view = tagListPresenter.getView();
                        if (view != null) view.bindData(null);
                    } else {
                        ValueListener view = tagListPresenter.getView();
                        if (view != null) view.toggle();
                    }
                } else {
                    // Otherwise the entry leaves this tag list: it is removed from items, and
                    // filteredItems is rebuilt without its id.
                    state.items.remove(idx);
                    Iterable<ActSchEntry> iter = state.filteredItems;
                    ArrayList<ActSchEntry> filtered = new ArrayList<>();
                    for (Object elem : iter) {
                        ActSchEntry e = (ActSchEntry) elem;
                        boolean keep = e.id != entry.id;
                        if (keep) {
                            filtered.add((ActSchEntry) elem);
                        }
                    }
                    state.filteredItems = filtered;
                    ValueListener view = tagListPresenter.getView();
                    if (view != null) view.toggle();
                }
            }
        }
        SummaryPresenter summaryPresenter = AppContext.getSummaryPresenter();
        if (summaryPresenter != null) {
            ListState2 state = summaryPresenter.state;
            ArrayList<ActSchEntry> items = state.items;
            int idx = AppContext.indexOfEntry(entry.id, items);
            boolean found = true;
            if (idx < 0 || idx > m_2.d0(state.items)) {
                found = false;
            }
            // An entry not in the summary ends the update here; the summary is the last presenter
            // handled.
            if (!found) return Unit.INSTANCE;
            EntryList entryList = ModeRegistry.userModes;
            int queryId = state.category.id;
            int rootIdx = entryList.indexOfId(queryId);
            // The summary covers its category and every category under it, so membership is
            // checked against the ids of that subtree.
            ArrayList<CategoryEntry> entries = entryList.getSubtree(rootIdx);
            ArrayList<Integer> ids = new ArrayList<>(CollectionUtils.sizeOf(entries));
            for (final Object o : entries) {
                CategoryEntry categoryEntry = (CategoryEntry) o;
                Integer boxInt = Integer.valueOf(categoryEntry.id);
                ids.add(boxInt);
            }
            int catId = entry.kind;
            // Example: a summary for category 5 with subtree {5, 8, 9}. Kind 8 or -3 is updated in
            // place; kind 12 is removed.
            boolean removeEntry = catId != -3 && !ids.contains(catId);
            if (removeEntry) {
                state.items.remove(idx);
                Iterable<ActSchEntry> iter = state.filteredItems;
                ArrayList<ActSchEntry> filtered = new ArrayList<>();
                for (Object elem : iter) {
                    ActSchEntry e = (ActSchEntry) elem;
                    boolean keep = e.id != entry.id;
                    if (keep) {
                        filtered.add((ActSchEntry) elem);
                    }
                }
                state.filteredItems = filtered;
                Callback view = (Callback) summaryPresenter.getView();
                if (view != null) view.toggle();
            } else {
                state.items.get(idx).copyFrom(entry);
                ReminderHelper.getActSchModel();
                ScheduleController.sortItems(state.items);
                if (state.isFiltered()) {
                    Callback view = (Callback) summaryPresenter.getView();
                    if (view != null) view.bindData(null);
                } else {
                    Callback view = (Callback) summaryPresenter.getView();
                    if (view != null) view.toggle();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
