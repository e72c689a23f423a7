/*
 * Implements a dismiss callback that does one of four things by kind. It flushes a pending entry
 * batcher, reschedules reminder loading, drops the previous item from an entry list, or reports a
 * start time from an input fragment.
 */
package app.export;

import com.brariria.timeplanner.view.fragments.inputs.ActLogInputFragment;

import app.callback.DismissListener;
import app.assetpack.TaskUtils;
import app.lifecycle.LifecycleListener;
import app.presenter.EntryListPresenter;
import app.presenter.ListState;
import app.ui3.DurationListener;
import androidx.activity.m_2;
import view.Toggleable;

public final class FragmentTask implements DismissListener {

    public final int kind;
    public final Object target;

    /**
     * Takes target first and kind second, the reverse of DialogTask and DispatchTask, so argument
     * order must be checked at each call site.
     */
    public FragmentTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0:
                PendingEntryBatcher eewChecker =
                        (PendingEntryBatcher) target;
                // Any kind value not matched below, including negatives, reaches the input
                // fragment branch; kind 0 flushes with true.
                eewChecker.flush(true);
                break;
            case 1: {
                ReminderScheduler2 remScheduler =
                        (ReminderScheduler2) target;
                // The pending listener is removed from the callback manager before a
                // ReminderLoader for the same scheduler is posted.
                TaskUtils.getCallbackManager().removeCallback(remScheduler.pendingListener);
                m_2.P().post(new ReminderLoader(remScheduler));
                break;
            }
            case 2: {
                EntryListPresenter presenter = (EntryListPresenter) target;
                ListState vs = presenter.state;
                if (vs.previous != null) {
                    vs.items.remove(vs.previous);
                    // After the removal, filtered points at the same items list, and previous is
                    // cleared so a second call does nothing.
                    vs.filtered = vs.items;
                    vs.previous = null;
                    Toggleable view = (DurationListener) presenter.getView();
                    if (view != null) {
                        view.toggle();
                    }
                }
                break;
            }
            default: {
                ActLogInputFragment activity = (ActLogInputFragment) target;
                // The start time is reported only while the fragment is active.
                if (activity.isActive()) {
                    activity.getPresenter().reportStartTime();
                }
            }
        }
    }
}
