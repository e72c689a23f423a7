/*
 * Presenter for a DateView that shows logging statistics. computeStats walks the logging model's
 * item list and stores per-kind totals, counts and shared type names as an ActivityStats in
 * state.lock. The show and refresh methods recompute before telling the view what to draw.
 * toggleFilter edits the bubble filter setting, saves it and redraws the header. onStart and
 * flushPending use state.draining to hold a refresh until the logging model is running.
 */
package app.presenter;

import app.schedule.ActivityStats;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.schedule.TodoFile;
import app.schedule.FilterRule.LabeledSelector;
import app.settings.SettingsKeys;
import app.ui3.DateView;
import app.core.AppContext;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import app.mvp.BasePresenter;
import app.presenter.PrefsBackup;
import view.Loadable;

public final class StatsPresenter extends BasePresenter<DateView, ActionQueue> {

    public static final StatsFactory factory = new StatsFactory();
    public ActionQueue state = new ActionQueue(0);

    @Override
    public final void onStart() {
        // Setting draining before flushPending means that a start while the model is not running
        // leaves the refresh owed to a later flushPending call.
        this.state.draining = true;
        flushPending();
    }

    public final void refreshView() {
        // The stats are recomputed before the header redraw, so the view reads current values.
        computeStats();
        Loadable loadable = getView();
        if (loadable != null) {
            loadable.refreshHeader();
        }
    }

    public final void toggleFilter(int i) {
        SettingsKeys.BubFilterKey bubFilterKey = SettingsKeys.bubFilter;
        // Cases 0, 2 and 3 flip one of three activity selections and case 11 toggles the task
        // filter. Any other value changes nothing but still saves the setting and redraws.
        switch (i) {
            case 0:
            case 2:
            case 3:
                TodoFile bubbleFilter = bubFilterKey.filter;
                // An enabled filter with an empty type selector counts as all types selected. For
                // example, toggling case 0 then leaves only the second type selected, plus the
                // third as hasRepeatingActivities reported. A disabled filter starts with both
                // types off.
                boolean firstSelected = bubbleFilter.activities.enabled && (bubbleFilter.activities.type.isEmpty() || bubbleFilter.activities.type.isSelected(0));
                boolean secondSelected = bubbleFilter.activities.enabled && (bubbleFilter.activities.type.isEmpty() || bubbleFilter.activities.type.isSelected(1));
                boolean hasRepeatingActivities = bubbleFilter.hasRepeatingActivities();
                if (i == 0) {
                    firstSelected = !firstSelected;
                } else if (i != 2) {
                    if (i == 3) {
                        hasRepeatingActivities ^= true;
                    }
                } else {
                    secondSelected = !secondSelected;
                }
                // Clearing all three selections disables the activity filter instead of storing
                // three false values. If any one remains selected, the filter is enabled if needed
                // and all three values are written.
                if (!firstSelected && !secondSelected && !hasRepeatingActivities) {
                    if (bubbleFilter.activities.enabled) {
                        bubbleFilter.activities.toggleEnabled();
                    }
                } else {
                    if (!bubbleFilter.activities.enabled) {
                        bubbleFilter.activities.toggleEnabled();
                    }
                    LabeledSelector labeledSelector = bubbleFilter.activities.type;
                    labeledSelector.toggle(0, firstSelected);
                    labeledSelector.toggle(1, secondSelected);
                    labeledSelector.toggle(2, hasRepeatingActivities);
                }
                break;
            case 11:
                bubFilterKey.filter.tasks.toggleEnabled();
                break;
            default:
                break;
        }
        // The filter is serialized back into the setting, settings are refreshed and the change is
        // announced by key, all before the header redraw.
        bubFilterKey.set(bubFilterKey.filter.toFileText());
        AppContext.refreshSettings();
        PrefsBackup.notifyPrefChanged(bubFilterKey.key);
        Loadable loadable = getView();
        if (loadable != null) {
            loadable.refreshHeader();
        }
    }

