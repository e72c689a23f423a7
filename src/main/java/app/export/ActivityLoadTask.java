/*
 * Background task that fills the shared activity log cache for one status. It appends the page of
 * logged entries the activity repository lists for that status. It then adds the logged entries of
 * the matching active tasks through loadFilteredActivities, and finally sets the task titles of
 * every cached entry with fillTitles.
 */
package app.export;

import app.collections.LongSparseMap;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import kotlin.sequences.SequencesKt;
import app.task.Task;

import java.util.Iterator;
import java.util.List;

public final class ActivityLoadTask extends Task {
   
   public final int status;
   public final ActivityLogService service;
   
   public ActivityLoadTask(ActivityLogService service, int status) {
      this.service = service;
      this.status = status;
   }
   
   @Override
   public final void doInBackground() {
      List entries = ActivityLogService.getActivityRepo().listLoggedByPage(this.status);
      LongSparseMap<ActLogEntry> cache = ActLogCache.cache;
      int size = cache.size();
      // Grows the cache once, so it can hold its current entries plus the newly loaded page.
      cache.ensureCapacity(entries.size() + size);
      Iterator iter = entries.iterator();
      
      while(iter.hasNext()) {
         ActLogEntry entry = (ActLogEntry) iter.next();
         ActLogCache.cache.append(entry.id, entry);
      }
      
      ActivityLogService.loadFilteredActivities(this.status);
      List all = SequencesKt.toList(SequencesKt.asSequence(ActLogCache.cache.valueIterator()));
      ActivityLogService.fillTitles(all);
   }
}
