/*
 * Carries out whatever a confirmation dialog asked for, picked by the dialog's mode, with inputs
 * read from its argument bundle. Mode 0 archives an activity category and its subtree, moving it
 * to the hidden list and detaching it from reminders, logging, schedule blocks and caches; mode 1
 * removes a custom unit; mode 2 deletes the selected tag. Modes 3 to 8 reset a preference key,
 * release the update manager, request a permission, finish tutorials, pass on the translation URL
 * and restore from a bundle value. Other modes do nothing. Presenters come from AppContext and are
 * skipped when null.
 */
package app.ui.handlers;

import android.os.BaseBundle;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.view.dialogs.ConfirmDialog;

import androidx.activity.m_2;

import app.collections.LongSparseMap;
import app.assetpack.TaskUtils;
import app.export.ActManager;
import app.export.ScheduleController;
import app.export.CatManager;
import app.export.PendingEntryBatcher;
import app.export.SearchHighlighter;
import app.export.TaskActions;
import app.export.TaskScheduler;
import app.export.UnitResolver;
import app.export.UpdateIconTask;
import app.core.AppContext;
import app.presenter.DetailPresenter2;
import app.presenter.ItemEditPresenter2;
import app.presenter.ListPresenter;
import app.presenter.ReminderHelper;
import app.presenter.ReminderListPresenter;
import app.presenter.ResetTask;
import app.presenter.TagListState;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.EntryRegistry;
import app.schedule.Event;
import app.schedule.EventIdSet;
import app.schedule.ModeRegistry;
import app.schedule.NameTable;
import app.schedule.OffsetBase;
import app.schedule.ScheduleItem;
import app.schedule.SlotScheduler;
import app.schedule.FilterRule.Selector;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.ui.NotificationPermissions;
import app.ui3.TaskOptionsView;
import app.ui4.BillingView;

