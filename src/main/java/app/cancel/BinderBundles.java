/*
 * Stores an IBinder in a Bundle under a string key by passing both straight to Bundle.putBinder.
 */
package app.cancel;

import android.os.Bundle;
import android.os.IBinder;

public final class BinderBundles {
    public static final void putBinder(final Bundle bundle, final String str, final IBinder iBinder) {
        bundle.putBinder(str, iBinder);
    }
}
