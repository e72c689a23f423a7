/*
 * Picks one of three orderings by kind and reduces each to -1, 0 or 1. Kind 0 compares
 * AttachedFile names, kind 1 compares the createdAt of NoteEntry2 objects, and any other kind
 * compares NoteEntry titles, breaking ties by createdMillis.
 */
package app.schedule;

import app.core.AppContext;
import java.util.Comparator;
import app.lang.StringUtils;

/** Orders attached files by name, notes by creation time and pending entries by title, then time. */
public final class SortComparator implements Comparator {
  public final int kind;
  public final boolean comparator;

  public SortComparator(int kind, boolean direction) {
    this.kind = kind;
    this.comparator = direction;
  }

  @Override
  public final int compare(Object first, Object second) {
    int kind = this.kind;
    int result = 1;
    switch (kind) {
      case 0:
        {
          boolean direction = this.comparator;
          AttachedFile file = (AttachedFile) first;
          AttachedFile file2 = (AttachedFile) second;
          int cmp = AppContext.compareStrings(file.getFileName(), file2.getFileName());
          if (cmp == 0) {
            result = 0;
          } else if (direction ? cmp > 0 : cmp <= 0) {
            result = -1;
          }
          return result;
        }
      case 1:
        {
          boolean direction = this.comparator;
          NoteEntry2 note = (NoteEntry2) first;
          NoteEntry2 note2 = (NoteEntry2) second;
          int cmp = StringUtils.compareLong(note.createdAt, note2.createdAt);
          if (cmp == 0) {
            result = 0;
          } else if (direction ? cmp <= 0 : cmp > 0) {
            result = -1;
          }
          return result;
        }
      default:
        {
          boolean direction = this.comparator;
          NoteEntry entry = (NoteEntry) first;
          NoteEntry entry2 = (NoteEntry) second;
          int cmp = AppContext.compareStrings(entry.title, entry2.title);
          // True puts titles in descending order but breaks ties with the oldest time first. False
          // puts titles in ascending order and breaks ties with the newest time first.
          if (direction) {
            if (cmp == 0) {
              return StringUtils.compareLong(entry.createdMillis, entry2.createdMillis);
            }
            if (cmp <= 0) {
              return result;
            }
          } else {
            if (cmp == 0) {
              return -StringUtils.compareLong(entry.createdMillis, entry2.createdMillis);
            }
            if (cmp > 0) {
              return result;
            }
          }
          return -1;
        }
    }
  }
}
