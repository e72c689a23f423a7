/*
 * Holds one page's category, time, offsets, ids and a task-entry index next to its item list, and
 * maps row indexes through that index.
 */
package app.presenter;

import app.schedule.ActSchEntry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import java.util.ArrayList;
import java.util.List;

public final class WeekPageState {
   public final ActSchEntry category;
   public final long timeMillis;
   public final long[] offsets;
   public final List<Long> ids;
   public final TaskEntryList index;
   public List<TaskEntry> items;

   public WeekPageState(ActSchEntry category, long timeMillis, long[] offsets, ArrayList ids, TaskEntryList index, List items) {
      this.category = category;
      this.timeMillis = timeMillis;
      this.offsets = offsets;
      this.ids = ids;
      this.index = index;
      this.items = items;
   }

   public final int getCount() {
      return index.currentIndex();
   }

   public final boolean isPartial() {
      return !this.isSynced() && this.getCount() != -2;
   }

   /**
    * True when the index and the item list differ in size, so equal sizes count as not synced.
    */
   public final boolean isSynced() {
      int entryCount = index.size();
      int itemCount = items.size();
      return entryCount != itemCount;
   }

   public final int adjustIndex(int index) {
      // When sizes are equal, a partial page moves any index at or past the count down by one
      // before mapping it through the index; for example count 3 turns index 5 into 4. Otherwise
      // the index is returned unchanged.
      if (!this.isSynced()) {
         TaskEntryList entries = this.index;
         if (this.isPartial()) {
            int count = this.getCount();
            if (index >= count) {
               --index;
            }
         }

         index = entries.itemAtVisibleRow(index);
      }

      return index;
   }
}
