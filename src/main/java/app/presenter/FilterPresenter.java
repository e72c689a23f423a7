/*
 * Presents a filterable list of task entries held in a WeekPageState. filterItems searches the
 * state's index items by lowercased title, and setData stores a filtered list back into the state.
 * refresh scrolls the attached view to the topmost shown row among the selected ids before
 * redrawing its header. Each view call is skipped while no view is attached.
 */
package app.presenter;

import app.function.Supplier;
import app.schedule.ActSchEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.ui3.FilterOptionView;
import filter.ListFilter;
import kotlin.collections.EmptyList;
import app.mvp.BasePresenter;
import app.text.StringSearch;
import view.Loadable;
import java.util.ArrayList;
import java.util.List;

public final class FilterPresenter extends BasePresenter<FilterOptionView, WeekPageState>
        implements ListFilter {
    public WeekPageState state;

    public static final Factory FACTORY = new Factory();

    public FilterPresenter() {
        // Starts with an empty entry, -1 as its id, no ids and empty lists, so the first refresh
        // only redraws the header.
        this.state = new WeekPageState(
                new ActSchEntry(),
                -1L,
                new long[0],
                new ArrayList<Long>(),
                new TaskEntryList(),
                EmptyList.INSTANCE);
    }

    // ListFilter interface

    @Override
    public final void refresh() {
        WeekPageState cur = this.state;
        boolean empty = cur.ids.isEmpty();
        if (!empty) {
            FilterOptionView view = this.getView();
            if (view != null) {
                WeekPageState s = this.state;
                // Tracks the smallest non-negative row; Integer.MAX_VALUE means no row has been
                // found yet.
                int min = Integer.MAX_VALUE;
                for (Long id : s.ids) {
                    long itemId = id;
                    TaskEntryList index = s.index;
                    int idx = index.indexOfId(itemId);
                    // Maps the id's position in the index to the row the list actually shows.
                    idx = index.visibleRowOf(idx);
                    boolean isPartial = s.isPartial();
                    // In partial mode a row at or past getCount() moves down one more: with
                    // getCount() 5, row 5 becomes 6 while row 4 stays 4.
                    if (isPartial && idx >= s.getCount()) {
                        idx++;
                    }
                    // Negative rows are skipped, so with rows 6, -1 and 2 the selection goes to 2.
                    if (idx >= 0 && idx < min) {
                        min = idx;
                    }
                }

                // When no id had a non-negative row, the selection is left unchanged.
                if (min != Integer.MAX_VALUE) {
                    view.setSelection(min);
                }
            }
        }

        Loadable header = this.getView();
        if (header != null) {
            header.refreshHeader();
        }
    }

    @Override
    public final List<TaskEntry> filterItems(String query) {
        WeekPageState cur = this.state;

        boolean isEmpty = query.length() == 0;

        List<TaskEntry> snapshot = cur.index.items;
        List<TaskEntry> result;
        if (isEmpty) {
            // An empty query returns the index's own list, not a copy.
            result = snapshot;
        } else {
            ArrayList<TaskEntry> matches = new ArrayList<>();
            for (TaskEntry item : snapshot) {
                String name = item.getTitle();
                String lower = name.toLowerCase();
                if (StringSearch.contains(lower, query, false)) {
                    matches.add(item);
                }
            }
            result = matches;
        }

        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void setData(Object data) {
        // Non-list data, including null, is ignored.
        List<TaskEntry> items = (data instanceof List) ? (List<TaskEntry>) data : null;
        if (items == null) return;

        WeekPageState cur = this.state;
        cur.items = items;
        Loadable header = this.getView();
        if (header != null) {
            header.refreshHeader();
        }
    }

    // Factory

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new FilterPresenter();
        }
    }
}
