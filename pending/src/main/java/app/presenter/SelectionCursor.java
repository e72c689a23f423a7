package app.presenter;

import app.schedule.CategoryEntry;
import java.util.List;

/**
 * filteredEntries starts as the entries list itself.
 */
public final class SelectionCursor {
   public final List<CategoryEntry> entries;
   public List<CategoryEntry> filteredEntries;
   public String label;
   public int position;
   public final int first;
   public final int last;
   public final int total;

   public SelectionCursor(List entries, int position, int first, int last, int total) {
      this.entries = entries;
      filteredEntries = entries;
      this.position = position;
      this.first = first;
      this.last = last;
      this.total = total;
   }

   /**
    * Reads from entries, not filteredEntries, so position must be valid for the full list.
    */
   public final int getCurrentValue() {
      return ((CategoryEntry)entries.get(position)).id;
   }
}
