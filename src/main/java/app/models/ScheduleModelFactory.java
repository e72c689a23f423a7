/*
 * Supplier creating a fresh ItemRegistry per get() call; ModelRegistry stores its single INSTANCE
 * under the SCHEDULE_MODEL key.
 */
package app.models;

import app.export.ItemRegistry;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class ScheduleModelFactory extends Lambda implements Supplier {
    public static final ScheduleModelFactory INSTANCE = new ScheduleModelFactory();

    public ScheduleModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new ItemRegistry();
    }
}
