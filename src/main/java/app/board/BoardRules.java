/*
 * Extends BoardState with swap, shuffle and rotate operations, plus solved, ready, move-count and
 * mask queries.
 */
package app.board;

public interface BoardRules extends BoardState {
    void swap(int t1, int t2);

    boolean isSolved();

    void shuffle();

    void rotate(int step);

    int getMoves();

    boolean[] getMask();

    boolean isReady();
}
