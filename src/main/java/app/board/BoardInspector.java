/*
 * Extends BoardEditor with per-cell checks for marked and blocked cells, and a call to mark one.
 */
package app.board;

import app.model.DateTimeValue;

public interface BoardInspector extends BoardEditor {
    boolean isMarked(int idx);

    boolean isBlocked(int idx);

    void markCell(int idx, DateTimeValue tag, boolean updateRecents);
}
