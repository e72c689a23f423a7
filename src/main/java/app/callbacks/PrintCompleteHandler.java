package app.callbacks;

import app.tasks2.CompletionListener;

/**
 * Completion listener of the update check; like PrintingErrorHandler it only reports to the log.
 */
public final class PrintCompleteHandler implements CompletionListener<Object> {

    @Override
    public void onComplete() {
        System.out.println("Update check complete");
    }
}
