/*
 * Base presenter for a list of activity log entries kept in one state object that other code also
 * reads. filterItems picks matching entries from the state's items. select marks one entry as
 * selected and takes it out of the visible list. setData replaces the visible list. After changing
 * state, both select and setData ask the attached view, if there is one, to toggle; subclasses
 * supply refresh.
 */
package app.presenter;

import androidx.activity.m_2;
import app.mvp.BasePresenter;
import filter.ListFilter;
import app.schedule.ActLogEntry;
import app.schedule.CategoryEntry;
import app.ui3.DateChangeListener;
import app.collections.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import view.DataView;
import view.Toggleable;

public abstract class FilterableList<V extends DateChangeListener & Toggleable & DataView> extends BasePresenter<V, ScheduleItemList> implements ListFilter {

    /**
     * SelectionResolver reads state.selected straight from this field. It starts with an empty
     * item list under CategoryEntry.ROOT, so it is non-null from construction.
     */
    public ScheduleItemList state = new ScheduleItemList(new ArrayList(), CategoryEntry.ROOT);

    public FilterableList() {
    }

    @Override
    public final List<ActLogEntry> filterItems(String str) {
        ScheduleItemList currentState = this.state;
        // str must not be null, because length() is called on it. An empty query returns the
        // state's own items list rather than a copy, so a caller who changes the result changes
        // the state.
        boolean emptyQuery = str.length() == 0;
        ArrayList result = emptyQuery ? currentState.items : new ArrayList();
        if (!emptyQuery) {
            Iterable source = currentState.items;
            Iterator it = source.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                ActLogEntry entry = (ActLogEntry) element;
                if (entry.matches(false, str)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    public abstract void refresh();

    /**
     * selected and selectedIndex are set before visibleItems is replaced. The view is toggled only
     * after all three fields are updated.
     */
    public final void select(ActLogEntry item) {
        ScheduleItemList currentState = this.state;
        currentState.selected = item;
        // The index is read from visibleItems before ListUtils.without replaces that list, so it is -1
        // when the item was not already visible.
        currentState.selectedIndex = this.state.visibleItems.indexOf(item);
        currentState.visibleItems = ListUtils.without(this.state.visibleItems, item);
        Toggleable view = getView();
        if (view != null) {
            view.toggle();
        }
        m_2.Q().setTitleRes(2);
    }

    @Override
    public final void setData(Object items) {
        List tmp;
        if (items instanceof List) {
            tmp = (List) items;
        } else {
            tmp = null;
        }
        if (tmp != null) {
            ScheduleItemList currentState = this.state;
            currentState.visibleItems = tmp;
            Toggleable view = getView();
            if (view != null) {
                view.toggle();
            }
        }
    }
}
