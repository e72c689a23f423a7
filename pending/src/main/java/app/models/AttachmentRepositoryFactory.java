package app.models;

import app.dao.AttachmentDao;

import app.function.a_2;

import z6.j_2;

public final class AttachmentRepositoryFactory
        extends j_2
        implements Function0 {

    public static final AttachmentRepositoryFactory INSTANCE = new AttachmentRepositoryFactory();

    public AttachmentRepositoryFactory() {
        super(/* arity */ 0);
    }

    /**
     * Registered under ATTACHMENT_REP; each call returns a new AttachmentDao, nothing cached.
     */
    @Override
    public Object invoke() {
        return new AttachmentDao();
    }
}
