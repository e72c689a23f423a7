/*
 * Wraps one LongSparseMap of Integer values, created with a given initial capacity or 0.
 */
package app.schedule;

import app.collections.LongSparseMap;

public final class IdSet {
    public final LongSparseMap<Integer> ids;

    public IdSet() {
        this(0);
    }

    public IdSet(int initCapacity) {
        this.ids = new LongSparseMap<>(initCapacity);
    }
}
