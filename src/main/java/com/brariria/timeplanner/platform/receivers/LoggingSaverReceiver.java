package com.brariria.timeplanner.platform.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppContext;
import app.presenter.AppStartup;
import app.presenter.StatusPresenter;

/**
 * The midnight saver (DISPATCH_SAVER): logs the running bubbles up to the end of the day, reloads
 * for the new day and, while logging goes on, sets the saver for the next midnight.
 */
public final class LoggingSaverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        AppStartup.refreshData(true, true);
        final StatusPresenter status = AppContext.getStatusPresenter();
        if (status != null && status.started) status.syncRefresh();
    }
}
