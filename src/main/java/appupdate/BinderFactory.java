package appupdate;

import android.os.IBinder;

/**
 * Turns the binder of a bound service into the interface the client calls.
 */
public interface BinderFactory {

    Object create(IBinder binder);
}
