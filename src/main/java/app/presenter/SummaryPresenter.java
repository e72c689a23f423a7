/*
 * List presenter over state.items. On activation, while the state is not loaded, it sorts the
 * items through ScheduleController; refresh passes the items to the planner view's showDays.
 */
package app.presenter;

import app.export.ScheduleController;
import app.ui3.Callback;
import java.util.ArrayList;
import kotlin.jvm.functions.Function0;

public final class SummaryPresenter extends ListPresenterBase<Callback> {
    public static final Factory FACTORY = new Factory();

    @Override
    public final void onActivate() {
        if (!this.state.isLoaded()) {
            ReminderHelper.getActSchModel();
            ScheduleController.sortItems(this.state.items);
        }

    }

    @Override
    public final void refresh() {
        // A new list is handed over, so later sorting or edits of state.items do not change what
        // showDays received.
        androidx.activity.m_2.Q().showDays(new ArrayList<>(this.state.items));
    }

    public static final class Factory implements Function0<Object> {
        @Override
        public final Object invoke() {
            return new SummaryPresenter();
        }
    }
}
