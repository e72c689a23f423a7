/*
 * Holds a group of schedule entries with its count, ids and positions; visible starts as the very
 * same list as originals and can be replaced later without touching it.
 */
package app.presenter;

import app.schedule.ActSchEntry;
import java.util.ArrayList;
import java.util.List;

public final class ItemGroup {
   public final int count;
   public final List<ActSchEntry> originals;
   public List<ActSchEntry> visible;
   public final long[] idArray;
   public final List<Integer> positions;

   public ItemGroup(int count, List originals, long[] idArray, ArrayList positions) {
      this.count = count;
      this.originals = originals;
      visible = originals;
      this.idArray = idArray;
      this.positions = positions;
   }
}
