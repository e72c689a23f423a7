package lib.kit.display;

/**
 * The main screen: it can be rebuilt in place (after a theme or language change).
 */
public interface MainScreen
{
    void reload();

    /** Shows the current data again after it changed: the screen is rebuilt. */
    default void refresh() { reload(); }

    default void requestRefresh() { refresh(); }

    default void notifyUpdate() { refresh(); }
}
