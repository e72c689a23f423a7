/*
 * Factory with no fields, registered as ATTACHMENT_REP, that creates a new AttachmentDao on every
 * invoke call.
 */
package app.models;

import app.dao.AttachmentDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AttachmentRepositoryFactory
        extends Lambda
        implements Function0 {

    /**
     * Shared singleton passed directly into the registry map.
     */
    public static final AttachmentRepositoryFactory INSTANCE = new AttachmentRepositoryFactory();

    public AttachmentRepositoryFactory() {
        super(/* arity */ 0);
    }

    @Override
    public Object invoke() {
        return new AttachmentDao();
    }
}
