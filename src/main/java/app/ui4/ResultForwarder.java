package app.ui4;

import kotlin.jvm.functions.Function1;
import app.tasks2.ResultListener;

public final class ResultForwarder implements ResultListener {

    public final Function1 handler;

    /**
     * Stored under the Function1 type, so only invoke is used here.
     */
    public ResultForwarder(final PurchaseResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(final Object obj) {
        handler.invoke(obj);
    }
}