    public final void showItemId(long id) {
        computeStats();
        // clearAll and selectId each read the view again and are skipped when none is attached.
        DateView dateView = getView();
        if (dateView != null) {
            dateView.clearAll();
        }
        DateView dateView2 = getView();
        if (dateView2 != null) {
            dateView2.selectId(id);
        }
    }

    public final void showItem(ScheduleGroup activityItem) {
        computeStats();
        DateView dateView = getView();
        if (dateView != null) {
            dateView.clearAll();
        }
        DateView dateView2 = getView();
        if (dateView2 != null) {
            dateView2.showGroup(activityItem);
        }
    }

    // Totals and counts per kind; a type name is kept only when all items of that kind share it
    public final void computeStats() {
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        LinkedHashSet<String> linkedHashSet2 = new LinkedHashSet<>();
        ArrayList<ScheduleItem> items = ReminderHelper.getLoggingModel().taskList.itemList;
        // Indexes run from the value m_2.d0 returns down to 0.
        int i = androidx.activity.m_2.d0(items);
        long total0 = 0L;
        long total2 = 0L;
        long total3 = 0L;
        long total11 = 0L;
        int count11 = 0;
        int count0 = 0;
        int count2 = 0;
        int count3 = 0;
        for (; -1 < i; i--) {
            ScheduleItem activityItem = items.get(i);
            // A ScheduleGroup that is a single task is left out; every other item counts toward
            // its kind.
            if (!(activityItem instanceof ScheduleGroup) || !((ScheduleGroup) activityItem).isSingleTask()) {
                long extraDuration = activityItem.getExtraDuration();
                int kind = activityItem.getKind();
                if (kind == 0) {
                    total0 += extraDuration;
                    count0++;
                } else if (kind == 11) {
                    total11 += extraDuration;
                    count11++;
                } else if (kind == 2) {
                    // The set stops growing at two names, which is enough to tell one shared name
                    // from several. A non-group item adds null, which counts as a name.
                    if (linkedHashSet.size() < 2) {
                        ScheduleGroup taskGroup = activityItem instanceof ScheduleGroup ? (ScheduleGroup) activityItem : null;
                        linkedHashSet.add(taskGroup != null ? taskGroup.getTypeName() : null);
                    }
                    total2 += extraDuration;
                    count2++;
                } else if (kind == 3) {
                    if (linkedHashSet2.size() < 2) {
                        ScheduleGroup taskGroup2 = activityItem instanceof ScheduleGroup ? (ScheduleGroup) activityItem : null;
                        linkedHashSet2.add(taskGroup2 != null ? taskGroup2.getTypeName() : null);
                    }
                    total3 += extraDuration;
                    count3++;
                }
            }
        }
        // Example: two kind-2 groups named A and A give a set of size 1 and type name A, while
        // names A and B give size 2 and a null type name.
        this.state.lock = new ActivityStats(total11, total0, total2, total3, count11, count0, count2, count3,
                linkedHashSet.size() == 1 ? (String) kotlin.collections.CollectionsKt.first(linkedHashSet) : null,
                linkedHashSet2.size() == 1 ? (String) kotlin.collections.CollectionsKt.first(linkedHashSet2) : null);
    }

    public final void flushPending() {
        // draining is cleared after the refresh, so later calls do nothing until it is set again,
        // as onStart does.
        if (ReminderHelper.getLoggingModel().running && this.state.draining) {
            refreshView();
            this.state.draining = false;
        }
    }

    public static final class StatsFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new StatsPresenter();
        }
    }


    /** The popup menus' name for showItem: a completed group is shown again. */
    public final void addItem(ScheduleGroup activityItem) {
        showItem(activityItem);
    }

    /** The popup menus' name for showItemId: a reset entry is selected again. */
    public final void onItemReset(long id) {
        showItemId(id);
    }
}
