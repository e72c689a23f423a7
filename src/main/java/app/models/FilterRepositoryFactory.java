/*
 * FILTER_REP factory with no fields, returning a new FilterDaoImpl on each invoke call.
 */
package app.models;

import app.dao.FilterDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FilterRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * The registry uses this single shared instance.
     */
    public static final FilterRepositoryFactory INSTANCE = new FilterRepositoryFactory();

    public FilterRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new FilterDaoImpl();
    }
}
