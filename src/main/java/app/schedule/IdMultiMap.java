/*
 * Keeps one static map, index, from a long key to an array of long ids, shared by every caller.
 * add appends an id only when the key's array lacks it. remove drops the key once its last id
 * goes, so these methods leave no empty arrays behind. containsValue searches only the keys
 * currently present in SlotScheduler.indexedBlocks, while findKeys scans every entry of index.
 */
package app.schedule;

import app.collections.ArrayUtils;
import app.collections.LongSparseMap;
import app.assetpack.TaskUtils;
import java.util.ArrayList;
import java.util.Arrays;

/** Maps a key to a set of ids, kept as a long array. */
public final class IdMultiMap {
  /**
   * Each new id copies the array into one that is one slot longer. For example, {4, 7} plus 9
   * becomes {4, 7, 9}, while adding 7 again changes nothing.
   */
  public static void add(long key, long value) {
    long[] ids = (long[])IdMultiMap.index.get(key);
    if (ids == null) {
      IdMultiMap.index.put(key, new long[]{value});
    } else if (ArrayUtils.indexOfLong(value, ids) == -1) {
      LongSparseMap<long[]> repeatedly = IdMultiMap.index;
      int length = ids.length;
      long[] grown = Arrays.copyOf(ids, length + 1);
      grown[length] = value;
      repeatedly.put(key, grown);
    }
  }

  public static boolean containsValue(long value) {
    LongSparseMap longSparseMap = SlotScheduler.indexedBlocks;
    // Compacts the map first when it is flagged, because the loop reads keys and size directly.
    if (longSparseMap.needsGc) {
      longSparseMap.gc();
    }
    int position = 0;
    while (position < longSparseMap.size) {
      long key = longSparseMap.keys[position];
      ++position;
      long[] ids = (long[])IdMultiMap.index.get(key);
      if (ids == null || !ArrayUtils.containsLong(value, ids)) continue;
      return true;
    }
    return false;
  }

  public static ArrayList findKeys(long value) {
    ArrayList<Long> keys = new ArrayList<Long>();
    // Walks from the position that e0 returns down to 0, so keys come out in reverse position
    // order.
    int position = androidx.activity.m_2.e0(index);
    while (0 <= position) {
      Number key;
      long[] ids = (long[])index.valueAt(position);
      if (!(ids == null || ArrayUtils.indexOfLong(value, ids) == -1) && (key = index.keyAt(position)) != null) {
        keys.add(Long.valueOf(key.longValue()));
      }
      --position;
    }
    return keys;
  }

  public static long[] get(long key) {
    return (long[])index.get(key);
  }

  public static long[] getOrEmpty(long key) {
    long[] ids = (long[])index.get(key);
    // Returns a new empty array on each call when the key is absent, whereas get returns null
    // instead.
    return ids != null ? ids : new long[]{};
  }

  public static boolean remove(long key, long value) {
    long[] ids = (long[])index.get(key);
    if (ids == null) {
      return false;
    }
    // A single-id array is removed together with its key rather than being left empty.
    if (ids.length == 1) {
      boolean same = ids[0] == value;
      if (!same) return false;
      index.remove(Long.valueOf(key));
      return true;
    }
    int position = ArrayUtils.indexOfLong(value, ids);
    if (position == -1) return false;
    // removeIndex's result replaces the stored array, and the other ids keep their order.
    index.put(key, TaskUtils.removeIndex(ids, position));
    return true;
  }

  public static LongSparseMap<long[]> index = new LongSparseMap<>(0);
}
