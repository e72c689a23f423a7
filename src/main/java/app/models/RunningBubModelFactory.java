/*
 * Supplier that builds a new RunningTimerTracker on every get() call; ModelRegistry registers its
 * shared INSTANCE under RUNNING_BUB_MODEL.
 */
package app.models;

import app.export.RunningTimerTracker;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class RunningBubModelFactory extends Lambda implements Supplier {
    public static final RunningBubModelFactory INSTANCE = new RunningBubModelFactory();

    public RunningBubModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new RunningTimerTracker();
    }
}
