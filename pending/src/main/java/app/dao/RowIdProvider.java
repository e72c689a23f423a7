package app.dao;

import batch.BatchExecutor;

/**
 * Supplies row ids keyed by category id, alongside batch execution.
 */
public interface RowIdProvider extends BatchExecutor {
    long nextRowId(int categoryId);
}
