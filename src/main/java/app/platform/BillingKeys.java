package app.platform;

import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

/**
 * The update options the app asks the store for.
 */
public final class BillingKeys {

    private BillingKeys() {
    }

    /** A flexible update: it downloads in the background and installs on request. */
    public static AppUpdateOptions getPurchaseKey() {
        return AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE);
    }
}
