/*
 * Holds a list of ActSchEntry items in a ListState2 and leaves refresh to subclasses; filtering,
 * selection and setData read or replace that state, then ask any attached view to redraw its list.
 */
package app.presenter;

import androidx.activity.m_2;
import app.mvp.BasePresenter;
import app.collections.ListUtils;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import filter.ListFilter;
import app.ui3.Callback;
import view.DataView;
import view.Toggleable;
import java.util.ArrayList;
import java.util.List;

public abstract class ListPresenterBase<V extends Callback & Toggleable & DataView> extends BasePresenter<V, ListState2> implements ListFilter {

    public ListState2 state = new ListState2(new ArrayList<>(), CategoryEntry.ROOT);


    @Override
    public final List<ActSchEntry> filterItems(String filterText) {
        ListState2 viewState = this.state;
        List<ActSchEntry> result;
        // filterText must not be null; an empty text returns the unfiltered items list itself, not
        // a copy, while any other text builds a new list of entries passing matches(false,
        // filterText).
        if (filterText.length() == 0) {
            result = viewState.items;
        } else {
            result = new ArrayList<>();
            for (Object element : viewState.items) {
                if (((ActSchEntry) element).matches(false, filterText)) {
                    result.add((ActSchEntry) element);
                }
            }
        }
        return result;
    }

    public final void selectItem(ActSchEntry item) {
        ListState2 viewState = this.state;
        viewState.selected = item;
        // The index is read before the item leaves filteredItems; an item not in that list gives
        // -1.
        viewState.selectedIndex = viewState.filteredItems.indexOf(item);
        viewState.filteredItems = ListUtils.without(viewState.filteredItems, item);

        V view = this.getView();
        if (view != null) {
            view.refreshList();
        }

        m_2.Q().setTitleRes(1);
    }

    @Override
    public final void setData(Object value) {
        // Values that are not a List are ignored, leaving state and view unchanged.
        List<ActSchEntry> array = value instanceof List ? (List<ActSchEntry>) value : null;
        if (array != null) {
            state.filteredItems = array;
            V view = this.getView();
            if (view != null) {
                view.refreshList();
            }
        }
    }

    public abstract void refresh();
}
