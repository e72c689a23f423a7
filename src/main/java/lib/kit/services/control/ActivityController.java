package lib.kit.services.control;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the activity that currently shows the app and whether its views are ready.
 */
public final class ActivityController {

    private WeakReference<Activity> activityRef;
    public boolean viewReady;

    public final void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Forgets the activity only when it is the attached one. */
    public final void detach(Activity activity) {
        if (getActivity() == activity) {
            activityRef = null;
        }
    }

    /** Marks the views as no longer ready; called once the attached activity is gone. */
    public final void release() {
        viewReady = false;
    }

    public final void onViewReady() {
        viewReady = true;
    }

    /** The attached activity, or null. */
    public final Activity getActivity() {
        final WeakReference<Activity> ref = activityRef;
        return ref != null ? ref.get() : null;
    }
}
