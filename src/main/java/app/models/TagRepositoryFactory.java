/*
 * TAG_REP factory with no fields, returning a new TagStore from every invoke call.
 */
package app.models;

import app.dao.TagStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TagRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Shared singleton used by the registry map.
     */
    public static final TagRepositoryFactory INSTANCE = new TagRepositoryFactory();

    public TagRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new TagStore();
    }
}
