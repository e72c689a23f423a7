/*
 * Extends BatchExecutor with a lookup that turns an int key into a long row id.
 */
package app.dao;

import app.db.BatchExecutor;

public interface RowIdProvider extends BatchExecutor {
    long nextRowId(int categoryId);
}
