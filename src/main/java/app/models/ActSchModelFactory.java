/*
 * Supplier that returns a new ScheduleController on every get() call; ModelRegistry maps
 * ACT_SCH_MODEL to its shared INSTANCE, so each call still yields a separate object.
 */
package app.models;

import app.export.ScheduleController;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class ActSchModelFactory extends Lambda implements Supplier {
    public static final ActSchModelFactory INSTANCE = new ActSchModelFactory();

    public ActSchModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new ScheduleController();
    }
}
