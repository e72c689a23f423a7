package app.models;

import app.dao.CategoryDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class CategoryRepositoryFactory
        extends j_2
        implements Function0 {

    public static final CategoryRepositoryFactory INSTANCE = new CategoryRepositoryFactory();

    public CategoryRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under CAT_REP; every call returns a separate CategoryDaoImpl, never a cached one.
     */
    @Override
    public Object invoke() {
        return new CategoryDaoImpl();
    }
}
