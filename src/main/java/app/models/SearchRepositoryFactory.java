/*
 * Factory with no fields under SEARCH_REP that returns a new ReminderQueryDao from each invoke
 * call.
 */
package app.models;

import app.dao.ReminderQueryDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SearchRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * The registry reuses this one shared instance.
     */
    public static final SearchRepositoryFactory INSTANCE = new SearchRepositoryFactory();

    public SearchRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new ReminderQueryDao();
    }
}
