package app.data;

/**
 * Common supertype of the data-access contracts that the DAOs implement.
 */
public interface BaseDao {
}
