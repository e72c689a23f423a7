/*
 * Dismiss handler whose action depends on the mode given at construction: mode 0 refreshes the
 * logging model's state, and any other mode runs pending finalizers and then requests garbage
 * collection.
 */
package app.export;

import com.galberen.androidcore.activities.MainActivityAcore;

import app.callback.DismissListener;
import app.presenter.ReminderHelper;

public final class MaintenanceTask implements DismissListener {
    @Override
    public final
    void onDismiss() {
        TaskScheduler loggingModel;

        switch (this.mode) {
            case 0:
                loggingModel = ReminderHelper.getLoggingModel();
                loggingModel.refreshState(false);
                return;
            default:
                // Pending finalizers run first, and then the collector is asked twice, because
                // System.gc makes the same request as Runtime.getRuntime().gc().
                System.runFinalization();
                Runtime.getRuntime().gc();
                System.gc();
                return;
        }
    }

    public MaintenanceTask(int mode) {
        this.mode = mode;
    }

    public final int mode;
}
