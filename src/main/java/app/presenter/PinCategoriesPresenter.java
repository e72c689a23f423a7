/*
 * Keeps a searchable list of categories in which some are checked, and passes the ids of the
 * checked ones to the clear-schedule presenter's state. filterItems only computes the matches for
 * a query and records the query as the label. The matches come back through setData, which stores
 * them as filteredEntries and redraws. Checks are kept as positions into original, so they stay
 * valid while a search narrows what is shown.
 */
package app.presenter;

import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.schedule.CategoryEntry;

import filter.ListFilter;

import java.util.ArrayList;
import java.util.List;

import view.Loadable;

/**
 * Several categories checked from a list (PIN_CATS_PRES). The checked ones go to the
 * clear-schedule choice at every change.
 */
public final class PinCategoriesPresenter extends ActivityHolder<Loadable> implements ListFilter {

    public static final Factory FACTORY = new Factory();

    /**
     * Starts with no categories and nothing checked; both lists are replaced only by assigning a
     * new State.
     */
    public State state = new State(new ArrayList<CategoryEntry>(), new ArrayList<Integer>());

    /**
     * ids are positions in original. filteredEntries is original itself until a search narrows
     * it; label is that search.
     */
    public static final class State {
        public final List<CategoryEntry> original;
        public List<CategoryEntry> filteredEntries;
        public final ArrayList<Integer> ids;
        public String label;

        public State(final List<CategoryEntry> original, final ArrayList<Integer> ids) {
            this.original = original;
            this.filteredEntries = original;
            this.ids = ids;
        }

        /** True while a search narrows the list. */
        public boolean hasChanges() {
            return label != null;
        }

        public int[] checkedIds() {
            final int[] result = new int[ids.size()];
            for (int i = 0; i < result.length; i++) {
                // Each check is a position, so checked position 2 whose category has id 17 yields
                // 17; a position past the end of original would throw.
                result[i] = original.get(ids.get(i)).id;
            }
            return result;
        }
    }

    /** Hands the checked categories to the clear-schedule choice. */
    public void update() {
        // When the lookup gives no presenter, nothing is handed over and no view is refreshed.
        final DetailPresenter clear = (DetailPresenter) AppContext.presenters().peek("CLEAR_SCH_PRES");
        if (clear != null) {
            clear.state.catIds = state.checkedIds();
            final Loadable view = clear.getView();
            if (view != null) {
                view.refreshHeader();
            }
        }
    }

    @Override
    public void refresh() {
        final Loadable view = getView();
        if (view != null) {
            view.refreshHeader();
        }
    }

    @Override
    public List<CategoryEntry> filterItems(final String query) {
        // An empty query clears the label, so hasChanges turns false and the full original list is
        // shown again.
        if (query.length() == 0) {
            state.label = null;
            return state.original;
        }
        state.label = query;
        final ArrayList<CategoryEntry> matches = new ArrayList<>();
        for (final CategoryEntry item : state.original) {
            // Only the title is lowercased; the query is compared as it is given, and a category
            // with a null title never matches.
            if (item.getTitle() != null && item.getTitle().toLowerCase().contains(query)) {
                matches.add(item);
            }
        }
        return matches;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setData(final Object data) {
        // A value that is not a List is ignored and the view is left as it was.
        if (data instanceof List) {
            state.filteredEntries = (List<CategoryEntry>) data;
            refresh();
        }
    }

    public static final class Factory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public Object invoke() {
            return new PinCategoriesPresenter();
        }
    }
}
