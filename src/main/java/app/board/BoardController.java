/*
 * Extends BoardEditor with calls to set a position, place or remove a piece, and read turn, level,
 * lives, notes and cursor.
 */
package app.board;

import app.model.DateTimeValue;

public interface BoardController extends BoardEditor {
    void setPosition(int x, int y);

    int getTurn();

    DateTimeValue getFocus();

    int getLevel();

    String[] getNotes();

    void place(int x, int y, int rot);

    void removeAt(int idx);

    int getLives();

    DateTimeValue getCursor();
}
