/*
 * UNIT_REP factory with no fields; each invoke call returns a new UnitDaoImpl.
 */
package app.models;

import app.dao.UnitDaoImpl;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class UnitRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * One shared instance serves the registry.
     */
    public static final UnitRepositoryFactory INSTANCE = new UnitRepositoryFactory();

    public UnitRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new UnitDaoImpl();
    }
}
