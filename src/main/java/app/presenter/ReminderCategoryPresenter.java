package app.presenter;

import androidx.activity.m_2;

import app.core.AppContext;
import app.export.CatManager;
import app.schedule.DailyTimeEntry;
import app.ui3.BaseTaskView;

/**
 * REM_CAT_INPUT_PRES: edits the reminder of a category (REM_CAT_INPUT_VIEW). state keeps the
 * stored reminder (primary) and the copy the form changes (secondary).
 */
public final class ReminderCategoryPresenter extends BasePresenter<BaseTaskView, ItemState> {

    public static final Factory FACTORY = new Factory();

    /** Mask 3: a new blank reminder and an editable copy of it, until the form sets its own. */
    public ItemState state = new ItemState(null, 3);

    @Override
    public final ItemState getState() {
        return state;
    }

    /** Asks to discard the changes when the copy differs from the stored reminder. */
    @Override
    public final boolean isAvailable(final int option) {
        final BaseTaskView view = getView();
        if (view != null) {
            view.refresh();
        }
        if (!state.primary.equals(state.secondary) && !state.pending) {
            m_2.Q().showDiscardDialog(8, option);
            return true;
        }
        return false;
    }

    /** Stores the edited reminder: a stored one is updated, a new one is added to its category. */
    @Override
    public final boolean isReady() {
        final BaseTaskView view = getView();
        if (view != null) {
            view.refresh();
        }
        final DailyTimeEntry edited = state.secondary;
        TagDialogs.addTagsFor(edited);
        ReminderHelper.getRemCatModel();
        if (state.primary.hasId()) {
            final DailyTimeEntry stored = state.primary;
            stored.copyFrom(edited);
            CatManager.catRepository().removeTrack(stored);
            ReminderHelper.scheduleRefresh();
            final ListPresenter list = AppContext.getListPresenter();
            if (list != null) {
                list.onItemUpdated(stored);
            }
        } else {
            edited.category.setParent(edited);
            // A category not yet saved stores its reminder with itself.
            if (edited.category.id != -1) {
                CatManager.addCat(edited);
            }
        }
        return true;
    }

    public static final class Factory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new ReminderCategoryPresenter();
        }
    }
}
