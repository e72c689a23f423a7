/*
 * Saves a new search filter in the background. The constructor records the current category count
 * and the current time. doInBackground deletes category 1 when that count was 0, inserts the
 * filter at the count and stores the returned id on the filter. onPostExecute hands the count, the
 * time and the saved filter to ItemInserter.
 */
package app.export;

import kotlin.Unit;
import app.function.TriFunction;
import app.schedule.SearchFilter;
import app.task.ValueTask;
import app.presenter.ItemInserter;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class FilterRepoLoadTask extends ValueTask {
   
   public final long timestamp;
   public final SearchFilter filter;
   public final TriFunction<Integer, Long, SearchFilter, Unit> callback;
   public final FilterRepoAccess access;
   public final int initialCount;
   
   public FilterRepoLoadTask(FilterRepoAccess access, SearchFilter filter, Unit unit) {
      super(unit);
      // The count is read on the creating thread, before the background step runs.
      this.initialCount = FilterRepoAccess.filterRepo().countCategories();
      this.timestamp = LocalMillis.of(LocalDateTime.now());
      this.access = access;
      this.filter = filter;
      this.callback = ItemInserter.INSTANCE;
   }
   
   @Override
   public final Object doInBackground(Object arg) {
      if(this.initialCount == 0) {
         FilterRepoAccess.filterRepo().deleteCategory(1);
      }
      
      SearchFilter filter = this.filter;
      filter.id = FilterRepoAccess.filterRepo().insertCategory(this.initialCount, this.timestamp, filter);
      return filter;
   }
   
   @Override
   public final void onPostExecute(Object result) {
      SearchFilter saved = (SearchFilter) result;
      if(saved != null) {
         // A null result skips the callback.
         this.callback.test(this.initialCount, this.timestamp, saved);
      }
      
   }
}
