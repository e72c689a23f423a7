/*
 * Shows a confirmation dialog for deleting entries, using a shared ConfigPresenter that onCreate
 * fetches under the key DELETE_ENTRY_PRES. onCreateDialog replaces presenter.config with a
 * SelectionResolver built from the MODE argument. It picks the title from the first resolved
 * item's type index and the item count, and adds one styled row per resolved item. When the mode
 * and items call for it, it also adds an instance-choice block whose taps store 0, 1 or 2 in
 * presenter.config.flags. The builder's callback is a DeleteEntryAction that holds this fragment.
 * Pausing dismisses the dialog. On destroy, a switch on presenter.config.mode finds that mode's
 * list presenter and puts back any entry held in its pending or removed fields at the saved index,
 * reselecting it, before presenter.onDestroy() runs last.
 */
package com.brariria.timeplanner.view.dialogs;

import app.icons.IconLoader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.widgets.CacheTextView;

import app.core.AppContext;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

import app.presenter.AppState;
import app.presenter.AttachmentState;
import app.presenter.CategoryListPresenter;
import app.presenter.ViewModelState;
import app.presenter.ConfigPresenter;
import app.presenter.EventListEditor;
import app.presenter.RemovalState;
import app.presenter.FilterListState;
import app.presenter.FilterState;
import app.presenter.FilterableList;
import app.presenter.ItemListPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.ItemListState;
import app.presenter.ListPresenter;
import app.presenter.ListPresenterBase;
import app.presenter.ListState;
import app.presenter.ListState2;
import app.presenter.RefreshPresenter;
import app.presenter.ReminderListPresenter;
import app.presenter.ScheduleItemList;
import app.presenter.SchedulePresenter;
import app.presenter.ReminderHelper;
import app.presenter.ScheduleInputPresenter;
import app.presenter.SelectionResolver;
import app.presenter.SelectionState;
import app.presenter.StatsPresenter;
import app.presenter.TaskEditPresenter;
import app.presenter.EntryListPresenter;
import app.presenter.FilterState2;
import app.presenter.TaskListPresenter;
import app.presenter.TimeSlotDraft;

import app.assetpack.TaskUtils;

import app.settings.ThemeCache;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;

import app.ui.handlers.DeleteEntryAction;

import org.joda.time.LocalDate;

import kotlin.collections.CollectionsKt;

import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.BaseEntry;
import app.schedule.BaseItem;
import app.schedule.Record;
import app.schedule.CategoryEntry;
import app.schedule.Event;
import app.schedule.OffsetBase;
import app.schedule.Recurrence;
import app.schedule.ScheduleItem;
import app.schedule.TaskEntry;
import app.schedule.TileBuckets;

import app.export.TaskScheduler;

import app.ui3.AbstractListView;
import app.ui3.ArrayValueListener;
import app.ui3.CalendarView;
import app.ui3.Callback;
import app.ui3.DateChangeListener;
import app.ui3.DurationListener;
import app.ui3.FooterView;
import app.ui3.ListSelectionView;
import app.ui3.ListView2;
import app.ui3.RefreshListener;
import app.ui3.ScrollView2;
import app.ui3.SelectionView;
import app.ui3.TaskEditView;


/**
 * Confirmation dialog for deleting one or more entries. It lists each item in
 * presenter.config.resolved as a row and, for repeating entries, offers a choice of one,
 * this-and-following or all instances. When it is destroyed, it puts back any item the owning list
 * still holds in its deleted fields.
 */
