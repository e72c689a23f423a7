/*
 * When run, calls TaskUtils.getToastPresenter, ignoring its result, then passes null to
 * DialogHelper.setCurrent.
 */
package app.format;

import app.assetpack.TaskUtils;
import app.dialog.DialogHelper;

public final class FlushTask implements Runnable {
    @Override
    public final void run() {
        TaskUtils.getToastPresenter();
        DialogHelper.setCurrent(null);
    }
}
