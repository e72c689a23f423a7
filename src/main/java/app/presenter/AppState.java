package app.presenter;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.collections.ListUtils;
import app.mvp.BasePresenter;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import filter.ListFilter;
import app.ui3.ArrayValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ATTACHMENT_INPUT_LIST_PRES: the attachments of one category in the drawer. It loads them in the
 * background, filters them by text and takes one out of the shown list before it is deleted.
 */
public final class AppState extends BasePresenter<ArrayValueListener, ItemListState> implements ListFilter {

    public static final Factory FACTORY = new Factory();

    public ItemListState listState = new ItemListState(new ArrayList<>(), CategoryEntry.ROOT);
    /** -1 while no load runs; otherwise the repository key of currentTask. */
    public int pendingIndex = -1;
    public IntLoadTask currentTask;

    /** Loads the attachments of listState.category; only the latest load may set the list. */
    public final void onReload() {
        cancelLoad();
        final IntLoadTask task = new IntLoadTask(listState.category.id, this);
        pendingIndex = task.hashCode();
        TaskUtils.getDbRepository().postNow(pendingIndex, task);
        currentTask = task;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelLoad();
    }

    public final void cancelLoad() {
        if (pendingIndex != -1) {
            TaskUtils.getDbRepository().cancelMessages(pendingIndex);
            pendingIndex = -1;
            if (currentTask != null) {
                currentTask.cancelled = true;
            }
            currentTask = null;
        }
    }

    /**
     * Takes the item out of the shown list and asks to delete it (DELETE_ENTRY_VIEW mode 4, which
     * reads listState.selected and puts it back on undo).
     */
    public final void selectItem(final AttachedFile item) {
        final ItemListState state = listState;
        state.selected = item;
        state.selectedIndex = state.filteredItems.indexOf(item);
        state.filteredItems = ListUtils.without(state.filteredItems, item);
        final ArrayValueListener view = getView();
        if (view != null) {
            view.toggle();
        }
        m_2.Q().setTitleRes(4);
    }

    /** An empty query gives the full list itself. */
    @Override
    public final List<AttachedFile> filterItems(final String query) {
        if (query.length() == 0) {
            return listState.items;
        }
        final ArrayList<AttachedFile> result = new ArrayList<>();
        for (final AttachedFile item : listState.items) {
            if (item.matches(false, query)) {
                result.add(item);
            }
        }
        return result;
    }

    /** A value that is not a List is ignored. */
    @Override
    public final void setData(final Object items) {
        if (items instanceof List) {
            listState.filteredItems = (List<AttachedFile>) items;
            final ArrayValueListener view = getView();
            if (view != null) {
                view.toggle();
            }
        }
    }

    public static final class Factory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new AppState();
        }
    }
}
