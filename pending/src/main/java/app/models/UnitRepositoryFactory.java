package app.models;

import app.dao.UnitDaoImpl;

import app.function.a_2;

import z6.j_2;

public final class UnitRepositoryFactory
        extends j_2
        implements Function0 {

    public static final UnitRepositoryFactory INSTANCE = new UnitRepositoryFactory();

    public UnitRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Needs no context; every call returns a separate UnitDaoImpl instance.
     */
    @Override
    public Object invoke() {
        return new UnitDaoImpl();
    }
}
