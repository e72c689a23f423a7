/*
 * A contract that records a min–max range and returns long-keyed arrays.
 */
package app.dao;

import app.collections.LongSparseMap;
import app.data.BaseDao;

public interface RangeSink extends BaseDao {
    void setRange(long min, long max);

    LongSparseMap<long[]> getRanges();
}
