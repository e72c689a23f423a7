/*
 * Compares AttachedFile objects by getTypeCode, working out both codes on every call. Ties go to a
 * SortComparator of kind 0 built with the same flag.
 */
package app.schedule;

import java.util.Comparator;
import app.lang.StringUtils;

/** Orders attached files by type, then by name. */
public final class TypeOrderComparator implements Comparator {
  public final boolean reverse;
  public final SortComparator sortComparatorByTitleAndRoutine;

  public TypeOrderComparator(boolean reverse) {
    this.reverse = reverse;
    this.sortComparatorByTitleAndRoutine = new SortComparator(0, reverse);
  }

  @Override
  public final int compare(Object first, Object second) {
    AttachedFile file = (AttachedFile)first;
    AttachedFile file2 = (AttachedFile)second;
    int cmp = StringUtils.compareInt(file.getTypeCode(), file2.getTypeCode());
    boolean reverse = this.reverse;
    // With reverse false the higher code sorts first, and ties fall back to ascending names. With
    // true the lower code sorts first, and ties fall back to descending names.
    if (cmp != 0) return cmp > 0 ? (reverse ? 1 : -1) : (reverse ? -1 : 1);
    return this.sortComparatorByTitleAndRoutine.compare(file, file2);
  }
}
