package lib.kit.core.stateful;

/**
 * A screen part that is moved between foreground, background and empty by its host.
 */
public interface StatefulComponent
{
    void moveToForeground();

    void moveToBackground();

    void moveToEmpty();

    boolean canLeave();
}
