package appupdate;

import android.os.IInterface;

/**
 * The Play Store's in-app update service ("com.google.android.play.core.appupdate.protocol.IAppUpdateService").
 */
public interface AppUpdateService extends IInterface {
}
