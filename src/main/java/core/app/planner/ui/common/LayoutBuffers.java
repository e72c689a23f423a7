package core.app.planner.ui.common;

/**
 * Scratch buffer for building label text while laying out on the main thread.
 */
public final class LayoutBuffers {

    public static final StringBuilder stringBuilder = new StringBuilder();

    private LayoutBuffers() {}
}
