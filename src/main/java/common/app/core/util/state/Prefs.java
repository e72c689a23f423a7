package common.app.core.util.state;

/**
 * Drawing options of the timer ring. When set, the ring of a running (active) or stopped
 * (inactive) timer shows the part still to go instead of the elapsed part; off by default.
 */
public final class Prefs {

    public static boolean reverseActiveRing;
    public static boolean reverseInactiveRing;

    private Prefs() {
    }
}
