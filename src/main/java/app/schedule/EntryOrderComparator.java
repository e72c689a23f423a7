/*
 * Compares two entries chosen by kind. Kind 0 casts both to NoteEntry2 and compares their titles
 * with AppContext.compareStrings. Any other kind casts both to NoteEntry and compares
 * createdMillis. Both branches reduce the result to -1, 0 or 1, but the boolean in comparator
 * flips them in opposite ways.
 */
package app.schedule;

import app.core.AppContext;
import java.util.Comparator;
import app.lang.StringUtils;

/** Orders notes by title, or pending entries by time. */
public final class EntryOrderComparator implements Comparator {
  public final int kind;
  public final boolean comparator;

  public EntryOrderComparator(int kind, boolean direction) {
    this.kind = kind;
    this.comparator = direction;
  }

  @Override
  public final int compare(Object first, Object second) {
    int result;
    int kind = this.kind;
    switch (kind) {
      default:
        {
          boolean direction = this.comparator;
          NoteEntry noteEntry = (NoteEntry)first;
          NoteEntry noteEntry2 = (NoteEntry)second;
          int cmp = StringUtils.compareLong(noteEntry.createdMillis, noteEntry2.createdMillis);
          if (cmp == 0) {
            return 0;
          }
          // With comparator true, earlier times come first and later ones go last. With false, the
          // order is reversed.
          result = direction ? 1 : -1;
          if (direction) {
            if (cmp > 0) {
              return result;
            }
            result = -result;
          } else if (cmp <= 0) {
            result = -result;
          }
          return result;
        }
      case 0: 
        {
          boolean direction = this.comparator;
          Record record = (NoteEntry2)first;
          Record record2 = (NoteEntry2)second;
          // Here true puts the larger title first: a negative cmp returns 1. False keeps ascending
          // title order, which is the opposite of what true does in the time branch.
          int cmp = AppContext.compareStrings(record.title, record2.title);
          if (cmp == 0) {
            result = 0;
          } else {
            int sign = direction ? 1 : -1;
            result = sign;
            if (direction) {
              if (cmp <= 0) {
                return result;
              }
              result = -sign;
            } else if (cmp > 0) {
              result = -sign;
            }
          }
          return result;
        }
    }
  }
}
