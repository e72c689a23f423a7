/*
 * Presents the task entries of one category owner, kept in a ViewModelState that holds the visible
 * items, a cache list and the owner. Data arrives through setData, which also recomputes the item
 * offsets. Pin, remove, star and complete actions change that state and then redraw the view
 * through toggle. Bulk completion updates entries in place and notifies the schedule, detail and
 * stats presenters, unless the list is filtered or holds a blocked entry; in that case it passes
 * the entry ids to a navigation helper.
 */
package app.presenter;

import androidx.activity.m_2;
import app.core.AppContext;
import app.export.TaskActions;
import app.function.Supplier;
import app.mvp.BasePresenter;
import app.schedule.CategoryEntry;
import app.schedule.EventIdSet;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import filter.ListFilter;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.tutorial.NavHelper;
import app.ui3.ListSelectionView;
import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TaskListPresenter extends BasePresenter<ListSelectionView, ViewModelState> implements ListFilter {
   public static final TaskListPresenterFactory FACTORY = new TaskListPresenterFactory();
   /**
    * State starts rooted at the root category.
    */
   public ViewModelState state = new ViewModelState(CategoryEntry.ROOT);
   public boolean dirty;
   public int itemCount;
   /**
    * -1 means no item is pending; commitPending always resets it to -1.
    */
   public long pendingItemId = -1L;

   @Override
   public final void onActivate() {
      ReminderHelper.getTaskModel().setLoaded(true);
   }

   /**
    * The pending item's pin state is toggled only when dirty is set; in either case the pending id
    * is cleared.
    */
   public final void commitPending() {
      boolean hasPending;
      if (this.pendingItemId != -1L && this.dirty) {
         hasPending = true;
      } else {
         hasPending = false;
      }

      if (hasPending) {
         TaskEntryList list = this.state.getList();
         int index = list.indexOfId(this.pendingItemId);
         list.togglePinned(index);
      }
      this.pendingItemId = -1L;
   }

   /**
    * An empty list does nothing. The cache is first rebuilt from all items and then has the
    * removed entries taken out, with the removed list kept as filterList.
    */
   public final void removeItems(ArrayList items) {
      ViewModelState viewState = this.state;
      if (!items.isEmpty()) {
         ArrayList allItems = viewState.getItems();
         TaskEntryList cache = (TaskEntryList)viewState.cache;
         cache.items.clear();
         cache.items.addAll(allItems);
         // cachedIndex is reset after each change to the cache items.
         cache.cachedIndex = -1;
         boolean wasDirty;
         if (viewState.getList().dirty) {
            wasDirty = true;
         } else {
            wasDirty = false;
         }

         cache.dirty = wasDirty;
         viewState.filterList = items;
         cache = (TaskEntryList)viewState.cache;
         cache.items.removeAll(items);
         cache.cachedIndex = -1;
         // The visible items keep their order, and only entries contained in the removed list are
         // dropped.
         List collection = (List)viewState.items;
         ArrayList remaining = new ArrayList();
         Iterator iterator = collection.iterator();

         while(iterator.hasNext()) {
            Object next = iterator.next();
            if (!items.contains((TaskEntry)next)) {
               remaining.add(next);
            }
         }

         viewState.items = remaining;
         ListSelectionView view = (ListSelectionView)this.getView();
         if (view != null) {
            view.toggle();
         }
         // Title resource 0 is set after the view redraws.
         m_2.Q().setTitleRes(0);
      }
   }

   /**
    * Flips the owner's children dirty flag and stores the new value under the owner id.
    */
   public final void toggleStarred() {
      ReminderHelper.getTaskModel();
      ViewModelState viewState = this.state;
      CategoryEntry owner = (CategoryEntry)viewState.owner;
      owner.children.dirty ^= true;
      TaskActions.getTaskRep().setEnabled(owner.id, owner.children.dirty);
      ListSelectionView view = (ListSelectionView)this.getView();
      if (view != null) {
         view.toggle();
      }
   }

   public final void reloadView() {
      ListSelectionView view = (ListSelectionView)this.getView();
      if (view != null) {
         view.toggle();
      }
   }

   public final void completeAll(boolean done) {
      ViewModelState viewState = this.state;
      // Entries are updated in place unless the list is filtered or holds a blocked entry
      if (!viewState.isFiltered()) {
         // A single blocked entry sends the whole call to the id-based path below.
         List entries = (List)viewState.items;
         boolean anyBlocked = false;
         if (!(entries instanceof Collection) || !entries.isEmpty()) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
               if (((TaskEntry)iterator.next()).isBlocked()) {
                  anyBlocked = true;
                  break;
               }
            }
         }

         if (!anyBlocked) {
            ReminderHelper.getTaskModel();
            CategoryEntry owner = (CategoryEntry)viewState.owner;
            TaskEntryList children = owner.children;
            // lastIndex is negative for an empty child list, so the loop is skipped; otherwise
            // indices 0 through lastIndex are all set to done.
            int lastIndex = children.lastIndex();
            if (lastIndex >= 0) {
               int index = 0;
               while (true) {
                  children.items.get(index).done = done;
                  if (index == lastIndex) {
                     break;
                  }
                  index++;
               }
            }

            children.cachedIndex = -1;
            TaskActions.getTaskRep().setVisible(owner.id, done);
            m_2.x0().setEnabledState(done);
            // Computed before the redraw, and decides whether the detail and stats presenters are
            // refreshed too.
            boolean idsChanged = EventIdSet.containsAny(owner.children.items);
            ListSelectionView view = (ListSelectionView)this.getView();
            if (view != null) {
               view.toggle();
            }

            // refreshView(0) only redraws the schedule page and leaves its caches in place.
            if (SettingsKeys.schedFilter.isScheduledFilter()) {
               SchedulePresenter schedulePres = AppContext.getSchedulePresenter();
               if (schedulePres != null) {
                  schedulePres.refreshView(0);
               }
            }

            if (idsChanged) {
               DetailPresenter2 categoryStyle = AppContext.getDetailPresenter();
               if (categoryStyle != null) {
                  categoryStyle.refreshCategory(((CategoryEntry)viewState.owner).id);
               }
               StatsPresenter statsPresenter = AppContext.getStatsPresenter();
               if (statsPresenter != null) {
                  statsPresenter.refreshView();
               }
            }
            return;
         }
      }

      // Filtered or blocked lists arrive here, and the ids of the visible entries are marked done
      // for today.
      CategoryEntry owner = (CategoryEntry)viewState.owner;
      List entries = (List)viewState.items;
      ArrayList ids = new ArrayList<>(app.collections.CollectionUtils.sizeOf(entries));
      for (TaskEntry entry : (Iterable<TaskEntry>)entries) {
         ids.add(Long.valueOf(entry.id));
      }
      NavHelper.setTasksDone(owner, ListUtils.toLongArray(ids), done, DateCache.getToday());
   }

   @Override
   public final void setData(Object items) {
      List list;
      if (items instanceof List) {
         list = (List)items;
      } else {
         list = null;
      }

      if (list != null) {
         ViewModelState viewState = this.state;
         viewState.items = list;
         viewState.optItems = TaskEntryList.OffsetCalculator.computeOffsets(list);
         ListSelectionView view = (ListSelectionView)this.getView();
         if (view != null) {
            view.toggle();
         }
      }
   }

   /**
    * An empty query returns all items; otherwise only the entries whose matches test passes for
    * the query with false as its first argument.
    */
   @Override
   public final List<TaskEntry> filterItems(String query) {
      ViewModelState viewState = this.state;
      ArrayList list;
      if (query.length() == 0) {
         list = viewState.getItems();
      } else {
         Iterable items = viewState.getItems();
         list = new ArrayList<>();
         for (Object item : items) {
            if (((TaskEntry)item).matches(false, query)) {
               list.add(item);
            }
         }
      }
      return list;
   }

   public static final class TaskListPresenterFactory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new TaskListPresenter();
      }
   }

   /**
    * refreshView and refreshList both only redraw the view through reloadView.
    */
   public final void refreshView() {
      reloadView();
   }

   public final void refreshList() {
      reloadView();
   }
}
