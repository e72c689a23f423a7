/*
 * Edits one activity filter held in a RecordState and saves it. apply checks that the filter has a
 * title and then takes one of two paths. Most filters are written straight to the schedule filter
 * repository and replace the entry with the same id in the open event list editor. A single-unit
 * filter with no id yet goes to a posted batch load task instead. Both paths then mark the state
 * changed and refresh the main view, while onIndexChanged only marks the change and onFieldChanged
 * clears a field's selector before telling the view.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.export.ScheduleFilterAccess;
import app.export.ScheduleFilterLoadTask;
import app.function.Supplier;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.OffsetBase;
import app.ui3.FooterView;
import app.ui3.TagView;
import kotlin.Unit;
import app.core.AppContext;
import app.db.BatchExecutor;
import app.mvp.BasePresenter;
import app.lang.StringUtils;
import app.dialog.DialogHelper;
import view.Loadable;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits current, which is built apart from initial. apply saves it and mirrors it into
 * the open event list editor.
 */
public final class EditPresenter extends BasePresenter<TagView, RecordState> implements IndexListener {
    public RecordState state;

    public static final Factory FACTORY = new Factory();

    public EditPresenter() {
        // Mask 31 sets bits 1, 2, 4 and 8, so RecordState makes a new blank initial filter, a copy
        // of it as current, selected index 2 and allowAll true; isSingleUnit stays false until the
        // index becomes 1.
        this.state = new RecordState(null, null, 0, false, 31);
    }

    @Override
    public final void apply(int applyMode) {
        // Any snackbar is dismissed first, whether or not the save goes ahead.
        TaskUtils.getSnackPresenter().dismiss();

        RecordState cur = this.state;
        boolean valid;
        String name = cur.current.title;
        // A null or blank title stops the save with a dialog and leaves changed as it was.
        boolean nameBlank = (name == null) || StringUtils.isBlank(name);
        if (nameBlank) {
            DialogHelper.showDialog(
                    TaskUtils.getToastPresenter(),
                    m_2.E0().getSummary(),
                    null,
                    6);
            valid = false;
        } else {
            RecordState recState = this.state;
            boolean isSingle = recState.isSingleUnit();
            // Only a single-unit filter that has never been stored (id -1) goes through the batch
            // task; every other filter is saved in place under its id.
            boolean needsRange = isSingle && recState.current.id == -1;

            if (!needsRange) {
                // Save filter directly
                ReminderHelper.getFilterSchedModel();
                ActivityFilter unit = this.state.current;
                ScheduleFilterAccess.scheduleFilterRepo().setItem(unit.id, unit);

                EventListEditor editor = AppContext.getEventListEditor();
                if (editor != null) {
                    OffsetBase targetUnit = this.state.current;
                    ArrayList<OffsetBase> filters = editor.state.items;
                    if (filters != null) {
                        // The editor's list is searched by id: with ids [3, 7, 9] and a saved
                        // filter of id 7, index 1 is replaced. A filter not found in the list is
                        // saved but not added to it.
                        int targetOffset = targetUnit.id;
                        int matchIndex = -1;
                        if (filters != null) {
                            List<OffsetBase> ff = filters;
                            int count = filters.size();
                            for (int i = 0; i < count; i++) {
                                ActivityFilter existing = (ActivityFilter) ff.get(i);
                                if (existing.id == targetOffset) {
                                    matchIndex = i;
                                    break;
                                }
                            }
                        }

                        boolean validIndex = true;
                        if (matchIndex < 0 || matchIndex >= filters.size()) validIndex = false;

                        if (validIndex) {
                            // The header is redrawn only when an entry was actually replaced.
                            filters.set(matchIndex, targetUnit);
                            FooterView footer = editor.getView();
                            if (footer != null) footer.refreshHeader();
                        }
                    }
                }
            } else {
                // Batch task
                ScheduleFilterLoadTask task = new ScheduleFilterLoadTask(
                        ReminderHelper.getFilterSchedModel(),
                        this.state.current,
                        Unit.INSTANCE);
                // The task is posted rather than run here, and this path does not update the
                // editor's list.
                BatchExecutor dbRepo = m_2.P();
                dbRepo.post(task);
            }
            valid = true;
        }

        if (valid) {
            // Reached after either save path, so both mark the state changed and refresh the main
            // view.
            this.state.changed = true;
            TaskUtils.getMainViewPresenter().refreshView();
        }
    }

    public final void onFieldChanged(int index, String value) {
        RecordState cur = this.state;
        ActivityFilter unit = cur.current;
        // A value already set for this field needs no further work, and the view is not told.
        boolean isUnitSet = unit.isUnitSet(index, value);
        if (isUnitSet) return;

        // The field's selector, if there is one, is cleared before the view is told of the new
        // value.
        FilterRule.Selector option = unit.getOption(index, value);
        if (option != null) {
            option.clear();
        }

        TagView view = this.getView();
        if (view == null) return;

        view.onTagChanged(index, value);
    }

    @Override
    public final void onIndexChanged(int id) {
        RecordState cur = this.state;
        cur.changed = true;
        TaskUtils.getMainViewPresenter().refreshView();
    }

    @Override
    public final void refresh() {
        Loadable view = this.getView();
        if (view == null) return;
        view.refreshHeader();
    }

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            Object instance = new EditPresenter();
            Object result = instance;
            return result;
        }
    }

    /** Brings the attached form up to date once it is set up (see refresh). */
    public final void updateView() {
        refresh();
    }
}
