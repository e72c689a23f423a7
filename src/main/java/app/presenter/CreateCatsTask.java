package app.presenter;

import app.assetpack.TaskUtils;
import app.export.PendingEntryBatcher;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.task.Task;

/**
 * Creates the categories of cats whose ids are given, in that order, on the database thread, then
 * refreshes the screens.
 */
public final class CreateCatsTask extends Task {

    public final EntryList cats;
    public final int[] ids;

    public CreateCatsTask(final EntryList cats, final int[] ids) {
        this.cats = cats;
        this.ids = ids;
    }

    @Override
    public void doInBackground() {
        final PendingEntryBatcher model = ReminderHelper.getCatModel();
        for (final int id : ids) {
            final CategoryEntry cat = cats.findById(id);
            if (cat != null) {
                model.enqueue(cat);
            }
        }
    }

    @Override
    public void onSuccess() {
        TaskUtils.getMainViewModel().requestRefresh();
    }
}
