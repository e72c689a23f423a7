/*
 * Holds one shared main-thread executor and one background executor, both created when the class
 * is first loaded.
 */
package app.tasks2;

public final class AppExecutors {
    public static final MainThreadExecutor MAIN_THREAD =
            new MainThreadExecutor();
    public static final BackgroundExecutor BACKGROUND_EXECUTOR =
            new BackgroundExecutor();
}
