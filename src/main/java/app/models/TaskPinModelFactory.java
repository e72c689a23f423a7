/*
 * Supplier that creates a new TaskPinManager per get(); ModelRegistry keeps its single INSTANCE
 * under the TASK_PIN_MODEL key.
 */
package app.models;

import app.export.TaskPinManager;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class TaskPinModelFactory extends Lambda implements Supplier {
    public static final TaskPinModelFactory INSTANCE = new TaskPinModelFactory();

    public TaskPinModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new TaskPinManager();
    }
}
