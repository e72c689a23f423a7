package app.dao;

import app.data.BaseDao;
import kotlin.Pair;

/**
 * Contract holding long ranges, which getRanges returns as a Pair of two long arrays.
 */
public interface RangeStore extends BaseDao {
    void setRange(long j, long j2);

    void seek(long j);

    Pair<long[], long[]> getRanges();

}
