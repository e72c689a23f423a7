package lib.kit.display;

/**
 * The main screen: it can be rebuilt in place (after a theme or language change).
 */
public interface MainScreen
{
    void reload();
}
