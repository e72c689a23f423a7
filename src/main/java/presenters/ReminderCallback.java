package presenters;

import com.brariria.timeplanner.view.fragments.inputs.BaseRemInputFragment;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;

/**
 * Runs one action of a reminder form, chosen by kind. Kind 1, posted when the form is shown: an
 * unpaid user whose reminder uses a pro feature sees the pro hint.
 */
public final class ReminderCallback implements DismissListener {

    public final int kind;
    public final BaseRemInputFragment target;

    public ReminderCallback(int kind, BaseRemInputFragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        if (kind == 1 && target.isActive() && TaskUtils.isUnpaid() && target.needsPro()) {
            TaskUtils.getSnackPresenter().showHint();
        }
    }
}
