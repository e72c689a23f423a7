/*
 * Three-argument lambda singleton that turns a SearchFilter into an EmptyEntry, inserts it at a
 * given index of RefreshPresenter's filter list and scrolls to it. Without a presenter it does
 * nothing.
 */
package app.presenter;

import app.core.AppContext;
import kotlin.Unit;
import app.function.TriFunction;
import kotlin.jvm.internal.Lambda;
import app.schedule.EmptyEntry;
import app.schedule.SearchFilter;
import app.ui3.ScrollView2;

import java.util.ArrayList;

public final class ItemInserter extends Lambda implements TriFunction {
    public static final ItemInserter INSTANCE = new ItemInserter();

    public ItemInserter() {
        super(3);
    }

    @Override public Object test(final Object obj, final Object obj2, final Object item) {
        // The arguments arrive boxed: the insert index first, the sort key second, then the
        // filter.
        final int index = ((Number) obj).intValue();
        final long sortKey = ((Number) obj2).longValue();
        final SearchFilter searchFilter = (SearchFilter) item;
        final RefreshPresenter presenter = AppContext.getRefreshPresenter();
        if (presenter != null) {
            EmptyEntry emptyEntry = new EmptyEntry();
            emptyEntry.id = searchFilter.id;
            emptyEntry.title = searchFilter.title;
            emptyEntry.name = searchFilter.title2;
            // The filter's settings are kept in serialized form in notes.
            emptyEntry.notes = searchFilter.serialize();
            emptyEntry.stamp = sortKey;
            final ArrayList<EmptyEntry> filters = presenter.result.filters;
            // If the filters are not loaded yet (null), the entry is not added, but the scroll to
            // its id is still requested.
            if (filters != null) filters.add(index, emptyEntry);
            final ScrollView2 view = presenter.getView();
            if (view != null) view.scrollTo(emptyEntry.id);
        }
        return Unit.INSTANCE;
    }
}
