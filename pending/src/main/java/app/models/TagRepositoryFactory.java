package app.models;

import app.dao.TagStore;

import app.function.a_2;

import z6.j_2;

public final class TagRepositoryFactory
        extends j_2
        implements Function0 {

    public static final TagRepositoryFactory INSTANCE = new TagRepositoryFactory();

    public TagRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under TAG_REP; every call returns a separate TagStore instance.
     */
    @Override
    public Object invoke() {
        return new TagStore();
    }
}
