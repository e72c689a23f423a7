/*
 * Loads a list of activity filters once and lets items be removed from it while remembering the
 * last removal. refresh starts a load only while the list is null, replacing any earlier load, and
 * otherwise just updates the footer.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.function.Supplier;
import app.schedule.ActivityFilter;
import app.ui3.FooterView;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import app.mvp.BasePresenter;
import app.task.RepoTask;
import app.task.ValueTask;

public final class EventListEditor extends BasePresenter<FooterView, RemovalState> {
   public static final Factory factory = new Factory();
   public RemovalState state = new RemovalState(null);
   /**
    * Key of the load posted to the repository, or -1 when none is outstanding; it is the loader's
    * hash code.
    */
   public int pendingId = -1;
   public ValueTask<Unit, List<ActivityFilter>> loadTask;

   @Override
   public final void refresh() {
      RepoTask task;
      if (state.items == null) {
         int id = pendingId;
         // An earlier load is cancelled both in the repository queue and through its cancelled
         // flag before the new one is posted, so only the newest load stays tracked.
         if (id != -1) {
            pendingId = -1;
            TaskUtils.getDbRepository().cancelMessages(id);
            task = loadTask;
            if (task != null) {
               task.cancelled = true;
            }

            loadTask = null;
         }

         FilterListLoadTask loader = new FilterListLoadTask(this, Unit.INSTANCE);
         pendingId = loader.hashCode();
         TaskUtils.getDbRepository().postNow(loader.hashCode(), loader);
         loadTask = (ValueTask)loader;
      } else {
         FooterView footer = (FooterView)this.getView();
         if (footer != null) {
            footer.update();
         }
      }

   }

   public final void removeItem(ActivityFilter filter) {
      RemovalState removalState = state;
      ArrayList<ActivityFilter> items = removalState.items;
      if (items != null) {
         // The removed filter and its former index are stored before removal; remove drops the
         // first equal element, the same one indexOf found. With no list loaded, only the footer
         // and title are updated.
         removalState.removed = filter;
         removalState.removedIndex = items.indexOf(filter);
         items.remove(filter);
      }

      FooterView footer = (FooterView)this.getView();
      if (footer != null) {
         footer.update();
      }

      m_2.Q().setTitleRes(15);
   }

   public static final class Factory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new EventListEditor();
      }
   }
}
