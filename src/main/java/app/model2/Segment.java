/*
 * Immutable holder of an offset with start and end entries; the constructor takes them as offset,
 * start, end.
 */
package app.model2;

import app.schedule.BaseEntry;

public final class Segment {
      public final BaseEntry endPos;
      public final BaseEntry startPos;
      public final long offset;

      public Segment(long off, BaseEntry s, BaseEntry e) {
          offset = off;
          startPos = s;
          endPos = e;
      }
}
