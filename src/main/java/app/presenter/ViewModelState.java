package app.presenter;

import app.binding.Binding;
import app.collections.LongSparseMap;
import app.binding.BindingSource;
import app.models.ModelRegistry;
import app.models.PresenterRegistry;
import app.models.ServiceRegistry;
import app.observable.ObservableValue;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds list view state. Everything past the constructors casts owner to CategoryEntry, so those
 * methods hold only for the first constructor.
 */
public final class ViewModelState {

    public final Object owner;
    public Object secondSource;
    public Object thirdSource;
    public final Object cache;
    public Object secondCache;
    public Object thirdCache;

    public ViewModelState(CategoryEntry owner) {
        this.owner = owner;
        this.secondSource = owner.children.items;
        this.items = owner.children.items;
        this.cache = new TaskEntryList();
        this.thirdCache = new ObservableValue<>(null);
    }

    public ViewModelState(ModelRegistry first, PresenterRegistry base_return_source, ServiceRegistry base_return) {
        this.owner = first;
        this.secondSource = base_return_source;
        this.thirdSource = base_return;
        this.cache = new Binding<>(this, first);
        this.secondCache = new Binding<>(this, (BindingSource) this.secondSource);
        this.thirdCache = new Binding<>(this, (BindingSource) this.thirdSource);
    }

    /**
     * Reads the selected position from the filtered cache while a filter is set, else from the
     * full list.
     */
    public final int getCurrentIndex() {
        return this.hasFilter() ? ((TaskEntryList) this.cache).currentIndex() : this.getList().currentIndex();
    }

    /**
     * Scrolling needs unchanged lists and a current index other than -2.
     */
    public final boolean canScroll() {
        return !this.hasChanged() && this.getCurrentIndex() != -2;
    }

    public final TaskEntryList getList() {
        return ((CategoryEntry) this.owner).children;
    }

    public final ArrayList getItems() {
        return this.getList().items;
    }

    /**
     * A filter counts as set once thirdSource is non-null. The CategoryEntry constructor leaves it
     * null.
     */
    public final boolean hasFilter() {
        return (List) this.thirdSource != null;
    }

    /**
     * True when the item count differs from the captured source and no filter is set.
     */
    public final boolean hasChanged() {
        return this.getItems().size() != ((List) this.secondSource).size() && !this.hasFilter();
    }

    /**
     * Positions at or after the current index shift down one before mapping. With current index 3,
     * position 5 maps as 4 and position 2 as 2. A changed list returns the position unchanged.
     */
    public final int adjustIndex(int position) {
        int result = position;
        if (!this.hasChanged()) {
            if (this.hasFilter()) {
                TaskEntryList cache = (TaskEntryList) this.cache; // filtered list

                if (this.canScroll() && position >= this.getCurrentIndex()) {
                    --position;
                }

                result = cache.itemAtVisibleRow(position);
            } else {
                TaskEntryList cache = this.getList();
                if (this.canScroll() && position >= this.getCurrentIndex()) {
                    --position;
                }

                result = cache.itemAtVisibleRow(position);
            }
        }

        return result;
    }


    public final boolean isFiltered() {
        return hasFilter();
    }

    /** The entry a drag placed in the list while its form opens; DispatchTask takes it out again. */
    public Object firstSource;

    /**
     * The shown list: the full children list unless a search replaced it (TaskListPresenter.setData);
     * TaskListPresenter's comments call it sourceList.
     */
    public List<TaskEntry> items;

    /** The items last taken out by TaskListPresenter.removeItems. */
    public List filterList;

    /** Indent level of each shown task by id while a search narrows the list (TaskListPresenter.setData). */
    public LongSparseMap optItems;

    /** The full task list of the owner, as the list view shows it without a search. */
    public final List<TaskEntry> buildItems() {
        return this.getItems();
    }

    public final TaskEntryList getEntries() {
        return this.getList();
    }

    /** While a search narrows the list, the list menu and drags do not change it. */
    public final boolean isReadOnly() {
        return this.hasChanged();
    }
}
