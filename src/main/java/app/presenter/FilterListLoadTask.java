package app.presenter;

import app.export.ScheduleFilterAccess;
import app.task.ValueTask;
import app.ui3.FooterView;
import java.util.ArrayList;
import kotlin.Unit;

/**
 * Loads the saved-filter list: the fixed filters first, then the stored ones. Only the editor's
 * current load may set its state.
 */
public final class FilterListLoadTask extends ValueTask {

    public final EventListEditor owner;

    public FilterListLoadTask(EventListEditor owner, Unit unit) {
        super(unit);
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(Object unit) {
        ArrayList list = new ArrayList(ReminderHelper.getFilterSchedModel().prefixes);
        list.addAll(ScheduleFilterAccess.scheduleFilterRepo().getItems());
        return list;
    }

    @Override
    public final void onPostExecute(Object result) {
        if ((Object) this != owner.loadTask) return;
        owner.pendingId = -1;
        owner.loadTask = null;
        if (cancelled || result == null) return;

        RemovalState state = new RemovalState((ArrayList) result);
        // The fixed filters stay usable without billing; the last of them carries the divider.
        state.lockedIndex = ReminderHelper.getFilterSchedModel().prefixes.size() - 1;
        owner.state = state;

        FooterView footer = owner.getView();
        if (footer != null) {
            footer.update();
        }
    }
}
