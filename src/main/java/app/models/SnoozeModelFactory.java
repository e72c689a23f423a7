/*
 * Supplier returning a new ReminderScheduler on every get() call; ModelRegistry registers its
 * shared INSTANCE under the SNOOZE_MODEL key.
 */
package app.models;

import app.export.ReminderScheduler;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class SnoozeModelFactory extends Lambda implements Supplier {
    public static final SnoozeModelFactory INSTANCE = new SnoozeModelFactory();

    public SnoozeModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new ReminderScheduler();
    }
}
