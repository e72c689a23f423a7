package appupdate;

import android.os.IBinder;

/**
 * The in-app update service in another process, reached through its binder.
 */
public final class AppUpdateServiceProxy implements AppUpdateService {

    private final IBinder remote;

    public AppUpdateServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
