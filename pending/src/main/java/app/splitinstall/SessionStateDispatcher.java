package app.splitinstall;

import app.splitinstall.a_2;
import app.splitinstall.m_2;

/**
 * Copies a session state with a new status and error code, then passes the copy to manager.d.
 */
public final class SessionStateDispatcher implements Runnable {

    public final m_2 manager;
    public final a_2 state;
    public final int status;
    public final int errorCode;

    public SessionStateDispatcher(final m_2 manager,
                                  final a_2 state,
                                  final int status, final int errorCode) {
        this.manager = manager;
        this.state = state;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // All other fields come unchanged from state, so the original object is never modified.
        manager.d(new SplitInstallSessionStateValue(
                state.d(), status, errorCode,
                state.a(), state.f(),
                state.h(), state.g(),
                state.c(), state.i()));
    }

}
