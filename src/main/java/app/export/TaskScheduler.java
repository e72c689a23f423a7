/*
 * Keeps the in-memory list of schedule items that can be started and stopped, and keeps the
 * screens, the logging service and the running-timer records in step with it. Taps arrive through
 * handleTaskAction or handleBubbleTask, which start an item with reportRunBubble or stop it with
 * processTask. Stopping dispatches the item by kind: groups are logged through startTask, often
 * behind an undo snack, and single entries write their window to the timer store. A repeating
 * TickListener calls updateTimers, which advances running short items by elapsed uptime and,
 * unless boolEqualsPref is set, stops filled ones; the tick then reschedules itself until the
 * scheduler is idle. activeCount, which isIdle and scheduleTick read, is assigned only in
 * refreshState, so they see a change in the running set only after a recount. populateIfEmpty and
 * cancelRelatedTasks fill the registry from the buffered blocks, cached log entries and pending
 * timer markers.
 */
package app.export;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.callback.DismissListener;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.dao.RangeStore;
import app.dao.TimeStore;
import app.dialog.DialogHelper;
import app.presenter.SnackPresenter;
import app.mvp.ActivityHolder;
import app.planner.util.PlannerUtils;
import app.presenter.DownloadPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.ReminderHelper;
import app.presenter.SleepTimerPresenter;
import app.presenter.StatsPresenter;
import app.presenter.StatusPresenter;
import app.presenter.TaskListPresenter;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.Caches;
import app.schedule.IdMultiMap;
import app.schedule.ModeRegistry;
import app.schedule.ItemRegistry;
import app.schedule.PendingItem;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.schedule.SingleEntryItem;
import app.schedule.SlotScheduler;
import app.schedule.TaskEntry;
import app.schedule.TaskGroup;
import app.ui3.DateView;
import app.settings.AppSettings;
import app.snack.SnackState;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.tutorial.NavHelper;
import app.ui3.DateChangeListener;
import app.ui3.EntryView;
import app.ui4.DrawerListView;
import app.ui4.ProgressView;
import app.ui4.TaskListView;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class TaskScheduler extends BaseDao {
  /**
   * Holds the items twice, in itemList for ordered walks and in itemsById for lookup by id;
   * removals below drop an item from both so the two stay in step.
   */
  public final ItemRegistry taskList = new ItemRegistry(ModeRegistry.modes);
  public final UiRefreshTask refreshTask = new UiRefreshTask(this, 0);
  public final TickListener tickListener = new TickListener();
  /**
   * Set to true only by populateIfEmpty, once it has filled an empty registry.
   */
  public volatile boolean running;
  /**
   * Count of active items with content at the last refreshState, the only method that writes it;
   * zero means idle, which turns scheduleTick and scheduleDispatch into no-ops.
   */
  public volatile int activeCount = 0;
  /**
   * The last DialogTask posted by startTask; the next startTask cancels it first, so at most one
   * is pending.
   */
  public DialogTask delayedTask;
  /**
   * Uptime in milliseconds at the last updateTimers call, the base for the next elapsed delta.
   */
  public long currentTime = m_2.C0().uptimeMillis();
  /**
   * Value of currentTime when TickListener last called hideProgress, which it calls at most once
   * per 1000 ms.
   */
  public long lastFlushTime = currentTime;

  public boolean isIdle() { return activeCount == 0; }

  public void addEntry(ActSchEntry entry) {
    taskList.addTask(entry);
    // scheduleTick does nothing while activeCount is 0, so it only takes effect once a recount has
    // seen something running.
    scheduleTick();
    scheduleRefresh();
  }

  public void scheduleRefresh() {
    // Runs refreshTask after 15 ms; each mutator below calls this rather than updating the views
    // itself.
    TaskUtils.getCallbackManager().schedule(15L, refreshTask);
  }

  public void handleTaskAction(ScheduleItem task) {
    int type = task.getKind();
    // A completed-idle item only gets a toast, unless boolEqualsPref is set or the item is a task
    // group (kind 11).
    if (task.isCompletedIdle() && !AppSettings.boolEqualsPref.value
            && type != 11) {
      String msg = m_2.E0().getPlaceholder();
      DialogHelper.showToast(TaskUtils.getToastPresenter(), msg, null, 6);
    } else {
      // Kinds other than -1, 0, 2, 3 and 11 do nothing beyond clearing the snack.
      TaskUtils.getSnackPresenter().clear();
      switch (type) {
        case -1: {
          // Kind -1 acts like kind 0 only when billing checks out; otherwise the pro offer is
          // shown and nothing starts.
          boolean ok = TaskUtils.verifyBilling();
          if (ok) {
            handleBubbleTask(task);
          } else {
            m_2.Q().showProOffer();
          }
          break;
        }
        case 0:
          handleBubbleTask(task);
          break;
        case 3:
          // Moves the position on by 1000, then, when the item is filled and boolEqualsPref is
          // unset, sets it back to the task duration so it does not run past its end.
          task.shiftPosition(1000L);
          if (!AppSettings.boolEqualsPref.value && task.isFilled()) {
            long duration = task.getTaskDuration();
            task.setPosition(duration);
          }
          startTask((ScheduleGroup) task, true);
          m_2.x0().setLoading(true);
          break;
        case 2:
          task.shiftPosition(1);
          startTask((ScheduleGroup) task, true);
          m_2.x0().setLoading(true);
          break;
        case 11: {
          TaskGroup taskGroup = (TaskGroup) task;
          List<TaskEntry> list = taskGroup.getVisibleItems();
          // Exactly one visible entry is completed at once; zero or several open the task list
          // view for the group instead.
          if (list.size() == 1) {
            final CategoryEntry category = taskGroup.category;
            final TaskEntry event = list.get(0);
            // Position of the entry among the category's children, which completeTask takes with
            // the category.
            int n = category.children.indexOfId(event.id);
            NavHelper.completeTask(n, category);

            ItemListPresenter2 itemListPresenter = AppContext.getItemListPresenter();
            if (itemListPresenter != null) itemListPresenter.refresh();

            TaskListPresenter taskPresenter = AppContext.getTaskListPresenter();
            if (taskPresenter != null) {
              taskPresenter.reloadView();
            }
          } else {
            ActivityHolder listHolder = AppContext.getListHolder();
            final CategoryEntry mode = taskGroup.category;
            final ArrayList events = new ArrayList<>(list);
            final TaskListView taskList = (TaskListView) listHolder.getView();
            // The list view is null when the holder has none; then nothing is shown.
            if (taskList != null) {
              taskList.showTaskGroup(mode, events);
            }
          }
          break;
        }
      }
    }
  }

  public void handleBubbleTask(ScheduleItem act) {
    // Read before updateTimers, since that call may stop a filled item; an item that was running
    // and is stopped by it is left stopped.
    boolean running = act.isActive();

    updateTimers();

    if (running && act.isInactive()) {
      return;
    }

    if (!act.isInactive()) {
      processTask(act, true);
    } else if (act.state != 1) {
      ScheduleItem piv = act;
      reportRunBubble(piv);
      Number val = (Number) AppSettings.numActsRunPref.get();
      int maxActs = val.intValue();
      // Integer.MAX_VALUE means no cap. With maxActs 3, quota is 2: the first two other active
      // items met in the downward walk keep running and every further one is stopped without a
      // dialog; with maxActs 1 every other active item is stopped.
      if (maxActs != Integer.MAX_VALUE) {
        // Keep at most maxActs active items, stopping the older ones
        int quota = maxActs - 1;
        ArrayList<ScheduleItem> list = taskList.itemList;
        int i = m_2.d0(list);
        while (-1 < i) {
          ScheduleItem act2 = list.get(i);
          boolean active = act2.isActive();
          // The item just started is skipped, so it is never stopped by its own cap.
          if (active && act2 != piv) {
            if (quota > 0) {
              quota--;
            } else {
              processTask(act2, false);
            }
          }
          --i;
        }
      }
      scheduleRefresh();
      m_2.x0().setLoading(true);
    }
  }

  public static void reportRunBubble(ScheduleItem act) {
    act.activate();
    RunningTimerTracker bubModel = ReminderHelper.getRunningBubModel();
    long sTime = act.getStartTime();
    // Track bubble time
    if (act.isActive() && bubModel.runningTimers.indexOfKey(sTime) < 0) {
      LocalDateTime d = LocalDateTime.now();
      long value = LocalMillis.of(d);
      bubModel.runningTimers.putInternal(sTime, value);
      Object service = m_2.m0().get("RUN_BUB_REP", null);
      RangeStore timeRep = (RangeStore) service;
      timeRep.setRange(sTime, value);
    }
  }

  public void handleEvent(BaseItem event) {
    // Only events whose item under event.offset is a ScheduleGroup are reattached; others are
    // ignored without a refresh.
    if (taskList.itemsById.getOrNull(event.offset) instanceof ScheduleGroup) {
      // Removed first so the add below attaches the changed event again instead of beside its old
      // copy.
      removeEvent(event);

      if (event instanceof ActSchEntry) {
        addEntry((ActSchEntry) event);
      } else if (event instanceof ActLogEntry) {
        ActLogEntry entry = (ActLogEntry) event;
        taskList.addEvent(entry);
        scheduleTick();
        scheduleRefresh();
      }
      scheduleRefresh();
    }
  }

  /**
   * The id mapping is dropped, and the item leaves itemList, only when removeItem returns true. A
   * refresh is scheduled even when no item matches.
   */
  public void removeEvent(BaseItem event) {
    ItemRegistry taskList = this.taskList;
    long offset = event.offset;
    ScheduleItem tt = (ScheduleItem) taskList.itemsById.getOrNull(offset);
    if (tt != null) {
      boolean toRemove = tt.removeItem(event);
      if (toRemove) {
        taskList.itemList.remove(tt);
        long id = event.offset;
        taskList.itemsById.remove(Long.valueOf(id));
      }
    }
    scheduleRefresh();
  }

  public void processTask(ScheduleItem act, boolean showDialog) {
    // An item already stopped is left alone, so a second call neither logs it twice nor touches
    // the tracked start time.
    if (act.isInactive()) {
      return;
    }
    act.deactivate();
    dispatchTask(act, showDialog);
    RunningTimerTracker bubModel = ReminderHelper.getRunningBubModel();
    // Checked after dispatchTask; only an item still inactive then has its start time dropped from
    // runningTimers, and RUN_BUB_REP is seeked only if an entry was there.
    if (act.isInactive()) {
      // Remove bubble from running timers collection
      long sTime = act.getStartTime();
      Object val = bubModel.runningTimers.remove(Long.valueOf(sTime));
      if (val != null) {
        Object service = m_2.m0().get("RUN_BUB_REP", null);
        RangeStore timeRep = (RangeStore) service;
        timeRep.seek(sTime);
      }
    }
  }

  public void processActiveTasks() {
    if (isIdle()) {
      return;
    }
    // Kept going by this call, the tick sees the recount and then stops itself once idle.
    scheduleTick();
    // The running items are brought up to now first, so what they log ends at the stop.
    updateTimers();
    ArrayList<ScheduleItem> list = taskList.itemList;
    for (int i = m_2.d0(list); -1 < i; i--) {
      ScheduleItem task = list.get(i);
      if (task.isActive()) {
        // activeCount is not changed inside this loop, so when several items run none of them
        // shows a dialog; with one running, that one does.
        processTask(task, activeCount == 1);
      }
    }
  }

  public boolean hasActiveTaskOfLevel(int level) {
    ArrayList<ScheduleItem> list = taskList.itemList;
    for (int i = m_2.d0(list); -1 < i; i--) {
      ScheduleItem task = list.get(i);
      if (task.getCategoryLevel() == level && task.isActive()) {
        return true;
      }
    }
    return false;
  }

  public void stopTask(long id, boolean dispatch) {
    ScheduleItem task = (ScheduleItem) taskList.itemsById.getOrNull(id);
    // An unknown id or an item already stopped returns with no effect.
    if (task == null) {
      return;
    }
    if (task.isInactive()) {
      return;
    }
    task.deactivate();
    // With dispatch the item is logged as processTask would; without it the item is reset and
    // nothing is logged.
    if (dispatch) {
      dispatchTask(task, false);
    } else {
      task.reset();
      scheduleRefresh();
    }
    RunningTimerTracker bubModel = ReminderHelper.getRunningBubModel();
    if (task.isInactive()) {
      long sTime = task.getStartTime();
      if (bubModel.runningTimers.remove(Long.valueOf(sTime)) != null) {
        RangeStore timeRep = (RangeStore) m_2.m0().get("RUN_BUB_REP", null);
        timeRep.seek(sTime);
      }
    }
  }

  public void dispatchTask(ScheduleItem task, boolean showDialog) {
    int type = task.getKind();
    // Kind 0 groups are logged through startTask; kind -1 single entries write their id, start,
    // end and summary to the timer store and refresh the logging model; other kinds log nothing.
    switch (type) {
      case 0:
        startTask((ScheduleGroup) task, showDialog);
        break;
      case -1: {
        ReminderHelper.getTimerModel();
        SingleEntryItem tE = (SingleEntryItem) task;
        TimeStore timeRep = TimerStore.getTimerRepo();
        PendingItem entry = tE.entry;
        timeRep.setWindow(entry.id, entry.startTime, entry.endTime, entry.summary);
        ReminderHelper.getLoggingModel().refresh();
        break;
      }
    }
  }

  public void startTask(final ScheduleGroup group, boolean showDialog) {
    // Cancels the confirmation still pending from an earlier call before this one decides.
    if(delayedTask != null) {
      TaskUtils.getCallbackManager().cancel(delayedTask);
    }
    boolean ask = true;
    if (showDialog) {
      boolean isShort = group.isShort();
      // A short group at position 9000 asks with an undo snack; at 15000 or more it is logged at
      // once and a DialogTask runs 500 ms later. Positions are in uptime milliseconds, as
      // updateTimers advances them.
      if (isShort) {
        long value = group.position;
        if (value >= 15000L) {
          ask = false;
        }
      } else {
        // A long group skips the snack when its longest event duplicates it; with no longest event
        // ask stays true.
        ActLogEntry act = group.findLongestEvent();
        if (act != null) {
          boolean duplicate = act.isDuplicateOf(group);
          ask = !duplicate;
        }
      }
      if (ask) {
        // Logging waits for the snack: Undo resets the group and recounts without a sound, and
        // dismissal writes the activity.
        SnackState state = new SnackState() {
          @Override
          public void onAction() {
            ScheduleGroup task = group;
            task.reset();
            refreshState(false);
          }
          @Override
          public void onDismiss() {
            ReminderHelper.getActLogModel();
            ActivityLogService.upsertActivity(group);
          }
        };
        SnackPresenter.showUndo(TaskUtils.getSnackPresenter(), state,
            m_2.E0().getLoggedText(), m_2.E0().getUndo(), null, 8);
        scheduleRefresh();
      } else {
        ReminderHelper.getActLogModel();
        ActLogEntry entry = ActivityLogService.upsertActivity(group);
        DialogTask task = new DialogTask(0, entry);
        delayedTask = task;
        TaskUtils.getCallbackManager().postDelayed(500L, task);
      }
    } else {
      // Without showDialog the group is logged straight away, with no snack and no delayed task.
      ReminderHelper.getActLogModel();
      ActivityLogService.upsertActivity(group);
    }
  }

  public void refreshState(boolean soundToggle) {
    // Drops a pending refreshTask so an already scheduled refresh does not run again after this
    // recount.
    TaskUtils.getCallbackManager().cancel(refreshTask);

    // Compute the current state of the timers
    int size = 0;
    boolean countdownRunning = false;
    ArrayList<ScheduleItem> list = taskList.itemList;
    int i = m_2.d0(list);
    while (-1 < i) {
      ScheduleItem t = list.get(i);
      if (t.isActive()) {
        // Despite its name this holds hasContent; an active item without content is stopped here
        // without a dialog and is not counted.
        boolean zeroDuration = t.hasContent();
        if (zeroDuration) {
          ++size;
          int type = t.getType();
          // A running item of type -1 keeps the tick going below, as long as the status presenter
          // has started.
          if (type == -1) {
            countdownRunning = true;
          }
        } else {
          processTask(t, false);
        }
      }
      --i;
    }

    StatusPresenter pi = AppContext.getStatusPresenter();
    boolean b = pi != null && pi.started;

    // The old count is kept to tell whether the number running fell, e.g. from 2 to 1.
    int prev = activeCount;
    int i1 = 0;
    activeCount = size;
    // Label for the running count, formatted from size, or null when nothing runs.
    text = size > 0 ? AppContext.formatNumber(size) : null;

    // i1 becomes 1 whenever at least one item is counted, which starts the logging service.
    if (!(activeCount <= 0)) i1 = 1;
    if (i1 != 0) {
      // Start state callback
      m_2.s0().startLoggingService();
    }
    if (isIdle()) {
      m_2.s0().stopLoggingService();
    }
    // The stop click plays only when asked and the count has dropped, e.g. from 2 to 1.
    if (soundToggle && activeCount < prev) m_2.x0().setLoading(false);
    if (countdownRunning && b) scheduleTick();
    AppContext.getPrefsManager();
    StatsPresenter statspresenter = AppContext.getStatsPresenter();
    if (statspresenter != null) {
      statspresenter.refreshView();
    }
    DownloadPresenter networkPresenter = AppContext.getDownloadPresenter();
    if (networkPresenter != null) {
      networkPresenter.refreshState();
    }
    AppContext.getPendingPresenter().commitPending();
    StatusPresenter statusPresenter = AppContext.getStatusPresenter();
    if (statusPresenter != null) {
      if (statusPresenter.started) {
        ProgressView progressView = statusPresenter.getView();
        if (progressView != null) {
          progressView.update();
        }
      }
    }
    // Each holder and its view may be null; every view present is toggled to show the new state.
    ActivityHolder topViewIndex = AppContext.getTopHolder();
    DateChangeListener topFragment2 =
        topViewIndex != null ? (DateChangeListener) topViewIndex.getView() : null;
    if (topFragment2 != null) {
      topFragment2.toggle();
    }
    ActivityHolder topViewIndex2 = AppContext.getBottomHolder();
    DateChangeListener bottomFragment2 =
        topViewIndex2 != null ? (DateChangeListener) topViewIndex2.getView() : null;
    if (bottomFragment2 != null) {
      bottomFragment2.toggle();
    }
    ActivityHolder topViewIndex3 = AppContext.getProgressHolder();
    DateChangeListener callback2 =
        topViewIndex3 != null ? (DateChangeListener) topViewIndex3.getView() : null;
    if (callback2 != null) {
      callback2.toggle();
    }
    ActivityHolder topViewIndex4 = AppContext.getDrawerHolder();
    DateChangeListener callback3 =
        topViewIndex4 != null ? (DateChangeListener) topViewIndex4.getView() : null;
    if (callback3 != null) {
      callback3.toggle();
    }
    SleepTimerPresenter sleepPresenter = AppContext.getSleepTimerPresenter();
    if (sleepPresenter != null) {
      if (!sleepPresenter.finished) {
        EntryView view = (EntryView) sleepPresenter.getView();
        if (view != null) {
          view.refreshHeader();
        }
        // The drawer list is reached through a weak reference, so it may already be cleared and is
        // then skipped.
        Reference weakRef = sleepPresenter.viewRef;
        DrawerListView dView = weakRef != null ? (DrawerListView) weakRef.get() : null;
        if (dView != null) {
          dView.refresh();
        }
      }
    }
    ReminderScheduler2 remModel = ReminderHelper.getRemModel();
    // Each sync runs async with a new BooleanRef, and only when EntryCache holds entries.
    if (Caches.entryCache.size() > 0) {
      BooleanRef onOff = new BooleanRef();
      m_2.P().postDelayed(new TimerSyncTask(remModel, onOff));
    }
  }

  public void scheduleTick() {
    // No tick is posted while idle; postOnce is used for each call.
    if (isIdle()) {
      return;
    }
    TaskUtils.getCallbackManager().postOnce(tickListener);
  }

  public boolean updateTimers() {
    boolean updated = false;
    long t = m_2.C0().uptimeMillis();
    // Elapsed uptime since the last call: with currentTime 5000 and t 5250, delta is 250 and each
    // running short item moves on by 250. A negative delta falls back to the refresh interval.
    long delta = t - currentTime;
    if (delta < 0) {
      delta = AppSettings.logRefreshIntPref.refreshInterval;
    }
    currentTime = t;
    ArrayList<ScheduleItem> list = taskList.itemList;
    int s = m_2.d0(list);
    while (-1 < s) {
      ScheduleItem task = list.get(s);
      if (task.isShort() && task.isActive()) {
        task.shiftPosition(delta);
        // Only a shifted item of type -1 sets the result, which makes the tick fast.
        if (task.getType() == -1) updated = true;
      }
      --s;
    }

    ArrayList<ScheduleItem> list2 = taskList.itemList;
    // With boolEqualsPref set, filled items are not stopped here and keep running.
    if (!AppSettings.boolEqualsPref.value) {
      int s2 = m_2.d0(list2);
      while (-1 < s2) {
        ScheduleItem task = list2.get(s2);
        if (task.isActive()) {
          if (task.isFilled()) {
            // Position is zeroed before getRemainingDuration is read, so that value is taken with
            // position at 0 and then becomes the final position before the item is stopped with a
            // dialog.
            task.setPosition(0);
            long remDuration = task.getRemainingDuration();
            task.setPosition(remDuration);
            processTask(task, true);
          }
        }
        --s2;
      }
    }

     return updated;
  }

  /**
   * Callback posted through the callback manager; each run advances the timers, refreshes stats
   * and downloads, and posts itself again unless the scheduler is idle.
   */
  public final class TickListener implements DismissListener {
    @Override
    public void onDismiss() {
      boolean updated = updateTimers();
      long t = currentTime;
      long delta2 = t - lastFlushTime;
      // Measured on currentTime, just set by updateTimers, so progress is hidden at most once per
      // second of uptime.
      boolean shouldFlush = delta2 >= 1000L;
      if (shouldFlush) {
        m_2.x0().hideProgress();
        lastFlushTime = currentTime;
      }
      StatsPresenter statsPresenter = AppContext.getStatsPresenter();
      if (statsPresenter != null) {
        statsPresenter.computeStats();
        DateView view = statsPresenter.getView();
        if (view != null) {
          view.refreshDate();
        }
        view = statsPresenter.getView();
        if (view != null) {
          view.updateDate();
        }
      }
      DownloadPresenter networkPresenter = AppContext.getDownloadPresenter();
      if (networkPresenter != null) {
        networkPresenter.refreshState();
      }
      // stopLoggingService is called only when idle; if it returns true the tick ends here and is
      // not posted again.
      boolean b = isIdle() && m_2.s0().stopLoggingService();
      if (b) {
        return;
      }
      // 100 ms while a type -1 item shifted in this run, otherwise the configured refresh
      // interval.
      long v = updated ? 100L : AppSettings.logRefreshIntPref.refreshInterval;
      TaskUtils.getCallbackManager().postDelayed(v, this);
    }
  }

  public boolean populateIfEmpty() {
    // Locked on this scheduler so two callers cannot both see an empty list and fill it twice.
    synchronized (this) {
      int size = taskList.itemList.size();
      if (size > 0) {
        // A registry that already has items is left as it is, and the call returns false.
        return false;
      }
      LongSparseMap<ActSchEntry> actBlocks = SlotScheduler.bufferedBlocks;
      Iterator<ActSchEntry> bI = actBlocks.valueIterator();
      while (bI.hasNext()) {
        ActSchEntry block = bI.next();
        // Blocks with flags 10 are not added as tasks, yet their records below are still added
        // when ids and category are both present.
        boolean shouldAdd = block.flags != 10;
        if (shouldAdd) {
          taskList.addTask(block);
        }
        long[] taskIds = block.ids();
        CategoryEntry category = block.mode();
        if (taskIds != null) {
          if (category != null) {
            for (long l : taskIds) {
              TaskEntry e2 = category.children.findById(l);
              taskList.addRecord(e2, block.offset, category);
            }
          }
        }
      }

      // Log events are added after the blocks and their records, then the pending timer markers.
      Iterator<ActLogEntry> e3 = ActLogCache.cache.valueIterator();

      while (e3.hasNext()) {
        ActLogEntry event = e3.next();
        taskList.addEvent(event);
      }

      Iterator<PendingItem> entryIt = ReminderHelper
          .getTimerModel().timerStates.valueIterator();
      while (entryIt.hasNext()) {
        PendingItem marker = entryIt.next();
        taskList.addMarker(marker);
      }

      running = true;
      return true;
    }
  }

  /**
   * Snack state for a finished entry: its action opens the event edit form, and dismissing it does
   * nothing.
   */
  static public final class TaskEndCallback extends SnackState {
    public final ActLogEntry event;

    public TaskEndCallback(ActLogEntry e) {
      this.event = e;
    }

    @Override
    public void onAction() {
      PlannerUtils.openEventEditForm(event);
    }

    @Override
    public void onDismiss() {
    }
  }

  /**
   * Re-adds the blocks and log entries of this category and, if asked,
   * its pending markers.
   */
  public void cancelRelatedTasks(CategoryEntry category, boolean restartScheduled) {
    int categoryId = category.id;
    LongSparseMap<ActSchEntry> actBlocks = SlotScheduler.bufferedBlocks;
    LongSparseMap index = IdMultiMap.index;
    Iterator<ActSchEntry> bI = actBlocks.valueIterator();
    while (bI.hasNext()) {
      ActSchEntry block = bI.next();
      // Only blocks whose kind equals the category id are taken.
      if (block.kind != categoryId) {
        continue;
      }
      boolean shouldAdd = block.flags != 10;
      if (shouldAdd) {
        taskList.addTask(block);
      }
      ItemRegistry registry = this.taskList;
      // Ids come from IdMultiMap by the block's offset and are added from the last to the first.
      long[] taskIds = IdMultiMap.get(block.offset);
      long offset = block.offset;
      if (taskIds != null) {
        for (int i = taskIds.length - 1; i >= 0; i--) {
          registry.addRecord(category.children.findById(taskIds[i]), offset, category);
        }
      }
    }

    Iterator<ActLogEntry> e3 = ActLogCache.cache.valueIterator();
    while (e3.hasNext()) {
      ActLogEntry event = e3.next();
      if (event.kind != categoryId) {
        continue;
      }
      taskList.addEvent(event);
    }

    if (restartScheduled) {
      Iterator<PendingItem> entryIt = ReminderHelper.getTimerModel()
         .timerStates.valueIterator();
      while (entryIt.hasNext()) {
        PendingItem marker = entryIt.next();
        // Markers are matched on their category's id, and only when restartScheduled is true.
        if (marker.category.id == categoryId) {
          taskList.addMarker(marker);
        }
      }
    }
  }

  public void removeTasksOfType(int defType) {
    ItemRegistry me = taskList;
    {
      ArrayList<ScheduleItem> list = me.itemList;
      // Walks from the end so a removal does not shift items not yet visited.
      int i = list.size() - 1;
      while (0 <= i) {
        ScheduleItem task = list.get(i);
        int type = task.getCategoryLevel();
        if (type == defType) {
          if (task instanceof ScheduleGroup) {
            me.removeGroup((ScheduleGroup) task);
          } else if (task instanceof TaskGroup) {
            me.removeTask((TaskGroup) task);
          } else if (task instanceof SingleEntryItem) {
            SingleEntryItem sTask = (SingleEntryItem) task;
            me.itemsById.remove(Long.valueOf(sTask.entry.id));
            me.itemList.remove(sTask);
          }
        }
        int i2 = i - 1;
        if (i2 < 0) break;
        i = i2;
      }
    }

  }

  public void scheduleDispatch() {
    // Posts a new DispatchTask only while something is counted as running.
    if (isIdle()) {
      return;
    }
    TaskUtils.getCallbackManager().post(new DispatchTask(0, this));
  }

  @SuppressWarnings("unchecked")
  public <T extends ScheduleItem> T findTaskById(long id) {
    ScheduleItem item = (ScheduleItem) taskList.itemsById.getOrNull(id);
    // getOrNull yields null for an unknown id, and the instanceof check returns null then; a T
    // that does not match the item throws ClassCastException where the caller assigns it.
    return !(item instanceof ScheduleItem) ? null : (T) item;
  }

  /** Recounts the running items now, without the sound toggle (see refreshState). */
  public void refresh() {
    refreshState(false);
  }

  /** Restarts the tick, so a changed refresh setting applies from now on. */
  public void restartUpdates() {
    TaskUtils.getCallbackManager().cancel(tickListener);
    scheduleTick();
  }

  /* The forms other classes call. */

  public void addTimer(ActSchEntry entry) {
    addEntry(entry);
  }

  public void removeTimer(ActSchEntry entry) {
    removeEvent(entry);
  }

  public void removeEntry(ActLogEntry entry) {
    removeEvent(entry);
  }

  /** Reattaches a changed log entry under its item. */
  public void resetEntry(ActLogEntry entry) {
    handleEvent(entry);
  }

  public void notifyChanged() {
    scheduleRefresh();
  }

  public void refreshTimers() {
    scheduleRefresh();
  }

  public boolean hasCategory(int categoryId) {
    // The category id is compared with each running item's getCategoryLevel.
    return hasActiveTaskOfLevel(categoryId);
  }

  public <T extends ScheduleItem> T findById(long id) {
    return findTaskById(id);
  }

  public void finishTask(long id, boolean dispatch) {
    stopTask(id, dispatch);
  }

  /** Brings the running items up to the current time. */
  public void updateOngoing() {
    updateTimers();
  }

  public void flush() {
    scheduleRefresh();
  }

  public <T extends ScheduleItem> T getById(long id) {
    return findTaskById(id);
  }

  /** Whether an item of the list is running. */
  public boolean hasRunning() {
    ArrayList<ScheduleItem> list = taskList.itemList;
    for (int i = list.size() - 1; i >= 0; i--) {
      if (list.get(i).isActive()) {
        return true;
      }
    }
    return false;
  }

  /** Starts the stopped item or stops the running one, as a tap on its bubble does. */
  public void toggle(ScheduleItem item) {
    handleBubbleTask(item);
  }

  /** Brings restored running items back to life: recounts them, which starts the service and the tick. */
  public void restartRunning() {
    refreshState(false);
  }

  /** The running items' count as the main screen shows it under the title; null when none runs. */
  public String text;

  /** A new day began: the running items are counted again for it. */
  public void resetDay() {
    // Brought up to the end of the day first: ResetRecordsAction then logs them.
    updateTimers();
    refreshState(false);
  }
}
