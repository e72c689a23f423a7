package display;

/** How long a toast or snackbar stays on screen. */
public enum DisplayLength {
  SHORT,
  MEDIUM,
  LONG
}
