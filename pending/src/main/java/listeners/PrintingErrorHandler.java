package listeners;

import app.tasks2.ErrorHandler;

/**
 * Prints the stack trace to standard error only; the exception is not rethrown.
 */
public final class PrintingErrorHandler implements ErrorHandler {

    @Override
    public void onError(final Exception e) {
        e.printStackTrace();
    }
}
