package app.screen;

/**
 * How a screen is shown: KEEP leaves the back stack as it is, CLEAR clears it first, and
 * FORCE_CLEAR clears it and shows the screen even when it is already open (instead of closing it).
 */
public enum ClearMode {
    KEEP,
    CLEAR,
    FORCE_CLEAR
}