public final class DeleteEntryDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Instance-choice rows. They are only assigned when the instance block is inflated, and
     * thisAndFollowingView is set back to null when the first item is a Recurrence, so every use
     * checks for null first.
     */
    public CacheTextView oneInstanceView, thisAndFollowingView,
                         allInstancesView;
    /**
     * Shared presenter whose config is read by onCreateDialog, onClick, updateInstanceIcons and
     * onDestroy. It must therefore be set in onCreate before the dialog is built.
     */
    public ConfigPresenter presenter;
    /**
     * Pixel sizes read from dimension resources in onCreateDialog before any row is built.
     * frameMargin and iconPadding pad the row icons, and taskOffset is the indent added per
     * nesting level.
     */
    public int frameMargin, iconPadding, taskOffset;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup passes null as its default, so if nothing was stored under this key,
        // presenter stays null and every later presenter.config access throws a
        // NullPointerException. The caller has to store the presenter before showing the dialog.
        presenter = (ConfigPresenter) m_2.o0().get("DELETE_ENTRY_PRES", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on every pause keeps the dialog from outliving the screen's trip to the
        // background. The state-loss variant avoids the IllegalStateException that a plain dismiss
        // throws once instance state has been saved. Removing the fragment leads to onDestroy,
        // which puts back any held items.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();
        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle, so callers must always set one, even if it has no MODE.
        final Bundle args = requireArguments();

        frameMargin = context.getResources().getDimensionPixelSize(R.dimen.md_dialog_frame_margin);
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.dlg_drw_icb_padding);
        taskOffset  = context.getResources().getDimensionPixelSize(R.dimen.drawer_task_offset_padding);

        // Bundle.get returns an untyped value. A missing or non-Integer MODE reaches the resolver
        // as -1, which matches none of the cases in the later mode switches, so no instance block
        // is shown and nothing is restored.
        final Object modeArg = args.get("MODE");
        // From here on, resolved, counts, mode and flags all come from this new resolver, not from
        // any config the presenter held before.
        presenter.config = new SelectionResolver(
                modeArg instanceof Integer ? (Integer) modeArg : -1,
                6
        );
        final DialogBuilder builder = new DialogBuilder(context);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.softInputMode = 2;
        builder.icon = IconLoader.getTintedDrawable(
                context,
                IconLoader.DEFAULT,
                R.drawable.icb_delete,
                TaskUtils.attachmentIconColor,
                0
        );
        // items may be null. In that case the title stays delete_entry and no rows are inflated,
        // but the dialog is still built.
        final List items = presenter.config.resolved;
        int titleId = R.string.delete_entry;
        if (items != null) {
            // The title depends on the first item's getMaxIndex and, for some types, on whether
            // there is more than one item. For example, two items whose first reports 5 give
            // delete_tasks, and a single one gives delete_task. Values not listed keep
            // delete_entry. CollectionsKt.first throws NoSuchElementException on an empty list, so
            // a non-null resolved list must hold at least one item.
            switch (((Record) CollectionsKt.first(items)).getMaxIndex()) {

                case 0:
                    titleId = items.size() > 1
                            ? R.string.delete_cats_t
                            : R.string.delete_cat_t;
                    break;

                case 5:
                    titleId = items.size() > 1
                            ? R.string.delete_tasks
                            : R.string.delete_task;
                    break;

                // These three values share one title with no plural form, whatever the item count.
                case 6:
                case 7:
                case 39:
                    titleId = R.string.delete_rem;
                    break;

                case 3:
                    titleId = R.string.delete_note;
                    break;

                case 11:
                    titleId = R.string.delete_timer;
                    break;

                case 4:
                    titleId = items.size() > 1
                            ? R.string.delete_acts
                            : R.string.delete_act;
                    break;

                // Gives the same title pair as case 4.
                case 9:
                    titleId = items.size() > 1
                            ? R.string.delete_acts
                            : R.string.delete_act;
                    break;

                case 49:
                    titleId = R.string.delete_attachment;
                    break;

                case 52:
                    titleId = R.string.delete_filter_t;
                    break;

                case 44:
                    titleId = R.string.delete_tag_t;
                    break;
            }
        }
        builder.setTitle(titleId);
        // The custom layout holds the container into which the rows and the optional instance
        // block are added below.
        builder.customView(R.layout.dialog_delete_entry, false);
        builder.positiveText(R.string.delete);
        builder.negativeText(R.string.cancel);
        // The callback gets this fragment, so it can read the presenter and the instance views set
        // up here.
        builder.callback = new DeleteEntryAction(this);

        final AppDialog dialog = builder.build();
        // If the built dialog has no custom view, no rows or instance block are added, and the
        // dialog is returned with only its title, icon and buttons.
        final View dialogView = dialog.builder.customView;

        if (dialogView != null) {
            final ViewGroup entryCont = dialogView.findViewById(R.id.delete_entry_container);
            if (items != null) {
                // Counts every row, tasks and categories included, so the stripe parity used for
                // other rows follows their position in the full list.
                int i = 0;
                for (final Object item : items) {
                    // Inflating with the container as parent gives correct layout params, but
                    // attachToRoot is false so the row view itself is returned. It is then added
                    // explicitly, which keeps rows in the order of resolved.
                    final View itemView = LayoutInflater.from(entryCont.getContext()).inflate(
                            R.layout.item_list_delete_item,
                            entryCont,
                            false
                    );
                    entryCont.addView(itemView);

                    final ImageView iconView = itemView != null
                            ? itemView.findViewById(R.id.delete_item_icon)
                            : null;
                    final TextView fieldView = itemView != null
                            ? itemView.findViewById(R.id.delete_item_info_field)
                            : null;

                    // Category icons get iconPadding on both sides, and all other items get
                    // frameMargin on the start side and iconPadding on the end.
                    if (iconView != null) {
                        iconView.setPadding(
                                item instanceof CategoryEntry
                                        ? iconPadding
                                        : frameMargin,
                                0,
                                iconPadding,
                                0
                        );
                    }
                    boolean addOffset = false;

                    // A task that is due now is drawn at 0.8 opacity on both icon and text, and
                    // the flag passed to TaskUtils lets it pick its due-state icon and text.
                    if (item instanceof TaskEntry) {
                        final TaskEntry taskEntry = (TaskEntry) item;
                        final boolean isDue = taskEntry.isDueNow();
                        final float opacity = isDue ? 0.8F : 1.0F;

                        if (iconView != null) {
                            iconView.setImageDrawable(TaskUtils.getTaskIcon(taskEntry, isDue));
                            iconView.setAlpha(opacity);
                        }
                        if (fieldView != null) {
                            fieldView.setText(TaskUtils.getTaskText(taskEntry, isDue, ThemeCache.sizeLarge));
                            fieldView.setAlpha(opacity);
                        }
                        // Only tasks and categories are indented by nesting depth below, and all
                        // other rows stay flush.
                        addOffset = true;
                    } else {
                        // Non-task rows: a BaseEntry whose flag is not set is dimmed to 0.6, while
                        // a set flag or any item that is not a BaseEntry stays fully opaque.
                        final float opacity = item instanceof BaseEntry && !((BaseEntry) item).isFlagSet()
                                ? 0.6F
                                : 1.0F;

                        // Every non-task item is cast to Record here, so resolved may only hold
                        // Record instances besides TaskEntry.
                        if (iconView != null) {
                            iconView.setImageDrawable(
                                    m_2.Y((Record) item, iconView.getContext())
                            );
                            iconView.setAlpha(opacity);
                        }
                        if (fieldView != null) {
                            fieldView.setText(
                                    m_2.T((Record) item, fieldView.getContext(), ThemeCache.sizeLarge)
                            );
                            fieldView.setAlpha(opacity);
                        }
                        addOffset = item instanceof CategoryEntry;
                    }
                    // Indent nested entries and color the row
                    if (itemView != null) {
                        // The indent count comes from presenter.config.counts by item id. An id
                        // missing from the map gives null and so no indent.
                        final Integer offset = (addOffset ? presenter.config.counts.get(((Record) item).getId()) : null);
                        // If the indent count were 2 and taskOffset 24 px, the row would start 48
                        // px in. A null or missing count gives 0 px.
                        final int paddingStart = (offset != null ? offset : 0) * taskOffset;
                        // Padding is only touched when it differs, which avoids a needless
                        // relayout. When it is set, the end padding is forced to 0 while top and
                        // bottom are kept.
                        if (ViewCompat.getPaddingStart(itemView) != paddingStart) {
                            ViewCompat.setPaddingRelative(
                                    itemView,
                                    paddingStart,
                                    itemView.getPaddingTop(),
                                    0,
                                    itemView.getPaddingBottom()
                            );
                        }
                        // Categories take a color from categoryColors indexed by iconId, and tasks
                        // take one from taskColors indexed by offset. Other rows alternate by
                        // position: with i = 0, 1, 2 they get the light primary color,
                        // transparent, then light primary again.
                        itemView.setBackgroundColor(
                                item instanceof CategoryEntry
                                        ? AppContext.categoryColors[((CategoryEntry) item).iconId]
                                        : item instanceof TaskEntry
                                            ? AppContext.taskColors[((TaskEntry) item).offset]
                                            : i % 2 == 0
                                                ? TaskUtils.primaryLightColor
                                                : Color.TRANSPARENT
                        );
                    }
                    i++;
                }
            }
            // Instance container
            boolean hasInstances = false;
            // Only modes 12 and 11 can show the instance block, and every other mode leaves
            // hasInstances false.
            switch (presenter.config.mode) {
                case 12:
                    if (presenter.config.resolved != null && !presenter.config.resolved.isEmpty()) {
                        for (final Object item : presenter.config.resolved) {
                            // In mode 12, any single all-day ActSchEntry among the resolved items
                            // is enough, and the loop stops at the first one found.
                            if (item instanceof ActSchEntry && ((ActSchEntry) item).allDay) {
                                hasInstances = true;
                                break;
                            }
                        }
                    }
                    break;

                case 11:
                    // In mode 11 only the first resolved item counts. It needs to be either an
                    // enabled all-day ActSchEntry or a Recurrence that is both repeating and
                    // fixed.
                    final Object lastSelected = presenter.config.resolved != null
                            ? CollectionsKt.first(presenter.config.resolved)
                            : null;
                    hasInstances = lastSelected instanceof ActSchEntry
                            ? ((ActSchEntry) lastSelected).allDay && ((ActSchEntry) lastSelected).isEnabled()
                            : lastSelected instanceof Recurrence
                              && ((Recurrence) lastSelected).isRepeating()
                              && ((Recurrence) lastSelected).isFixed();
                    break;
            }
            if (hasInstances) {
                // attachToRoot is true here, so the instance block is appended inside the same
                // container after all item rows, and its views are then found through the
                // container.
                LayoutInflater.from(entryCont.getContext()).inflate(
                        R.layout.block_delete_instances,
                        entryCont,
                        true
                );
                oneInstanceView        = entryCont.findViewById(R.id.one_instance);
                thisAndFollowingView   = entryCont.findViewById(R.id.this_and_all_following);
                allInstancesView       = entryCont.findViewById(R.id.all_instances);
                if (oneInstanceView != null) {
                    oneInstanceView.setOnClickListener(this);
                }
                // When the first item is a Recurrence, the this-and-following choice is hidden and
                // the field is set to null. That keeps it out of the click listener setup below
                // and out of updateInstanceIcons.
                final Object lastSelectedItem = items == null ? null : CollectionsKt.first(items);
                if (lastSelectedItem instanceof Recurrence) {
                    if (thisAndFollowingView != null) {
                        thisAndFollowingView.setVisibility(View.GONE);
                    }
                    thisAndFollowingView = null;
                }
                if (thisAndFollowingView != null) {
                    thisAndFollowingView.setOnClickListener(this);
                }
                if (allInstancesView != null) {
                    allInstancesView.setOnClickListener(this);
                }
                // Each time the block is shown, the choice resets to one instance, and the icons
                // are drawn to match before the user taps anything.
                presenter.config.flags = 0;
                updateInstanceIcons();
            }
        }
        return dialog;
    }

    @Override
    public void onClick(final View view) {
        // The row tapped sets presenter.config.flags to 0 for one instance, 1 for this and all
        // following, or 2 for all instances, then redraws the icons so only that row shows as
        // selected.
        switch (view.getId()) {

            case R.id.one_instance:
                presenter.config.flags = 0;
                updateInstanceIcons();
                break;

            case R.id.this_and_all_following:
                presenter.config.flags = 1;
                updateInstanceIcons();
                break;

            case R.id.all_instances:
                presenter.config.flags = 2;
                updateInstanceIcons();
                break;
        }
    }

    /**
     * Redraws the instance rows from presenter.config.flags. The row matching the flag gets true
     * and the other rows get false, together with their fixed drawables. Null rows are skipped,
     * and a flag outside 0 to 2 leaves every row as it was.
     */
    public void updateInstanceIcons() {
        switch (presenter.config.flags) {

            case 0:
                if (oneInstanceView != null) {
                    m_2.m1(oneInstanceView, R.drawable.icb_inst_one, true);
                }
                if (thisAndFollowingView != null) {
                    m_2.m1(thisAndFollowingView, R.drawable.icb_interval, false);
                }
                if (allInstancesView != null) {
                    m_2.m1(allInstancesView, R.drawable.icb_inst_all, false);
                }
                break;

            case 1:
                if (oneInstanceView != null) {
                    m_2.m1(oneInstanceView, R.drawable.icb_inst_one, false);
                }
                if (thisAndFollowingView != null) {
                    m_2.m1(thisAndFollowingView, R.drawable.icb_interval, true);
                }
                if (allInstancesView != null) {
                    m_2.m1(allInstancesView, R.drawable.icb_inst_all, false);
                }
                break;

            case 2:
                if (oneInstanceView != null) {
                    m_2.m1(oneInstanceView, R.drawable.icb_inst_one, false);
                }
                if (thisAndFollowingView != null) {
                    m_2.m1(thisAndFollowingView, R.drawable.icb_interval, false);
                }
                if (allInstancesView != null) {
                    m_2.m1(allInstancesView, R.drawable.icb_inst_all, true);
                }
                break;
        }
    }

    @Override @SuppressWarnings("unchecked")
    public void onDestroy() {
        // Runs on every destroy, including after the pause-time dismissal. Each branch below reads
        // state that the owning presenter filled when items were taken out, and puts those items
        // back.
        super.onDestroy();
        // Update lists
        switch (presenter.config.mode) {

            case 0:
                // Mode 0 puts back the tasks held in filterList. It resets items from the full
                // list, reloads the view, clears the buffer and then reselects the buffered tasks
                // by id.
                final TaskListPresenter catListPres = AppContext.getTaskListPresenter();
                if (catListPres != null) {
                    final ViewModelState ostate = catListPres.state;
                    final List<TaskEntry> buffer = (List<TaskEntry>) ostate.filterList;
                    if (buffer != null) {
                        ostate.items = ostate.getList().items;
                        catListPres.reloadView();
                        ostate.filterList = null;
                        // Re-select
                        final ListSelectionView listView = catListPres.getView();
                        if (listView != null) {
                            // collectionSizeOrDefault returns the buffer's own size for a
                            // Collection, so the id list is sized exactly. The 10 is used only for
                            // an iterable without a size.
                            final List<Long> selIdsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(buffer, 10));
                            for (final TaskEntry item : buffer) {
                                selIdsList.add(item.id);
                            }
                            listView.selectIds(selIdsList);
                        }
                    }
                }
                break;

            case 13:
                // Mode 13 puts the pending tasks back as a block starting at index count.
                final ItemListPresenter2 taskListPres = AppContext.getItemListPresenter2();
                if (taskListPres != null) {
                    final FilterState ostate = taskListPres.state;
                    final List<TaskEntry> objs = ostate.pending;
                    final Number ind = ostate.count;
                    if (objs != null && ind != null) {
                        final List<TaskEntry> nlist = new ArrayList<>(ostate.visible);
                        // For example, visible [A, B, C] with pending [X, Y] and count 1 becomes
                        // [A, X, Y, B, C]. ArrayList.addAll needs the index to be between 0 and
                        // the list's size, with size meaning append at the end.
                        nlist.addAll(ind.intValue(), objs);
                        // A new list is assigned rather than changing the old one in place, so
                        // anything still holding the previous visible list does not see the
                        // change.
                        ostate.visible = nlist;
                        ostate.pending = null;
                        ostate.selection = null;
                        ostate.count = null;
                        // Select
                        final AbstractListView tlistView = taskListPres.getView();
                        if (tlistView != null) {
                            final List<Long> nids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objs, 10));
                            for (final TaskEntry task : objs) {
                                nids.add(task.id);
                            }
                            tlistView.selectIds(nids);
                        }
                    }
                }
                break;

            case 1:
                // The primary list presenter is preferred, and the secondary one is used only when
                // there is no primary.
                ListPresenterBase noteListPres = AppContext.getPrimaryListPresenter();
                if (noteListPres == null) {
                    noteListPres = AppContext.getSecondaryListPresenter();
                }
                if (noteListPres != null) {
                    final ListState2 ostate = noteListPres.state;
                    final Event event = ostate.selected;
                    final Number pos = ostate.selectedIndex;
                    if (event != null && pos != null) {
                        final List<Event> nlist = new ArrayList<>(ostate.filteredItems);
                        // For example, filteredItems [A, B] with pos 1 becomes [A, event, B].
                        nlist.add(pos.intValue(), event);
                        ostate.filteredItems = (List) nlist;
                        // Select
                        final Callback calListView = (Callback) noteListPres.getView();
                        if (calListView != null) {
                            calListView.selectItem(event.id);
                        }
                    }
                    // These are cleared even when only one of the pair was set, so a half-filled
                    // state never carries over to a later deletion.
                    ostate.selected = null;
                    ostate.selectedIndex = null;
                }
                break;

            case 3:
                // Mode 3 follows the same pattern as mode 1: reinsert at the saved index in a
                // fresh copy, reselect by id, then clear both fields.
                final EntryListPresenter seriesPres = AppContext.getEntryListPresenter();
                if (seriesPres != null) {
                    final ListState ostate = seriesPres.state;
                    final Event series = ostate.selected;
                    final Number pos = ostate.index;
                    if (series != null && pos != null) {
                        final List<Event> nlist = new ArrayList<>(ostate.filtered);
                        nlist.add(pos.intValue(), series);
                        ostate.filtered = (List) nlist;
                        // Select
                        final DurationListener seriesView = seriesPres.getView();
                        if (seriesView != null) {
                            seriesView.selectItem(series.id);
                        }
                    }
                    ostate.selected = null;
                    ostate.index = null;
                }
                break;

            case 4:
                // Mode 4 does the same for the app state's item list and its view.
                final AppState appPres = AppContext.getAppState();
                if (appPres != null) {
                    final ItemListState ostate = appPres.listState;
                    final Event layer = ostate.selected;
                    final Number pos = ostate.selectedIndex;
                    if (layer != null && pos != null) {
                        final List<Event> nlist = new ArrayList<>(ostate.filteredItems);
                        nlist.add(pos.intValue(), layer);
                        ostate.filteredItems = (List) nlist;
                        // Select
                        final ArrayValueListener layerView = appPres.getView();
                        if (layerView != null) {
                            layerView.selectItem(layer.id);
                        }
                    }
                    ostate.selected = null;
                    ostate.selectedIndex = null;
                }
                break;

            case 2:
                // Mode 2 prefers the primary filterable list and otherwise uses the secondary one,
                // then reinserts into visibleItems the same way.
                FilterableList calListPres = AppContext.getPrimaryFilterableList();
                if (calListPres == null) {
                    calListPres = AppContext.getSecondaryFilterableList();
                }
                if (calListPres != null) {
                    final ScheduleItemList ostate = calListPres.state;
                    final Event event = ostate.selected;
                    final Number pos = ostate.selectedIndex;
                    if (event != null && pos != null) {
                        final List<Event> nlist = new ArrayList<>(ostate.visibleItems);
                        nlist.add(pos.intValue(), event);
                        ostate.visibleItems = (List) nlist;
                        // Select
                        final DateChangeListener calList = (DateChangeListener) calListPres.getView();
                        if (calList != null) {
                            calList.selectItem(event.id);
                        }
                    }
                    ostate.selected = null;
                    ostate.selectedIndex = null;
                }
                break;

            case 7:
                // Mode 7 reinserts the held reminder directly into pendingAlarms. Unlike the
                // copy-and-replace branches, this changes the existing list in place.
                final ScheduleInputPresenter taskPres = AppContext.scheduleInputPresenter();
                if (taskPres != null) {
                    final TimeSlotDraft taskEditState = taskPres.state;

                    final Event wp = taskEditState.reminder;
                    final Number pos = taskEditState.sortOrder;
                    if (wp != null && pos != null) {
                        // pos may range from 0 up to the list's size, where equal to the size
                        // means append. A position outside that range skips the insert, but the
                        // item is still reselected by id and the fields are still cleared.
                        if (pos.intValue() >= 0 && pos.intValue() <= taskEditState.pendingAlarms.size()) {
                            ((List) taskEditState.pendingAlarms).add(pos.intValue(), wp);
                        }
                        // Select
                        final SelectionView view = taskPres.getView();
                        if (view != null) {
                            view.selectItem(wp.id);
                        }
                    }
                    taskEditState.reminder = null;
                    taskEditState.sortOrder = null;
                }
                break;

            case 6:
                // Mode 6 follows the same bounds-checked in-place insert as mode 7, using the task
                // edit presenter's items.
                final TaskEditPresenter selPres = AppContext.getTaskEditPresenter();
                if (selPres != null) {
                    final SelectionState updateState = selPres.state;
                    final Event item = updateState.selectedItem;
                    final Number pos = updateState.selectedIndex;
                    if (item != null && pos != null) {
                        if (pos.intValue() >= 0 && pos.intValue() <= updateState.items.size()) {
                            ((List) updateState.items).add(pos.intValue(), item);
                        }
                        // Select
                        final TaskEditView taskView = selPres.getView();
                        if (taskView != null) {
                            taskView.selectItem(item.id);
                        }
                    }
                    updateState.selectedItem = null;
                    updateState.selectedIndex = null;
                }
                break;

            case 9:
                final ReminderListPresenter remPres = AppContext.getReminderListPresenter();
                if (remPres != null) {
                    // Mode 9 hands the whole restore to the reminder list presenter, and nothing
                    // is read from or cleared on it here.
                    remPres.applySelection();
                }
                break;

            case 10:
                final RefreshPresenter analPres = AppContext.getRefreshPresenter();
                if (analPres != null) {
                    // Mode 10 needs the filter list, the removed filter and its page index all to
                    // be set before anything is inserted.
                    final FilterListState ostate = analPres.result;
                    final ArrayList filters = ostate.filters;
                    final OffsetBase filter = ostate.selected;
                    final Number pos = ostate.pageIndex;
                    if (filters != null && filter != null && pos != null) {
                        if (pos.intValue() >= 0 && pos.intValue() <= filters.size()) {
                            filters.add(pos.intValue(), filter);
                        }
                        final ScrollView2 filtersView = analPres.getView();
                        if (filtersView != null) {
                            filtersView.selectItem(filter.id);
                        }
                    }
                    ostate.selected = null;
                    ostate.pageIndex = null;
                }
                break;

            case 11:
                // Mode 11 puts the item back into the cached list for the saved date.
                final SchedulePresenter calPres = AppContext.getSchedulePresenter();
                if (calPres != null) {
                    final Event item = calPres.currentItem;
                    final LocalDate day = calPres.selectedDate;
                    final Number pos = calPres.selectedIndex;
                    if (item != null && day != null && pos != null) {
                        final List<Event> list = calPres.dateCache.getItemsForDate(day);
                        // If the cache has no list for that date, nothing is inserted, but the
                        // fields are still cleared and the view refreshed.
                        if (list != null) {
                            list.add(pos.intValue(), item);
                        }
                    }
                    calPres.currentItem    = null;
                    calPres.selectedDate   = null;
                    calPres.selectedIndex  = null;

                    // The calendar view is told to update whether or not an item was put back, so
                    // it always reflects the current cache.
                    final CalendarView calView = calPres.getView();
                    if (calView != null) {
                        calView.updateList();
                    }
                }
                break;

            case 15:
                final EventListEditor archPres = AppContext.getEventListEditor();
                if (archPres != null) {
                    final RemovalState ostate = archPres.state;
                    // Mode 15 applies the same bounds-checked insert and reselect to the editor's
                    // removal state.
                    final ArrayList<OffsetBase> duplicates = ostate.items;
                    final OffsetBase osel = ostate.removed;
                    final Number pos = ostate.removedIndex;
                    if (duplicates != null && osel != null && pos != null) {
                        if (pos.intValue() >= 0 && pos.intValue() <= duplicates.size()) {
                            duplicates.add(pos.intValue(), osel);
                        }
                        final FooterView dupView = archPres.getView();
                        if (dupView != null) {
                            dupView.selectItem(osel.id);
                        }
                    }
                    ostate.removed = null;
                    ostate.removedIndex = null;
                }
                break;

            case 12:
                final StatsPresenter calStPres = AppContext.getStatsPresenter();
                if (calStPres != null) {
                    // Mode 12 adds the deleted schedule item to the end of the logging model's
                    // item list, not at a saved position, and then notifies the model that it
                    // changed.
                    final ScheduleItem item = (ScheduleItem) calStPres.state.deletedItem;
                    if (item != null) {
                        final TaskScheduler taskScheduler = ReminderHelper.getLoggingModel();
                        taskScheduler.taskList.itemList.add(item);
                        taskScheduler.notifyChanged();
                    }
                }
                break;

            case 5:
                // Mode 5 puts the pending objects back into one of the tile buckets.
                final ListPresenter tremPres = AppContext.getListPresenter();
                if (tremPres != null) {
                    final FilterState2 updateState = tremPres.state;
                    final List objs = updateState.pendingAdds;
                    final Number pos = updateState.anchorIndex;
                    if (objs != null && pos != null) {
                        final int index = pos.intValue();
                        if (!objs.isEmpty()) {
                            // The first object's type index chooses both the bucket and the type
                            // passed to selectIds, so every object in pendingAdds is treated as
                            // that same type.
                            final int type = ((Record) CollectionsKt.first(objs)).getMaxIndex();
                            final TileBuckets buckets = updateState.tileBuckets;
                            final int bucketIndex = TileBuckets.BucketRules.bucketFor(type);
                            // A bucket index of -1 means no bucket matches the type, so the
                            // objects are not inserted. Selection state is still cleared and the
                            // ids are still reselected.
                            final ArrayList bucket = bucketIndex != -1
                                    ? buckets.buckets[bucketIndex]
                                    : null;
                            if (bucket != null) {
                                bucket.addAll(index, objs);
                            }
                            // These fields are cleared only when pendingAdds was non-empty. An
                            // empty list leaves all three fields as they were.
                            updateState.selection = null;
                            updateState.pendingAdds = null;
                            updateState.anchorIndex = null;
                            // Select
                            final ListView2 trremListView = tremPres.getView();
                            if (trremListView != null) {
                                final ArrayList<Long> nids =
                                        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objs, 10));
                                for (final Object taskRem : objs) {
                                    nids.add(((Record) taskRem).getId());
                                }
                                trremListView.selectIds(type, nids);
                            }
                        }
                    }
                }
                break;

            case 14:
                // Mode 14 reinserts the removed attachment at its saved index, clears the held
                // file and index, and refreshes the attachment view even when nothing was put
                // back.
                final ItemListPresenter attPres = AppContext.attachmentInputPresenter();
                if (attPres != null) {
                    final AttachmentState ostate = attPres.state;
                    final AttachedFile afile = ostate.selectedFile;
                    final Number pos = ostate.selectedIndex;
                    if (afile != null && pos != null) {
                        ostate.currList.add(pos.intValue(), afile);
                    }
                    ostate.selectedFile = null;
                    ostate.selectedIndex = null;
                    final RefreshListener afileView = attPres.getView();
                    if (afileView != null) {
                        afileView.refreshAttachments();
                    }
                }
                break;

            case 8:
                // Mode 8 only clears the entries on both the primary and secondary config
                // presenters, and nothing is reinserted.
                final app.presenter.DetailPresenter2 configPres = AppContext.getPrimaryConfigPresenter();
                if (configPres != null) {
                    configPres.state.entries = null;
                }
                final app.presenter.DetailPresenter2 filPres = AppContext.getSecondaryConfigPresenter();
                if (filPres != null) {
                    filPres.state.entries = null;
                }
                break;
        }
        // This runs last, after every branch above has read presenter.config.mode.
        presenter.onDestroy();
    }

}
