/*
 * Supplier producing a fresh ActManager per get() call, whose single INSTANCE ModelRegistry stores
 * under the REM_ACT_MODEL key.
 */
package app.models;

import app.export.ActManager;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class RemActModelFactory extends Lambda implements Supplier {
    public static final RemActModelFactory INSTANCE = new RemActModelFactory();

    public RemActModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new ActManager();
    }
}
