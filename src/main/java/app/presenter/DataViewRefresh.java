/*
 * Callback taking a boolean. Dialogs always close; when the value is true, the current local
 * date-time is stored as both lastBackupLdtMillis and lastBackupRemindedLdMillis, and the view
 * under DATA_VIEW_PRES reloads its content if present.
 */
package app.presenter;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import app.assetpack.TaskUtils;
import app.mvp.ActivityHolder;
import app.settings.SettingsKeys;
import app.ui3.ReloadView;

public final class DataViewRefresh extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final DataViewRefresh INSTANCE = new DataViewRefresh();

    public DataViewRefresh() {
        super(1);
    }

    @Override
    public final Object invoke(Object isFirstLaunch) {
        // A null argument fails here, before any dialog is closed.
        final boolean remind = (Boolean) isFirstLaunch;

        TaskUtils.getMainViewPresenter().closeDialogs();

        if (remind) {
            long localMillis = LocalMillis.of(new LocalDateTime());
            SettingsKeys.lastBackupLdtMillis.set(localMillis);
            SettingsKeys.lastBackupRemindedLdMillis.set(localMillis);

            ActivityHolder func = (TagPresenter) androidx.activity.m_2.o0().peek("DATA_VIEW_PRES", null);
            if (func != null) {
                ReloadView var5 = (ReloadView) func.getView();
                if (var5 != null) {
                    var5.reloadContent();
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
