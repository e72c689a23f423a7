/*
 * Runs as a Runnable, so the notification can be deferred. The source state's accessors are read
 * only when run() executes, so the copy takes its remaining fields as they are at that moment,
 * while status and errorCode stay as fixed at construction.
 */
package app.splitinstall;

/**
 * Copies a session state with a new status and error code, then passes the copy to the registry.
 */
public final class SessionStateDispatcher implements Runnable {

    public final SplitInstallListenerRegistry manager;
    public final SplitInstallSessionState state;
    public final int status;
    public final int errorCode;

    public SessionStateDispatcher(final SplitInstallListenerRegistry manager,
                                  final SplitInstallSessionState state,
                                  final int status, final int errorCode) {
        this.manager = manager;
        this.state = state;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Arguments must follow the SplitInstallSessionStateValue constructor order: session id,
        // status, error code, bytes downloaded, total bytes, module names, languages, resolution
        // intent, split file intents.
        manager.notifyListeners(new SplitInstallSessionStateValue(
                state.sessionId(), status, errorCode,
                state.bytesDownloaded(), state.totalBytesToDownload(),
                state.moduleNamesNullable(), state.languagesNullable(),
                state.resolutionIntent(), state.splitFileIntents()));
    }

}
