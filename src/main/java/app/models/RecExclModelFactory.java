/*
 * Supplier that creates a new RecordExclusions on each get(); ModelRegistry registers its shared
 * INSTANCE under REC_EXCL_MODEL.
 */
package app.models;

import app.export.RecordExclusions;

import kotlin.jvm.internal.Lambda;
import app.function.Supplier;

public final class RecExclModelFactory extends Lambda implements Supplier {
    public static final RecExclModelFactory INSTANCE = new RecExclModelFactory();

    public RecExclModelFactory() {
        super(0);
    }

    @Override
    public final Object get() {
        return new RecordExclusions();
    }
}
