/*
 * Edits the search filter held in state.second for a TaskOptionsView. apply checks that the filter
 * has a non-blank title and that the state has a unit. It then either writes an already stored
 * filter (id other than -1) through the filter repository and patches the matching row in the
 * refresh presenter's list, or posts a load task for a new filter to a batch executor. After a
 * successful apply, as after onIndexChanged, the state is marked dirty and the main presenter is
 * asked to redraw. clampValueToUnit caps one option's value by a limit taken from the item's time
 * unit option.
 */
package app.presenter;

import app.dialog.DialogHelper;
import app.db.BatchExecutor;
import app.export.FilterRepoLoadTask;
import app.export.FilterRepoAccess;
import app.mvp.BasePresenter;
import app.core.AppContext;
import app.schedule.EmptyEntry;
import app.schedule.SearchFilter;
import app.schedule.FilterRule;
import app.assetpack.TaskUtils;
import app.ui3.ScrollView2;
import app.ui3.TaskOptionsView;
import view.Loadable;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ItemEditPresenter2 extends BasePresenter<TaskOptionsView, UnitHolder> implements IndexListener {
    public static final Factory FACTORY = new Factory();
    /**
     * state.second is the filter that apply saves and clampValueToUnit reads and adjusts; dirty is
     * set after each accepted change.
     */
    public UnitHolder state = new UnitHolder(null, null, 0, 15);

    @Override
    public final void onIndexChanged(int index) {
        this.state.dirty = true;
        TaskUtils.getMainPresenter().requestRedraw();
    }

    @Override
    public final void onActivate() {
        Loadable view = this.getView();
        if (view != null) {
            view.reload();
        }
    }

    @Override
    public final void apply(int index) {
        // Runs before the checks below, so anything it pushes into the state is already there when
        // the title and unit are validated.
        TaskUtils.getInputController().flush();

        boolean applied = false;
        // Validate title presence.
        String titleStr = this.state.second.title;
        // A null, empty or whitespace-only title shows a message and saves nothing; applied stays
        // false, so no redraw follows.
        if (!(titleStr != null && !StringsKt.isBlank(titleStr))) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), androidx.activity.m_2.E0().getSummary(), null, 6);
        } else if (!this.state.hasUnit()) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), androidx.activity.m_2.E0().getHeaderText(), null, 6);
        } else {
            // An id of -1 marks a filter not yet stored, which takes the else branch and is posted
            // as a new load task.
            if (this.state.second.id != -1) {
                ReminderHelper.getFilterModel();
                SearchFilter filter = this.state.second;
                FilterRepoAccess.filterRepo().updateCategory(filter, filter.id);
                RefreshPresenter refreshPresenter = AppContext.getRefreshPresenter();
                if (refreshPresenter != null) {
                    SearchFilter filter2 = this.state.second;
                    // The entry mirrors the saved filter, with notes holding its serialized form;
                    // only id is used for the lookup, and only title, name and notes are copied
                    // into the matching row.
                    EmptyEntry entry = new EmptyEntry();
                    entry.id = filter2.id;
                    entry.title = filter2.title;
                    entry.name = filter2.title2;
                    entry.notes = filter2.serialize();
                    entry.stamp = -1L;
                    ArrayList<EmptyEntry> items = refreshPresenter.result.filters;
                    if (items != null) {
                        int id = entry.id;
                        int index2 = -1;
                        // Linear search for the first row with the same id; index2 stays -1 when
                        // there is none or the list is empty, and then the list and view are left
                        // alone.
                        if (items != null) {
                            int i = 0;

                            for (int size2 = items.size(); i < size2; ++i) {
                                if (items.get(i).id == id) {
                                    index2 = i;
                                    break;
                                }
                            }
                        }

                        boolean isValid = index2 >= 0 && index2 < items.size();
                        if (isValid) {
                            EmptyEntry state = items.get(index2);
                            state.title = entry.title;
                            state.name = entry.name;
                            state.notes = entry.notes;
                            ScrollView2 view = refreshPresenter.getView();
                            if (view != null) {
                                view.refresh();
                            }
                        }
                    }
                }
            } else {
                FilterRepoAccess filterModel = ReminderHelper.getFilterModel();
                SearchFilter filter = this.state.second;
                // The load task runs on the executor later, so the new filter is not yet in any
                // list when this method redraws.
                BatchExecutor executor = androidx.activity.m_2.P();
                executor.post(new FilterRepoLoadTask(filterModel, filter, Unit.INSTANCE));
            }
            // Both stored and new filters reach this point, so both get the dirty flag and redraw
            // below.
            applied = true;
        }

        if (applied) {
            this.state.dirty = true;
            TaskUtils.getMainPresenter().requestRedraw();
        }
    }

    /**
     * Missing options read as 0. The limit is 365 for unit 1, 52 for unit 2, 12 for unit 3 and 2
     * for any other unit. Example: unit 2 with a value of 60 is set to 52 and the row shows an
     * error; a value of 0 shows an error but is not changed.
     */
    public final void clampValueToUnit(int itemIndex, String key) {
        // Caps the value by the selected time unit.
        FilterRule.Selector option = this.state.second.findOption(itemIndex, key);
        int current;
        if (option != null) {
            current = option.getSelectedValue();
        } else {
            current = 0;
        }

        FilterRule.Selector optionEntry = this.state.second.findOption(itemIndex, "time_unit=");
        int unit;
        if (optionEntry != null) {
            unit = optionEntry.getSelectedValue();
        } else {
            unit = 0;
        }

        int value = 2;
        if (unit != 1) {
            if (unit != 2) {
                if (unit == 3) {
                    value = 12;
                }
            } else {
                value = 52;
            }
        } else {
            value = 365;
        }

        // Flag error if value is out of bounds or empty.
        if (current > value) {
            FilterRule.Selector optionEntry2 = this.state.second.findOption(itemIndex, key);
            if (optionEntry2 != null) {
                optionEntry2.set(value);
            }
            TaskOptionsView taskOptionsView = this.getView();
            if (taskOptionsView != null) {
                taskOptionsView.showError(itemIndex);
            }
        } else if (current == 0) {
            TaskOptionsView taskOptionsView = this.getView();
            if (taskOptionsView != null) {
                taskOptionsView.showError(itemIndex);
            }
        }
    }

    /**
     * Each invoke builds a new presenter, so no state is shared between instances made by the
     * factory.
     */
    public static final class Factory implements Function0<Object> {
        @Override
        public final Object invoke() {
            return new ItemEditPresenter2();
        }
    }

    /** The form fills its views from the state (the reload onActivate asks for). */
    public final void loadState() {
        onActivate();
    }
}
