/*
 * Edits one category entry held in ViewState, whose target is an editable copy of origin. apply
 * checks the title, inserts the entry into ModeRegistry.userModes, schedules a batched save, flags
 * ancestor entries, scrolls the detail dialog and sets the changed flag. tryNavigate compares the
 * copy, kind and position against the original to decide whether to show the discard dialog; a
 * changed flag set by apply or onIndexChanged suppresses it. refreshCell either toggles the
 * entry's parent reminder or saves the entry, then redraws the menu.
 */
package app.presenter;

import app.dao.TaskPinDao;
import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.core.AppContext;
import kotlin.Unit;
import app.dialog.DialogHelper;
import app.export.PendingEntryBatcher;
import app.export.SaveRecordTask;
import app.function.Supplier;
import app.mvp.ActivityHolder;
import app.mvp.BasePresenter;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;
import app.settings.SettingsKeys;
import app.lang.StringUtils;
import app.ui3.DialogView;
import app.ui3.MenuView;
import app.ui4.PlannerView;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import view.Refreshable;

import java.util.ArrayList;

/*--------------------------------------------------------------------------------------------------
 * Presenter for editing a category entry: saves it into the mode list, tracks unsaved changes
 * and refreshes the views.
 *------------------------------------------------------------------------------------------------*/
public final class EditorPresenter extends BasePresenter<MenuView, ViewState>
        implements IndexListener {
    public static final Factory FACTORY = new Factory();

    /**
     * Mask 31 makes the default state kind -3, position -3, origin CategoryEntry.ROOT and target a
     * copy of ROOT (see ViewState).
     */
    public ViewState state = new ViewState(0, 0, null, null, 31);

    public static final class Factory implements Supplier<Object> {
        @Override public Object get() {
            return new EditorPresenter();
        }
    }

    /**
     * The count is ignored; any index change counts as saved work, so tryNavigate stops asking to
     * discard.
     */
    @Override public void onIndexChanged(final int count) {
        state.changed = true;
        TaskUtils.getMainViewModel().requestRefresh();
    }

    public void showSaveDialog(final boolean flag) {
        final MenuView view = getView();
        // The menu is closed before the task list opens; the current position is passed as the
        // list's starting mode.
        if (view != null) view.dismiss();

        int mode = state.position;
        PlannerView.PlannerViewDefaults.showTaskList(m_2.Q(), 0, mode, ModeRegistry.allModes(), flag, 16);
    }

    /**
     * The index argument is not used; the entry and position come from state.
     */
    @Override public void apply(final int index) {
        TaskUtils.getSnackPresenter().clear();
        Refreshable view = getView();
        if (view != null) view.refresh();

        boolean changed;
        // A blank title only shows a dialog: nothing is inserted and changed stays false, so
        // leaving still prompts.
        if (StringUtils.isNullOrEmpty(state.target.getTitle())) {
            DialogHelper.showDialog(TaskUtils.getToastPresenter(), m_2.E0().getSummary(), null, 6);
            changed = false;
        } else {
            CategoryEntry entry = state.target;
            int position = state.position;
            TagDialogs.addTags(entry.title, entry.note);

            PendingEntryBatcher batcher = ReminderHelper.getCatModel();
            // The creation time is stamped before insertion so the posted SaveRecordTask stores
            // it.
            long ts = LocalMillis.of(LocalDateTime.now());
            entry.createdAt = ts;

            EntryList list = ModeRegistry.userModes;
            boolean billing = TaskUtils.verifyBilling();
            // The mode passed to addEntry depends only on whether billing verification succeeds (3
            // if it does, 1 otherwise).
            int mode = billing ? 3 : 1;
            int insert = list.addEntry(entry, position, mode);
            // The batcher is scheduled against the parent of the new row, found from the index
            // that addEntry returned.
            int parent = list.findParentIndex(insert);
            batcher.schedule(parent, list);

            m_2.P().post(new SaveRecordTask(entry, batcher));

            // Ancestor search example: an entry with iconId 3 inserted at 10 scans back from 9 for
            // iconId 2, then 1, then 0, and stops once the level drops below 0 or index 0 is
            // passed.
            int iconIdx = entry.iconId - 1;
            ArrayList<CategoryEntry> inserted = new ArrayList<>();

            // Walk back from the inserted entry and mark the preceding entries of each lower level
            for (int idx = insert - 1; -1 < idx && iconIdx >= 0; --idx) {
                CategoryEntry child = ModeRegistry.userModes.get(idx);
                if (child.iconId == iconIdx) {
                    child.custom = true;
                    inserted.add(child);
                    --iconIdx;
                }
            }

            TaskPinDao rep = PendingEntryBatcher.getCatReporter();
            // Pins of every entry the loop flagged are deleted in one call.
            rep.deleteAllPins(inserted);
            // Scrolling uses the visible row, which can differ from the list index when rows are
            // hidden.
            int rowIdx = ModeRegistry.userModes.getVisibleIndex(insert);

            ActivityHolder holder = AppContext.getActivityHolder();
            if (holder != null) {
                // The activity's view is cast to DialogView, so the scroll only works while that
                // view is shown.
                DialogView target = (DialogView) holder.getView();
                if (target != null) target.scrollTo(rowIdx);
            }

            // The chosen position is remembered as the last category setting.
            SettingsKeys.lastCatId.setValue(position);
            changed = true;
        }

        if (changed) {
            state.changed = true;
            TaskUtils.getMainViewModel().requestRefresh();
        }
    }

    /**
     * The id is not used. Example: if target equals origin and kind equals position, nothing was
     * edited and false is returned. If something was edited and state.changed is false, the
     * discard dialog opens and true is returned.
     */
    public boolean tryNavigate(final int id) {
        final Refreshable dialog = getView();
        if (dialog != null) dialog.refresh();

        ViewState s = state;
        boolean unchanged = AppContext.equalsSafe(s.origin, s.target);
        boolean samePosition = s.kind == s.position;
        boolean edited = !(unchanged && samePosition);

        boolean handled;
        if (edited && !state.changed) {
            m_2.Q().showDiscardDialog(0, 0);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Unit serves only as a marker for whether a parent existed: with a parent, that
     * DailyTimeEntry is toggled; without one, the entry itself is saved.
     */
    public void refreshCell() {
        CategoryEntry entry = state.target;
        DailyTimeEntry root = entry.parent;
        Unit done;
        if (root != null) {
            ReminderHelper.toggleActive(root);
            done = Unit.INSTANCE;
        } else {
            done = null;
        }
        if (done == null) ReminderHelper.saveEntity(entry);

        final MenuView view = getView();
        if (view != null) view.refreshMenu();
    }

    /** Leaving the form: true when the discard dialog was shown instead. */
    public boolean onExit(final int id) {
        return tryNavigate(id);
    }

    /** Opens the parent picker (the task list of all modes). */
    public void selectParent(final boolean flag) {
        showSaveDialog(flag);
    }

    public MenuView getMenuView() {
        return getView();
    }

    /** The category's reminder is switched (refreshCell toggles it or saves a new one). */
    public void toggleReminder() {
        refreshCell();
    }
}
