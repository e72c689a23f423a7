package app.presenter;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import view.ReminderView;
import app.settings.AppSettings;
import display.DisplayLength;

/**
 * Single-argument callback given whether the restore replaced the database. A refused file has
 * shown its error already and changes nothing; otherwise it closes dialogs, reapplies settings,
 * refreshes, and then confirms with a toast.
 */
public final class AppForegroundHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final AppForegroundHandler INSTANCE = new AppForegroundHandler();

    public AppForegroundHandler() {
        super(1);
    }

    @Override
    public final Object invoke(Object isFirstLaunch) {
        if (!Boolean.TRUE.equals(isFirstLaunch)) {
            return kotlin.Unit.INSTANCE;
        }
        TaskUtils.getMainViewPresenter().closeDialogs();

        AppContext.getDatePresenter();

        // The first day of the week is applied before the main page refresh, so the redraw uses
        // the current setting.
        AppContext.getAppConfigurator().setWeekStart(((Number) AppSettings.firstDayWeekPref.getParsed()).intValue());

        ReminderView var3 = TaskUtils.getMainViewModel();
        if (var3 != null) {
            var3.refresh();
        }

        TaskUtils.getToastPresenter();
        String var5 = TaskUtils.getTextManager().getRestoreSuccessToast();
        DisplayLength length = DisplayLength.SHORT;
        TaskUtils.getToastManager().showToastDelayed(var5, length, 300L);

        // Reminders are notified last, after the view refresh and the toast.
        ReminderHelper.notifyRemindersChanged();
        return kotlin.Unit.INSTANCE;
    }
}
