package app.models;

import app.dao.NoteDao;

import app.function.a_2;

import z6.j_2;

public final class NoteRepositoryFactory
        extends j_2
        implements Function0 {

    public static final NoteRepositoryFactory INSTANCE = new NoteRepositoryFactory();

    public NoteRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Needs no context; each call returns a separate NoteDao instance.
     */
    @Override
    public Object invoke() {
        return new NoteDao();
    }
}
