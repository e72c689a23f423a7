/*
 * Factory with no fields, keyed CAT_REP in the registry, that returns a new CategoryDaoImpl from
 * every invoke call.
 */
package app.models;

import app.dao.CategoryDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CategoryRepositoryFactory
        extends Lambda
        implements Function0 {

    public static final CategoryRepositoryFactory INSTANCE = new CategoryRepositoryFactory();

    public CategoryRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        // Nothing is cached, so two calls yield two separate objects.
        return new CategoryDaoImpl();
    }
}
