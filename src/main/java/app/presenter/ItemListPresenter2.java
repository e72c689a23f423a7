/*
 * Presents the task entries of one category through FilterState. Whenever visible is replaced (on
 * attach and in setData), its offset map is recomputed. filterItems builds a matching list, and
 * setData installs it and toggles the view. collectRelated resolves an item's child group from the
 * source category's children. submitSelection sends the ids of the shown entries, with today's
 * date, to NavHelper.setTasksDone.
 */
package app.presenter;

import app.function.Supplier;
import filter.ListFilter;
import app.mvp.BasePresenter;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.settings.DateCache;
import app.tutorial.NavHelper;
import app.ui3.AbstractListView;
import app.collections.CollectionUtils;
import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

/*--------------------------------------------------------------------------------------------------
 * Presenter for the task entries of a category: filtering, collecting related entries and
 * submitting the visible ones.
 *-------------------------------------------------------------------------------------------------*/
public final class ItemListPresenter2
        extends BasePresenter<AbstractListView, FilterState>
        implements ListFilter {
    public static final Factory FACTORY = new Factory();

    public static final class Factory implements Supplier<Object> {
        @Override public Object get() {
            return new ItemListPresenter2();
        }
    }

    /**
     * Until real state is set, the presenter holds an empty list for CategoryEntry.ROOT.
     */
    public FilterState state = new FilterState(new ArrayList<>(), CategoryEntry.ROOT);

    /**
     * Offsets are rebuilt from the shown list on every attach, and the task model is enabled.
     */
    @Override public void onAttachView() {
        FilterState list = this.state;
        List<TaskEntry> src = list.visible;
        list.indexMap = TaskEntryList.OffsetCalculator.computeOffsets(src);
        ReminderHelper.getTaskModel().setEnabled(true);
    }

    /**
     * Ids follow visible order; an empty list still submits an empty array. The hidden flag is
     * passed through unchanged.
     */
    public void submitSelection(final boolean hidden) {
        FilterState fs = state;
        boolean h = hidden;
        ArrayList<Long> idList = new ArrayList<>(CollectionUtils.sizeOf(fs.visible));
        for (TaskEntry entry : fs.visible) {
            idList.add(Long.valueOf(entry.id));
        }
        long[] ids = ListUtils.toLongArray(idList);
        NavHelper.setTasksDone(fs.source, ids, h, DateCache.getToday());
    }

    /**
     * The query must be non-null. An empty query returns items itself, not a copy; otherwise a new
     * list holds each entry whose matches(false, query) is true.
     */
    @Override public List<TaskEntry> filterItems(final String query) {
        FilterState state = this.state;
        String s = query;
        List<TaskEntry> result;
        if (s.length() == 0) {
            result = state.items;
        } else {
            Iterable<TaskEntry> it = state.items;
            ArrayList<TaskEntry> out = new ArrayList<>();
            for (final Object element : it) {
                final TaskEntry f = (TaskEntry) element;
                boolean take = f.matches(false, s);
                if (take) out.add(f);
            }
            result = out;
        }
        return result;
    }

    /**
     * item indexes the shown list, not the source. Example: visible.get(2) has id 57,
     * indexOfId(57) finds its position in source.children, and childrenOf returns that group. When
     * check is false, the selected entry is removed from the group.
     */
    public ArrayList collectRelated(
            final int item,
            final boolean check
    ) {
        FilterState state = this.state;
        int itemIndex = item;
        final TaskEntry sel = state.visible.get(itemIndex);
        TaskEntryList list = state.source.children;
        long sortKey = sel.id;
        int position = list.indexOfId(sortKey);
        TaskEntryList list2 = state.source.children;
        ArrayList<TaskEntry> group = list2.childrenOf(position, true);
        boolean dref = check;
        if (!dref) group.remove(sel);
        ArrayList<TaskEntry> result = group;
        return result;
    }

    @Override public void setData(final Object items) {
        // Input that is not a List is ignored and leaves the state and view untouched.
        List<TaskEntry> list = items instanceof List<?> ? (List<TaskEntry>) items : null;
        if (list != null) {
            FilterState s = this.state;
            s.visible = list;
            s.indexMap = TaskEntryList.OffsetCalculator.computeOffsets(list);
            AbstractListView view = getView();
            if (view != null) view.toggle();
        }
    }

    public void refresh() {
        AbstractListView view = getView();
        if (view != null) view.toggle();
    }

    public void reloadView() {
        refresh();
    }

    /** The list menu's complete (true) and uncomplete (false): see submitSelection. */
    public void setShowDone(final boolean done) {
        submitSelection(done);
    }

    /** An item of the list changed; the list is refreshed. */
    public void onItemChanged(long id) {
        refresh();
    }

    public ArrayList<TaskEntry> getSubtree(final int item, final boolean withItem) {
        return collectRelated(item, withItem);
    }
}
