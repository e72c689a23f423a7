/*
 * Loads statistics for a selected period and feeds them to up to three views held weakly as week,
 * month and year views. The StatsRange holds the period unit, the offset from today and the loaded
 * lists; getStartDate and getSelectedEnd turn those into dates, and reloadData queries the
 * statistics repository for them, discarding results of any load it has replaced. Selection
 * changes, display-mode changes and refreshes end in reloadData or in redrawing the live views,
 * and a Factory supplies fresh instances.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.export.ReverseFirstKeyComparator;
import app.export.ReverseSecondKeyComparator;
import app.export.StatisticsLoader;
import app.function.Supplier;
import app.schedule.EventTimes;
import app.schedule.ModeRegistry;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.ui3.CountView;
import app.ui3.EditableView;
import app.ui3.ExtendedView;
import app.ui3.PanelView;
import app.ui3.ToolbarView;
import app.ui4.PlannerView;
import kotlin.collections.EmptyList;
import app.collections.ListUtils;
import app.core.AppContext;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import kotlin.Triple;
import app.mvp.BasePresenter;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import app.prefs.PrefItem;
import app.task.RepoTask;
import app.task.ValueTask;
import app.lang.StringUtils;
import view.Dismissable;
import view.Loadable;

public final class StatsPresenter2 extends BasePresenter<EditableView, StatsRange> {
   public static final Factory factory = new Factory();
   /**
    * Views are held weakly, so each getter returns null once a view is collected or was never
    * registered, and every caller checks for that.
    */
   public WeakReference<ExtendedView> monthViewRef;
   public WeakReference<PanelView> weekViewRef;
   public WeakReference<CountView> yearViewRef;
   public final StatsRange range = new StatsRange();
   /**
    * Key under which the current load was posted, or -1 when no load is outstanding; it is the
    * hash code of loadTask.
    */
   public int loadId = -1;
   public ValueTask<StatsRange, Triple<List<EventTimes>, List<EventTimes>, List<EventTimes>>> loadTask;

   /**
    * Unit 0 moves by days, 1 by weeks from the start of the week, 2 by months from the first of
    * the month and 3 by years from the first day of the year; any other unit returns today
    * unchanged. For example offset -1 with unit 2 gives the first day of the previous month.
    */
   public static LocalDate shiftDate(int offset, int unit, LocalDate today) {
      LocalDate shifted;
      if (unit != 0) {
         if (unit != 1) {
            if (unit != 2) {
               shifted = today;
               if (unit == 3) {
                  shifted = today.withDayOfYear(1).plusYears(offset);
               }
            } else {
               shifted = today.withDayOfMonth(1).plusMonths(offset);
            }
         } else {
            shifted = AppContext.startOfWeek(today).plusWeeks(offset);
         }
      } else {
         shifted = today.plusDays(offset);
      }

      return shifted;
   }

   @Override
   public final void refresh() {
      refreshIfNeeded();
   }

   public final void registerView(EditableView view) {
      // The view's type picks its slot: a PanelView becomes the week view, an ExtendedView the
      // month view and a CountView the year view; a view of none of these types is not stored.
      if (view instanceof PanelView) {
         PanelView panelView = (PanelView)view;
         WeakReference<PanelView> reference;
         if (panelView != null) {
            reference = new WeakReference<>(panelView);
         } else {
            reference = null;
         }

         weekViewRef = reference;
      } else if (view instanceof ExtendedView) {
         ExtendedView extendedView = (ExtendedView)view;
         WeakReference<ExtendedView> reference;
         if (extendedView != null) {
            reference = new WeakReference<>(extendedView);
         } else {
            reference = null;
         }

         monthViewRef = reference;
      } else if (view instanceof CountView) {
         CountView countView = (CountView)view;
         WeakReference<CountView> reference;
         if (countView != null) {
            reference = new WeakReference<>(countView);
         } else {
            reference = null;
         }

         yearViewRef = reference;
      }

   }

   public final CountView getYearView() {
      CountView view = null;
      Reference reference = this.yearViewRef;
      if (reference != null) {
         view = (CountView)reference.get();
      }

      return view;
   }

   public final PanelView getWeekView() {
      PanelView view = null;
      Reference reference = this.weekViewRef;
      if (reference != null) {
         view = (PanelView)reference.get();
      }

      return view;
   }

   public final LocalDate getSelectedEnd() {
      LocalDate end;
      // With the logging module on, the end is the start plus the year view's count in the range's
      // unit; for example count 4 with unit 1 gives four weeks after the start. It is null when
      // the year view is gone, gives no count, or the unit is outside 0 to 3. With the module off
      // the period is one day.
      if (SettingsKeys.actLoggingModule.getValue()) {
         end = null;
         Number count = null;
         CountView yearView = this.getYearView();
         if (yearView != null) {
            count = yearView.getCount();
         }

         LocalDate start = this.getStartDate();
         if (count != null && start != null) {
            int amount = count.intValue();
            int unit = range.unit;
            if (unit != 0) {
               if (unit != 1) {
                  if (unit != 2) {
                     if (unit == 3) {
                        end = start.plusYears(amount);
                     }
                  } else {
                     end = start.plusMonths(amount);
                  }
               } else {
                  end = start.plusWeeks(amount);
               }
            } else {
               end = start.plusDays(amount);
            }
         }
      } else {
         end = this.getStartDate().plusDays(1);
      }

      return end;
   }

   public final LocalDate getStartDate() {
      LocalDate today = DateCache.getToday();
      StatsRange statsRange = range;
      return shiftDate(statsRange.offset, statsRange.unit, today);
   }

   public final void refreshStats(int offset, int type) {
      EventTimes entry;
      // The statistics load starts only when one of the two list-view features is enabled, but the
      // selection is updated whenever the entry exists.
      if (AppContext.getFeatures().isEnabled("ACT_SCH_LIST_VIEW") || AppContext.getFeatures().isEnabled("ACT_LOG_LIST_VIEW")) {
         entry = range.getEntry(offset, type);
         if (entry != null) {
            Object service = m_2.f0().get("STAT_MODEL", null);
            ((StatisticsLoader)service).startLoad(entry.owner.id, type, this.getStartDate());
         }
      }

      entry = range.getEntry(offset, type);
      if (entry != null) {
         this.updateSelection(entry.owner.id, type);
      }

   }

   public final void recordStat(int offset, int type) {
      // Unlike refreshStats, this starts the load for an existing entry with no feature check,
      // after clearing snack messages.
      TaskUtils.getSnackPresenter().clear();
      EventTimes entry = range.getEntry(offset, type);
      if (entry != null) {
         Object service = m_2.f0().get("STAT_MODEL", null);
         ((StatisticsLoader)service).startLoad(entry.owner.id, type, this.getStartDate());
         this.updateSelection(entry.owner.id, type);
      }

   }

   public final void notifyChanged(boolean viewable) {
      PlannerView dialogs = m_2.Q();
      int modeId = ModeRegistry.modeOrDefault(ModeRegistry.currentModeId()).id;
      dialogs.showTaskList(10, modeId, null, viewable, 1);
   }

   public final void setDisplayMode(int mode) {
      StatsRange statsRange = range;
      // Nothing happens when the offset is unchanged. A change resets both selections to -1 before
      // reloading, so no selection from the previous period survives, then all live views redraw.
      if (statsRange.offset != mode) {
         statsRange.offset = mode;
         statsRange.weekSelection = -1;
         statsRange.monthSelection = -1;
         this.reloadData();
         EditableView view = this.getWeekView();
         if (view != null) {
            view.refreshData();
         }

         view = this.getMonthView();
         if (view != null) {
            view.refreshData();
         }

         view = this.getYearView();
         if (view != null) {
            view.refreshData();
         }
      }

   }

   public final void refreshIfNeeded() {
      if (ReminderHelper.getActSchModel().ready) {
         PrefItem.BoolPref loggingModule = SettingsKeys.actLoggingModule;
         // A reload needs the act schedule model to be ready; with the logging module on all three
         // views must be registered and alive, with it off the week view alone is enough.
         if (loggingModule.getValue() && this.getWeekView() != null && this.getMonthView() != null && this.getYearView() != null
               || !loggingModule.getValue() && this.getWeekView() != null) {
            this.reloadData();
         }
      }

   }

   public final ExtendedView getMonthView() {
      ExtendedView view = null;
      Reference reference = this.monthViewRef;
      if (reference != null) {
         view = (ExtendedView)reference.get();
      }

      return view;
   }

   public final void updateSelection(int offset, int type) {
      // Type 24 sets the week selection and type 25 the month selection; other types are ignored.
      // The toolbar redraws only when the selection changes, but the view is dismissed in either
      // case.
      if (type != 24) {
         if (type == 25) {
            StatsRange statsRange = range;
            if (statsRange.monthSelection != offset) {
               statsRange.monthSelection = offset;
               ToolbarView toolbar = this.getMonthView();
               if (toolbar != null) {
                  toolbar.refreshToolbar();
               }
            }

            Dismissable dismissable = this.getMonthView();
            if (dismissable != null) {
               dismissable.dismiss();
            }
         }
      } else {
         StatsRange statsRange = range;
         if (statsRange.weekSelection != offset) {
            statsRange.weekSelection = offset;
            ToolbarView toolbar = this.getWeekView();
            if (toolbar != null) {
               toolbar.refreshToolbar();
            }
         }

         Dismissable dismissable = this.getWeekView();
         if (dismissable != null) {
            dismissable.dismiss();
         }
      }

   }

   /**
    * Both dates are first moved to the start of their period, so whole periods are counted rather
    * than elapsed time; for example with unit 2 the 31st of one month to the 1st of the next
    * counts 1. Units outside 0 to 3 give 0.
    */
   public final int countBetween(LocalDate start, LocalDate end) {
      int unit = range.unit;
      int count;
      if (unit != 0) {
         if (unit != 1) {
            if (unit != 2) {
               if (unit != 3) {
                  count = 0;
               } else {
                  start = start.withDayOfYear(1);
                  end = end.withDayOfYear(1);
                  count = Years.yearsBetween(start, end).getYears();
               }
            } else {
               start = start.withDayOfMonth(1);
               end = end.withDayOfMonth(1);
               count = Months.monthsBetween(start, end).getMonths();
            }
         } else {
            count = Weeks.weeksBetween(AppContext.startOfWeek(start), AppContext.startOfWeek(end)).getWeeks();
         }
      } else {
         count = Days.daysBetween(start, end).getDays();
      }

      return count;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // A load still in flight is dropped from the repository queue and flagged cancelled, so its
      // result is not applied after the presenter is destroyed.
      int id = loadId;
      if (id != -1) {
         loadId = -1;
         TaskUtils.getDbRepository().cancelMessages(id);
         RepoTask task = loadTask;
         if (task != null) {
            task.cancelled = true;
         }

         loadTask = null;
      }

   }

   public final void reloadData() {
      // Any previous load is cancelled first, so at most one load is tracked at a time.
      int id = loadId;
      if (id != -1) {
         loadId = -1;
         TaskUtils.getDbRepository().cancelMessages(id);
         RepoTask previous = loadTask;
         if (previous != null) {
            previous.cancelled = true;
         }

         loadTask = null;
      }

      if (range.needsLoad()) {
         ValueTask task = new ValueTask(range) {
            @Override
            public final Object doInBackground(Object input) {
               LocalDate start = StatsPresenter2.this.getStartDate();
               LocalDate end = StatsPresenter2.this.getSelectedEnd();
               Triple result = null;
               // Returns null when either date is missing, which onPostExecute ignores.
               if (start != null && end != null) {
                  StatisticsLoader loader = (StatisticsLoader)m_2.f0().get("STAT_MODEL", null);
                  int modeId = ModeRegistry.currentModeId();
                  // Filter settings are read once and passed to each of the three queries so they
                  // all use the same filter.
                  boolean filterFlag = SettingsKeys.statsFilterFlag.getValue();
                  int filterFrom = SettingsKeys.statsFilterFrom.getValue();
                  int filterTo = SettingsKeys.statsFilterTo.getValue();
                  String filterText = SettingsKeys.statsFilterText.getValue().trim();
                  String filterTags = SettingsKeys.statsFilterTags.getValue();
                  ArrayList planned = StatisticsLoader.getRepository().loadScheduledTotals(start, filterFrom, filterTo, filterText, filterTags, modeId, filterFlag);
                  List sortedPlanned;
                  if (planned != null) {
                     sortedPlanned = ListUtils.sortedWith(planned, new ReverseFirstKeyComparator<>());
                  } else {
                     sortedPlanned = null;
                  }

                  // The cancelled flag is checked between queries, so a superseded load stops
                  // early and returns null.
                  if (cancelled) {
                     return result;
                  }

                  ArrayList logged;
                  List sortedLogged;
                  // logged entries exist only for periods that have already started
                  if (start.compareTo(DateCache.getToday()) <= 0
                        && (logged = StatisticsLoader.getRepository().loadLoggedTotals(start, filterFrom, filterTo, filterText, filterTags, modeId, filterFlag)) != null) {
                     sortedLogged = ListUtils.sortedWith(logged, new ReverseSecondKeyComparator<>());
                  } else {
                     sortedLogged = null;
                  }

                  if (cancelled) {
                     return result;
                  }

                  // Null lists are replaced by empty lists, so a returned triple never holds a
                  // null list.
                  Object totals = StatisticsLoader.getRepository().loadTotalsByPeriod(start, end, filterFrom, filterTo, filterText, filterTags, modeId);
                  return new Triple(sortedPlanned == null ? EmptyList.INSTANCE : sortedPlanned,
                        sortedLogged == null ? EmptyList.INSTANCE : sortedLogged,
                        totals == null ? EmptyList.INSTANCE : totals);
               }

               return result;
            }

            @Override
            public final void onPostExecute(Object output) {
               Triple entries = (Triple)output;
               // Only the task that is still the current loadTask may update state; a result from
               // a replaced task leaves both the tracking fields and the lists alone.
               if (StringUtils.isSame(this, StatsPresenter2.this.loadTask)) {
                  StatsPresenter2 presenter = StatsPresenter2.this;
                  presenter.loadId = -1;
                  presenter.loadTask = null;
                  if (!cancelled && entries != null) {
                     StatsRange statsRange = presenter.range;
                     // Planned totals go to weekEntries, logged totals to monthEntries and
                     // per-period totals to yearEntries, then each live view redraws its header.
                     statsRange.weekEntries = (List)entries.getFirst();
                     statsRange.monthEntries = (List)entries.getSecond();
                     statsRange.yearEntries = (List)entries.getThird();
                     Loadable loadable = presenter.getWeekView();
                     if (loadable != null) {
                        loadable.refreshHeader();
                     }

                     loadable = presenter.getMonthView();
                     if (loadable != null) {
                        loadable.refreshHeader();
                     }

                     loadable = presenter.getYearView();
                     if (loadable != null) {
                        loadable.refreshHeader();
                     }
                  }
               }
            }
         };
         // The task's hash code serves as both its queue key and loadId, which lets a later call
         // cancel it.
         loadId = task.hashCode();
         TaskUtils.getDbRepository().postNow(task.hashCode(), task);
         loadTask = task;
      } else {
         // When the range needs no load, all three lists become empty and the headers redraw at
         // once without posting a task.
         StatsRange statsRange = range;
         EmptyList empty = EmptyList.INSTANCE;
         statsRange.weekEntries = empty;
         statsRange.monthEntries = empty;
         statsRange.yearEntries = empty;
         Loadable loadable = this.getWeekView();
         if (loadable != null) {
            loadable.refreshHeader();
         }

         loadable = this.getMonthView();
         if (loadable != null) {
            loadable.refreshHeader();
         }

         loadable = this.getYearView();
         if (loadable != null) {
            loadable.refreshHeader();
         }
      }

   }

   public static final class Factory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new StatsPresenter2();
      }
   }
}
