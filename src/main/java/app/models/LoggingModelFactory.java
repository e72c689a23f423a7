/*
 * Supplier whose get() builds a fresh TaskScheduler each time; its single INSTANCE is what
 * ModelRegistry stores under LOGGING_MODEL.
 */
package app.models;

import app.export.TaskScheduler;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class LoggingModelFactory extends Lambda implements Supplier {
    public static final LoggingModelFactory INSTANCE = new LoggingModelFactory();

    public LoggingModelFactory() {
        // Arity 0 for the Kotlin Lambda base, matching the argument-free get().
        super(0);
    }

    @Override
    public final Object get() {
        return new TaskScheduler();
    }
}
