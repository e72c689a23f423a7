package app.schedule;

import app.core.AppContext;
import java.util.Comparator;

/** Orders pending items by title, or schedule entries by length. */
public final class ItemOrderComparator implements Comparator {
  public final int kind;

  public ItemOrderComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object first, Object second) {
    int kind = this.kind;
    switch (kind) {
      default:
        {
          ActSchEntry entry = (ActSchEntry)first;
          ActSchEntry entry2 = (ActSchEntry)second;
          int minutes = entry.getStartMinuteOfDay();
          int minutes2 = entry2.getStartMinuteOfDay();
          // Earlier starts come first; equal starts put the higher flags first.
          if (minutes == minutes2) {
            return entry2.flags - entry.flags;
          }
          return minutes - minutes2;
        }
      // Kind 0 orders pending items by title alone, ascending; equal titles compare as 0.
      case 0: 
        {
          Record record = (PendingItem)first;
          Record record2 = (PendingItem)second;
          return AppContext.compareStrings(record.title, record2.title);
        }
    }
  }
}
