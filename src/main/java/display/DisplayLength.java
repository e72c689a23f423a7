package display;

/**
 * How long a toast or snackbar message stays on screen.
 */
public enum DisplayLength {
    SHORT,
    MEDIUM,
    LONG
}
