/*
 * Tracks a position within a list of category entries, together with two mode values and a source
 * id.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import java.util.List;

public final class SelectionCursor {
   public final List<CategoryEntry> entries;
   public List<CategoryEntry> filteredEntries;
   public String label;
   public int position;
   public final int mode;
   public final int subMode;
   public final int sourceId;

   public SelectionCursor(List entries, int position, int mode, int subMode, int sourceId) {
      this.entries = entries;
      filteredEntries = entries;
      this.position = position;
      this.mode = mode;
      this.subMode = subMode;
      this.sourceId = sourceId;
   }

   /**
    * Reads from entries, not filteredEntries, so position must be a valid index into the full
    * list.
    */
   public final int getCurrentValue() {
      return ((CategoryEntry)entries.get(position)).id;
   }
}
