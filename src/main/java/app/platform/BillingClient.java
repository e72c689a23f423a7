package app.platform;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.listener.StateUpdatedListener;

import app.tasks2.Task;

/**
 * The Play Store in-app update client of one presenter: it looks up whether an update is
 * available, starts a flexible update and reports the install state to a listener.
 */
public final class BillingClient {

    /** Request code of the update flow's activity result. */
    public static final int UPDATE_REQUEST_CODE = 511;

    public final AppUpdateManager manager;
    private InstallStateUpdatedListener installListener;

    public BillingClient(final AppUpdateManager manager) {
        this.manager = manager;
    }

    /** A task that completes with the store's AppUpdateInfo, or fails when the store cannot tell. */
    public Task newTask() {
        final Task task = new Task();
        manager.getAppUpdateInfo().addOnCompleteListener(lookup -> {
            synchronized (task.lock) {
                if (lookup.isSuccessful()) {
                    task.result = lookup.getResult();
                } else {
                    task.exception = lookup.getException();
                }
                task.completed = true;
            }
            task.dispatchResult();
        });
        return task;
    }

    /** Install states of a started update go to listener; a second call replaces the first. */
    public void registerListener(final StateUpdatedListener listener) {
        unregisterListener();
        installListener = listener::onStateUpdate;
        manager.registerListener(installListener);
    }

    /** Starts the flexible update the info allows; false when the store offers none. */
    public boolean launchBillingFlow(final AppUpdateInfo info, final Activity activity)
            throws IntentSender.SendIntentException {
        return manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
    }

    /** Installs a downloaded update (the store restarts the app) and stops reporting install states. */
    public void close() {
        manager.completeUpdate();
        unregisterListener();
    }

    private void unregisterListener() {
        if (installListener != null) {
            manager.unregisterListener(installListener);
            installListener = null;
        }
    }
}
