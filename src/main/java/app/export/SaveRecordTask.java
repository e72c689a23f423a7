/*
 * Registers a new category entry in two steps. The background step gets the entry's id from the
 * "CAT_REP" reporter. The post-execute step stores the entry in ModeRegistry.modes, adds its
 * parent to CatManager when there is one, and passes the entry to the callback.
 */
package app.export;

import app.presenter.EventForwarder;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.ModeRegistry;
import app.schedule.OffsetBase;
import app.presenter.ReminderHelper;
import app.task.ParamTask;

public final class SaveRecordTask extends ParamTask<Object, Object> {

    public final CategoryEntry entry;
    public final PendingEntryBatcher owner;

    public SaveRecordTask(
            CategoryEntry entry,
            PendingEntryBatcher owner
    ) {
        super(null);
        EventForwarder forwarder = EventForwarder.INSTANCE;
        this.entry = entry;
        this.owner = owner;
        // The callback is always the EventForwarder singleton.
        this.callback = forwarder;
    }

    @Override
    public final Object doInBackground(
            Object arg
    ) {
        CategoryEntry entry = this.entry;
        // This id becomes the key under which onPostExecute stores the entry.
        entry.id = PendingEntryBatcher.getCatReporter().countTasks(entry);
        return entry;
    }

    @Override
    public final void onPostExecute(
            Object arg
    ) {
        ModeRegistry.modes.put(this.entry.id, this.entry);

        DailyTimeEntry parent = this.entry.parent;
        if (parent != null) {
            ReminderHelper.getRemCatModel();
            CatManager.addCat(parent);
        }
        kotlin.jvm.functions.Function1<CategoryEntry, kotlin.Unit> callback = this.callback;
        callback.invoke(this.entry);
    }

    public final kotlin.jvm.functions.Function1<CategoryEntry, kotlin.Unit> callback;

}