import materialdialog.AppDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class ConfirmAction implements AppDialog.ButtonCallback {

    /**
     * The dialog provides both the mode that picks the action and the argument bundle that action
     * reads.
     */
    public final ConfirmDialog dialog;

    public ConfirmAction(ConfirmDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void onPositive(AppDialog action) {
        final ConfirmDialog dialog = this.dialog;
        // The bundle is read once before the switch; modes 0, 1, 3, 5 and 8 take their inputs from
        // it.
        final BaseBundle bundle = dialog.requireArguments();
        switch (dialog.mode) {
            // Delete activity category
            case 0 : {
                final int actId = bundle.getInt("ID");
                AppContext.getEntryStorage().setModified(true);

                final PendingEntryBatcher catModel = ReminderHelper.getCatModel();
                final EntryList cats = ModeRegistry.userModes;
                // The source index is taken before removeSubtree changes the user list, and
                // schedule is called with it while the category is still there.
                final int srcIndex = cats.indexOfId(actId);
                // Schedule before source category removal
                catModel.schedule(srcIndex, cats);
                // The returned list is reused for the hidden list, the per-category cleanup and
                // replaceEntries, and must hold at least one entry for catList.get(0) below.
                final ArrayList<CategoryEntry> catList = cats.removeSubtree(srcIndex);
                // Put at the end of hidden activity list
                final EntryList hcats = ModeRegistry.systemModes;
                // insertList appends at the end of the hidden list and returns insertIndex, around
                // which prevCat and nextCat are read.
                final int insertIndex = hcats.insertList(hcats.size(), catList);
                // Each moved category's iconId is clamped to the range 0 to 3, e.g. 5 becomes 3
                // and -2 becomes 0, before neighbours are compared.
                final int limit = 3;
                for (CategoryEntry cat : catList) {
                    cat.iconId = Math.max(Math.min(cat.iconId, limit), 0);
                }
                final CategoryEntry prevCat = hcats.getOrNull(insertIndex - 1);
                final CategoryEntry nextCat = hcats.getOrNull(insertIndex);
                // With an entry at insertIndex, depths are updated from whichever neighbour has
                // the lower iconId, taking nextCat on a tie or when nothing comes before it; e.g.
                // prev 2 and next 1 picks next, while prev 1 and next 3 picks prev.
                if (nextCat != null) {
                    CategoryEntry postCat = null;
                    if (prevCat != null) {
                        postCat = prevCat.iconId >= nextCat.iconId ? nextCat : prevCat;
                    }
                    if (postCat == null) {
                        postCat = nextCat;
                    }
                    hcats.updateDepths(hcats.indexOfId(postCat.id), postCat);
                }
                // Initial depth
                CategoryEntry next = catList.get(0);
                hcats.setDepth(next, hcats.indexOfId(next.id), 0, 0);

                // Redraw
                catModel.schedule(hcats.indexOfId(actId), hcats);

                // One timestamp serves the whole batch, so every archived category gets the same
                // archiveFlag and replaceEntries receives that same value.
                final long time = LocalMillis.of(LocalDateTime.now());
                int hcatId;
                CategoryEntry hcat;
                DailyTimeEntry catEl;
                // Categories are handled from the last removed one back to the first; each pass
                // strips one category from every store below.
                for (int i = catList.size() - 1; i >= 0; i--) {
                    hcat = catList.get(i);
                    hcatId = hcat.id;
                    hcat.archiveFlag = time;
                    // Delete reminder
                    catEl = hcat.parent;
                    if (catEl != null) {
                        ReminderHelper.getRemindersModel();
                        CatManager.deleteCat(catEl);
                    }
                    // Hide activity category
                    ReminderHelper.getRemActModel();
                    ActManager.setCategoryActive(hcatId, false);
                    // Stop logging task
                    final TaskScheduler remLogRepo = ReminderHelper.getLoggingModel();
                    // Active logging tasks of this category go through processTask only when the
                    // logger is not idle; its flag is true when activeCount is exactly 1, read
                    // again for each task. Indices run downwards so entries still to visit keep
                    // their positions if processTask removes any.
                    if (!remLogRepo.isIdle()) {
                        final ArrayList<ScheduleItem> tasks = remLogRepo.taskList.itemList;
                        ScheduleItem task;
                        for (int j = m_2.d0(tasks); j > -1; j--) {
                            task = tasks.get(j);
                            if (task.getCategoryLevel() == hcatId && task.isActive()) {
                                remLogRepo.processTask(task, remLogRepo.activeCount == 1);
                            }
                        }
                    }
                    // Remove from reminders
                    remLogRepo.removeTasksOfType(hcatId);
                    // Update activity scheduler
                    ReminderHelper.getActSchModel();
                    final Iterator blocks = SlotScheduler.activeBlocks.valueIterator();
                    while (blocks.hasNext()) {
                        final ActSchEntry actSch = (ActSchEntry) blocks.next();
                        // Blocks of this category starting tomorrow or later are dropped from the
                        // active and indexed maps; earlier ones ending after tomorrow, or all-day
                        // ones with no end date, are cut to end tomorrow; the rest stay. E.g. with
                        // tomorrow 10 May, a block from 12 May is removed, and one from 1 to 20
                        // May now ends 10 May.
                        if (actSch.kind == hcatId) {
                            final boolean after = LocalMillis.of(actSch.rule.startDate) >=
                                    LocalMillis.of(DateCache.getTomorrow());
                            final boolean until = LocalMillis.of(actSch.getEndDate()) >
                                    LocalMillis.of(DateCache.getTomorrow());
                            final boolean singleInf = actSch.allDay && !actSch.hasEndDate();
                            // Remove from schedule
                            if (after) {
                                // Remove from active
                                SlotScheduler.activeBlocks.remove(Long.valueOf(actSch.id));
                                // Remove from index
                                SlotScheduler.indexedBlocks.remove(Long.valueOf(actSch.id));
                            } else if (until || singleInf) {
                                // Change until
                                actSch.rule.endMillis = LocalMillis.of(DateCache.getTomorrow());
                            }
                        }
                    }
                    // Remove log entries
                    ScheduleController.getScheduleRepository().deleteScheduledPage(hcatId);
                    // Remove from cache
                    final LongSparseMap<ActLogEntry> logCache = ActLogCache.cache;
                    ActLogEntry logEl;
                    // Log cache entries of this category are removed walking downwards, so
                    // removeAt does not shift entries not yet checked; null values are skipped.
                    for (int j = m_2.e0(logCache); j > -1; j--) {
                        logEl = logCache.valueAt(j);
                        if (logEl != null && logEl.kind == hcatId) {
                            logCache.removeAt(j);
                        }
                    }
                    // Buffered blocks are filtered the same way by kind.
                    final LongSparseMap<ActSchEntry> buf = SlotScheduler.bufferedBlocks;
                    ActSchEntry bufEl;
                    for (int j = m_2.e0(buf); j > -1; j--) {
                        bufEl = buf.valueAt(j);
                        if (bufEl != null && bufEl.kind == hcatId) {
                            buf.removeAt(j);
                        }
                    }
                    // Remove task from paused
                    final TaskActions actMngModel = ReminderHelper.getTaskModel();
                    // A pendingDay equal to this category id is reset to -1.
                    if (actMngModel.pendingDay == hcatId) {
                        actMngModel.pendingDay = -1;
                    }

                    // Child event ids leave the shared EventIdSet before the children list is
                    // emptied and the parent link is dropped.
                    final EventIdSet tasksCache = EventIdSet.INSTANCE; // remove event links
                    for (Event task : hcat.children.items) {
                        tasksCache.remove(task.id);
                    }
                    hcat.children.items.clear();
                    hcat.setParent(null);
                }
                // Only after every category is stripped are the archived entries reported and the
                // reminder and logging refreshes scheduled.
                PendingEntryBatcher.getCatReporter().replaceEntries(time, catList);
                ReminderHelper.scheduleRefresh();
                ReminderHelper.getLoggingModel().scheduleRefresh();
                // Refresh
                final DetailPresenter2 detailPres = AppContext.getDetailPresenter2();
                if (detailPres != null) {
                    detailPres.refreshView();
                }
                final ListPresenter listPres = AppContext.getListPresenter();
                if (listPres != null) {
                    ModeRegistry.modeOrDefault(actId);
                    listPres.reload();
                }
                break;
            }

            // Delete custom activity information
            case 1 : {
                final ItemEditPresenter2 iePresenter = AppContext.getItemEditPresenter();
                if (iePresenter != null) {
                    final int unitId = bundle.getInt("ID");
                    // The index in the unit's table is taken before removal; it is passed later to
                    // selectUnit as the removed unit's old position.
                    final int unitTableId = NameTable.kindOf(unitId);
                    final int unitIndex = NameTable.listFor(unitTableId).indexOfKey(unitId);
                    // Nothing changes unless the unit's table is known and holds the id.
                    if (unitTableId != -1 && unitIndex >= 0) {
                        String optSign = "";
                        // The prefix chosen here is used to find both the option-2 and option-3
                        // selectors, and the unit id is removed from each one that exists.
                        switch (unitTableId) {
                            case 2 :
                                optSign = "quantity_unit=";
                                break;
                            case 3 :
                                optSign = "value_unit=";
                                break;
                        }
                        // quantity
                        final Selector quantitySel = iePresenter.state.second.findOption(
                                2, optSign
                        );
                        if (quantitySel != null) {
                            quantitySel.remove(unitId);
                        }
                        // value
                        final Selector valueSel = iePresenter.state.second.findOption(
                                3, optSign
                        );
                        if (valueSel != null) {
                            valueSel.remove(unitId);
                        }
                        // Remove from table
                        ReminderHelper.getUnitModel();
                        // The unit repository entry is removed only when the table really held the
                        // id.
                        boolean remove = NameTable.listFor(unitTableId).remove(Integer.valueOf(unitId)) != null;
                        if (remove) {
                            UnitResolver.getUnitRepo().removeEntry(unitId);
                        }
                        // Reset list
                        final TaskOptionsView optionsView = iePresenter.getView();
                        // With no view, the data still changes but the unit list is not redrawn.
                        if (optionsView != null) {
                            TaskOptionsView.DefaultImpls.updateUnits(optionsView, 0, optSign, 1);
                            optionsView.selectUnit(optSign, -1, unitIndex);
                        }
                    }
                }
                break;
            }

            // Delete tag
            case 2 : {
                final ReminderListPresenter listPresenter = AppContext.getReminderListPresenter();
                if (listPresenter != null) {
                    final TagListState state = listPresenter.model;
                    final OffsetBase selTag = state.selected;
                    final Number sortAttr = state.sortKey;
                    // A tag is deleted only when there is both a selected tag and a sort key; the
                    // key is turned into an int and given to UpdateIconTask together with the tag
                    // id.
                    if (selTag != null && sortAttr != null) {
                        final int sortIndex = sortAttr.intValue();
                        // Delete
                        final SearchHighlighter tagRepo = ReminderHelper.getTagModel();
                        final int tid = selTag.id;
                        // The tag leaves the registry at once, while the shift and the list reset
                        // are posted to run later.
                        EntryRegistry.removeById(tid);
                        // Shift tags
                        m_2.P().post(
                                new UpdateIconTask(tagRepo, tid, sortIndex)
                        );
                        // Reset tags
                        m_2.P().post(new ResetTask(listPresenter));
                    }
                    // Selection and sort key are cleared even when no tag was deleted.
                    state.selected = null;
                    state.sortKey = null;
                }
                break;
            }

            // Reset preferences
            case 3 : {
                // Here "ID" holds a String key, unlike modes 0 and 1, which read an int under the
                // same name.
                final String skey = bundle.getString("ID");
                // Without a key, nothing is reset.
                if (skey != null) {
                    AppContext.getIconPresenter();
                    TaskUtils.getManager().removeKey(skey);
                }
                break;
            }

            // Install the downloaded update
            case 4 :
                ((BillingView) m_2.m0().get("UPDATE_MNG", null)).release();
                break;

            // Handle a permission request code
            case 5 : {
                // Code 500 launches the READ_CALENDAR request and 511 calls
                // requestNotificationPermissions with the requester's listener; both need the main
                // activity and its requester, and other codes do nothing.
                final int code = bundle.getInt("CODE");
                NotificationPermissions notificationPermissions;
                switch (code) {
                    case 500 :
                        final MainActivity activity = AppContext.getMainActivity();
                        if (activity != null) {
                            notificationPermissions = activity.permissionRequester;
                            if (notificationPermissions != null) {
                                notificationPermissions.listener = notificationPermissions.listener;
                                notificationPermissions.permissionLauncher.launch("android.permission.READ_CALENDAR");
                            }
                        }
                        break;
                    case 511 :
                        final MainActivity activity2 = AppContext.getMainActivity();
                        if (activity2 != null) {
                            notificationPermissions = activity2.permissionRequester;
                            if (notificationPermissions != null) {
                                notificationPermissions.requestNotificationPermissions(
                                        notificationPermissions.listener
                                );
                            }
                        }
                        break;
                }
                break;
            }

            // Finish tutorials
            case 6 :
                AppSettings.getStartedHiddenPref.set(true);
                m_2.D0().showTutorial(AppContext.getSettingsActivity(), AppSettings.tutTutorialsPref);
                break;

            // Open translation page
            case 7 :
                m_2.n0().setRingtone(dialog.getString(R.string.translate_url));
                break;

            case 8 :
                // When "VALUE" is absent, an empty default is passed to restoreBackup.
                m_2.A0().restoreBackup(bundle.getString("VALUE", ""));
                break;

            default :
                break;
        }
    }
}
