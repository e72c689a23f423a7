/*
 * NOTE_REP factory with no fields; each invoke call returns a new NoteDao.
 */
package app.models;

import app.dao.NoteDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoteRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Shared singleton placed straight into the registry map.
     */
    public static final NoteRepositoryFactory INSTANCE = new NoteRepositoryFactory();

    public NoteRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new NoteDao();
    }
}
