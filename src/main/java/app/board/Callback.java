package app.board;

/** A callback taking an int and returning nothing. */
public interface Callback {
    /**
     * Takes a primitive int, so callers pass values without boxing them.
     */
    void accept(int value);
}
