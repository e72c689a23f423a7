/*
 * Reacts to install state updates: when the status equals 11, the same value PurchaseResultHandler
 * checks, it sets the update-downloaded setting and calls showUpdateDialog on m_2.Q(); other
 * statuses are ignored.
 */
package app.ui4;

import com.google.android.play.core.install.InstallState;

import androidx.activity.m_2;

import com.google.android.play.core.listener.StateUpdatedListener;
import app.theme.DefaultThemeKey;

public final class UpdateInstallListener implements StateUpdatedListener {
    @Override
    public final void onStateUpdate(final Object state) {
        final int installStatus = ((InstallState) state).installStatus();

        if (installStatus == 11) {
            app.settings.AppSettings.isUpdateDownloadedPref.set(true);
            m_2.Q().showUpdateDialog();
        }
    }
}
