/*
 * Keeps the filterable list of log items for a category and shows its visible items as a day list.
 */
package app.presenter;

import app.ui3.DateChangeListener;

import java.util.ArrayList;

public final class CategoryListPresenter 
extends FilterableList<DateChangeListener> {

    public final static Factory FACTORY = new Factory();

    /**
     * Action for the attaching view.
     */
    @Override
    public final void onAttachView() {
        // Only an unfiltered list is re-sorted when the view attaches.
        if (!state.isFiltered()) {
            ReminderHelper.getActLogModel().sortActivitiesInPlace(state.items);
        }
    }

    /**
     * Action for the view refreshing.
     */
    @Override
    public final void refresh() {
        // The day list gets its own copy of the visible items, so later changes to
        // state.visibleItems do not reach it.
        androidx.activity.m_2.Q().showDayList(new ArrayList<>(state.visibleItems));
    }

    public static final class Factory
    implements kotlin.jvm.functions.Function0<Object> {

        @Override
        public final Object invoke() {
            return new CategoryListPresenter();
        }
    }
}
