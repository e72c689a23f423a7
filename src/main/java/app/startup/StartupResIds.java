package app.startup;

public final class StartupResIds {
    /**
     * Resource id that StartupManager resolves to the marker string for initializer metadata.
     */
    public static final int androidx_startup;

    static {
        androidx_startup = 2131886179;
    }
}
