/*
 * Background task that builds the list of notes for one day. doInBackground loads notes from the
 * registry for the span from date to the next day, keeps each note that passes the filter rule and
 * whose createdAt falls within the day, sorts the kept notes with NoteTimeComparator and stores
 * them in the shared TagState with loaded set. onPostExecute does nothing if the task was
 * cancelled; otherwise it reports the request code as finished to the registry and then notifies
 * the listener, so the listener sees a filled result.
 */
package app.export;

import app.callback.DismissListener;
import app.collections.ListUtils;
import app.schedule.ActivityFilter;
import app.schedule.FilterRule;
import app.schedule.NoteEntry2;
import app.task.Task;
import app.presenter.ActionRunnable;
import app.presenter.TagState;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class DayActivitiesTask extends Task {
   
   public final TagState result;
   public final LocalDate date;
   public final ItemRegistry repo;
   public final int requestCode;
   public final ActivityFilter filter;
   public final DismissListener listener;
   
   /**
    * The ActionRunnable is kept as a DismissListener, and onPostExecute calls its onComplete.
    */
   public DayActivitiesTask(int requestCode, ActivityFilter filter, ItemRegistry repo, TagState result, ActionRunnable listener, LocalDate date) {
      this.result = result;
      this.repo = repo;
      this.date = date;
      this.filter = filter;
      this.requestCode = requestCode;
      this.listener = listener;
   }
   
   @Override
   public final void doInBackground() {
      TagState result = this.result;
      ItemRegistry repo = this.repo;
      LocalDate date = this.date;
      ActivityFilter filter = this.filter;
      // The load is already limited to the day's span, yet each note is still checked against the
      // filter and the exact day bounds below.
      ArrayList notes = ItemRegistry.loadNotes(repo, filter, date, date.plusDays(1));
      ArrayList localList = new ArrayList();
      Iterator iter = notes.iterator();
      
      while (iter.hasNext()) {
         NoteEntry2 note = (NoteEntry2) iter.next();
         if (FilterRule.matches(filter, note)) {
            boolean inDay;
            // The start is inclusive and the end exclusive. For 3 May, a note at exactly 4 May 00:00 belongs to 4 May only.
            if ((note.createdAt >= LocalMillis.of(date)) && (note.createdAt < LocalMillis.of(date.plusDays(1)))) {
               inDay = true;
            } else {
               inDay = false;
            }
            
            if (inDay) {
               localList.add(note);
            }
         }
      }
      
      // The items are set before loaded becomes true.
      result.items = ListUtils.sorted(localList, new NoteTimeComparator<>());
      result.loaded = true;
   }
   
   @Override
   public final void onPostExecute() {
      if (!this.cancelled) {
         ItemRegistry.onTaskFinished(this.repo, this.requestCode);
         this.listener.onComplete();
      }
      
   }
}
