/*
 * Supplier returning a new ReminderScheduler2 from each get(); ModelRegistry keeps its shared
 * INSTANCE as the REM_MODEL factory.
 */
package app.models;

import app.export.ReminderScheduler2;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class RemModelFactory extends Lambda implements Supplier {
    public static final RemModelFactory INSTANCE = new RemModelFactory();

    public RemModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new ReminderScheduler2();
    }
}
