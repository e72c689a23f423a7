/*
 * Presents a list of category entries with text filtering and a remembered selection, kept in a
 * SelectionCursor. filterItems narrows the cursor's entries by a query and records that query as
 * the cursor's label, and setData stores a list handed back as the filtered entries. refresh and
 * setData both redraw the attached view's header, and refresh also moves the view's selection to
 * the cursor's position when one is set. Each view call is skipped while no view is attached, and
 * Factory builds a fresh instance on each call.
 */
package app.presenter;

import app.function.Supplier;
import app.schedule.CategoryEntry;
import app.ui3.OptionView;
import filter.ListFilter;
import kotlin.collections.EmptyList;
import app.mvp.BasePresenter;
import app.text.StringSearch;
import view.Loadable;
import java.util.ArrayList;
import java.util.List;

public final class CategoryPresenter extends BasePresenter<OptionView, SelectionCursor>
        implements ListFilter {
    public SelectionCursor selection;

    public static final Factory FACTORY = new Factory();

    public CategoryPresenter() {
        // Starts with no entries and -1 in every index slot; refresh treats a position of -1 as no
        // selection.
        this.selection = new SelectionCursor(EmptyList.INSTANCE, -1, -1, -1, -1);
    }

    // ListFilter interface

    @Override
    public final void refresh() {
        SelectionCursor cur = this.selection;
        int index = cur.position;
        // -1 means nothing is selected, so the view's selection is left as it is; the header is
        // redrawn either way.
        if (index != -1) {
            OptionView view1 = this.getView();
            if (view1 != null) {
                view1.setSelection(index);
            }
        }

        Loadable view2 = this.getView();
        if (view2 != null) {
            view2.refreshHeader();
        }
    }

    @Override
    public final List<CategoryEntry> filterItems(String query) {
        boolean isEmpty = query.length() == 0;

        SelectionCursor cur = this.selection;
        List<CategoryEntry> result;
        // An empty query clears the label and hands back the full entry list itself, not a copy.
        if (isEmpty) {
            cur.label = null;
            result = cur.entries;
        } else {
            cur.label = query;
            ArrayList<CategoryEntry> matches = new ArrayList<>();
            Iterable<CategoryEntry> entries = cur.entries;
            for (CategoryEntry item : entries) {
                String name = item.getTitle();
                // Only the title is lowercased before the search; the query is passed to
                // StringSearch.contains as given.
                String lower = name.toLowerCase();

                boolean isPartial = false;
                if (StringSearch.contains(lower, query, isPartial)) {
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
        // Anything that is not a List, including null, is ignored and leaves both the state and
        // the view untouched.
        List<CategoryEntry> items = (data instanceof List) ? (List<CategoryEntry>) data : null;
        if (items == null) return;

        SelectionCursor cur = this.selection;
        cur.filteredEntries = items;
        Loadable view = this.getView();
        if (view != null) {
            view.refreshHeader();
        }
    }

    // Factory

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new CategoryPresenter();
        }
    }

    /** A category's note changed (the note form): the shown categories are drawn again. */
    public final void onCategoryChanged(int categoryId) {
        refresh();
    }
}
