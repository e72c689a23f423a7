package app.board;

import app.model.DateTimeValue;

public interface BoardEditor extends BoardState {
    int getSize();

    boolean canPlace(int idx, DateTimeValue object);

    void setCell(int idx, DateTimeValue object, boolean flag2);

    int getScore();

    boolean isDone();

    boolean fits(int x, int y, int w, int h);

    void reset();

    /**
     * These helpers take a BoardController, although fits itself is declared on BoardEditor.
     */
    public final class Defaults {
        /** Calls fits with w replaced by 1 when bit 4 of f is set, and h set to 1 when bit 8 is set, else 0. */
        public static boolean fitsWithDefaults(BoardController b, int x, int y, int w, int f) {
            // The caller's height is never passed on. With f = 12, fits gets w = 1 and h = 1; with
            // f = 0 it gets the caller's w and h = 0.
            return b.fits(x, y, (f & 4)!= 0 ? 1 : w, (f & 8)!= 0 ? 1 : 0);
        }
    }
}
