/*
 * Builds the pieces of a reminder notification: its icon, title, time text and status icon, plus
 * checks for whether an entry should show and whether it should vibrate. Every method is static
 * and picks its branch from the entry's runtime type or from integer kind fields.
 * shouldShowReminder reads settings and the task list of the logging model held by ReminderHelper.
 * shouldVibrate reads the system notification channel on newer platform versions. No state is kept
 * between calls.
 */
package sort;

import app.icons.IconLoader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import app.presenter.ReminderHelper;

import app.assetpack.TaskUtils;

import app.format.BidiFormatter;

import app.settings.AppSettings;

import app.settings.SettingsKeys;


import app.util3.KeyboardUtils;

import java.util.ArrayList;

import app.schedule.TimerSchedule;
import app.schedule.DailyTimeEntry;
import app.schedule.BaseEntry;
import app.schedule.Recurrence;
import app.schedule.Record;
import app.schedule.ReminderEntry;
import app.schedule.ScheduleItem;

public final class NotificationHelper {
    /**
     * Picks the icon by the entry's runtime type. A TimerSchedule passes its current mode, or the
     * default, to m_2.Z, and a DailyTimeEntry passes its category. Every other type gets a
     * drawable tinted with TaskUtils.primaryColor.
     */
    public final static BitmapDrawable loadReminderIcon(final BaseEntry item,
                                                        final Context appContext) {
        BitmapDrawable icon;
        if (item instanceof TimerSchedule)
            icon = m_2.Z(((TimerSchedule) item).current.modeOrDefault(), appContext);
        else if (item instanceof DailyTimeEntry)
            icon = m_2.Z(((DailyTimeEntry) item).category, appContext);
        else if (item instanceof ReminderEntry) {
            int icl;
            // Type 0 maps to the notification icon, 2 to the captcha icon, and any other type to
            // the plain reminder icon.
            switch (((ReminderEntry) item).type) {
                case 0:
                    icl = R.drawable.icl_notification; break;
                case 2:
                    icl = R.drawable.icl_reminder_captcha; break;
                default:
                    icl = R.drawable.icl_reminder;
            }
            final int offset = TaskUtils.primaryColor;
            // Negative ids take the alternate loader. Both paths tint with
            // TaskUtils.primaryColor.
            icon = icl < 0
                    ? androidx.appcompat.widget.m_2.a(icl, IconLoader.instance, appContext.getResources(), offset, 180)
                    : IconLoader.getTinted(appContext, IconLoader.instance, icl, offset, 0);
        } else icon = IconLoader.getTinted(appContext, IconLoader.instance, R.drawable.icl_reminder,
                    TaskUtils.primaryColor, 0);
        return icon;
    }

    /**
     * For a TimerSchedule, falls through its own title, then the current spec title, then the
     * formatted next time, then the title of the current mode record, treating null and empty
     * alike. For example, an empty title with a null spec title yields the next-time text if it is
     * non-empty. A ReminderEntry returns its title unchanged, and any other type returns null.
     */
    public final static String getTitle(final Recurrence recurrence) {
        String title =null;
        if (recurrence instanceof TimerSchedule) {
            final TimerSchedule ar =(TimerSchedule) recurrence;
            title = ar.title;
            final String specTitle = ar.current.title;
            final String reminderTime = ReminderHelper.getFormattedNextTime(ar);
            if (title == null || title.isEmpty()) {
                if (specTitle == null || specTitle.isEmpty()) {
                    if (reminderTime == null || reminderTime.isEmpty()) {
                        final Record record = ar.current.mode();
                        title = record != null ? record.title : null;
                    } else title = reminderTime;
                } else title = specTitle;
            }
        } else if (recurrence instanceof ReminderEntry) {
            title = recurrence.title;
        }
        return title;
    }

    /**
     * Formats only the hour and minute of the recurrence, passing dateFirst through to
     * BidiFormatter.
     */
    public static final String formatDateTime(final Recurrence recurrence,
                                              final boolean dateFirst) {
        return BidiFormatter.formatTimeOfDay(recurrence.getHour(),
                recurrence.getMinute(), dateFirst);
    }

    /**
     * Type 1 selects the alarm status icon, 2 the captcha icon, and anything else, including 0,
     * the notification icon.
     */
    public static final int getStatusIconRes(final int type) {
        int icb;
        switch (type) {
            case 1:
                icb = R.drawable.icb_rem_alarm; break;
            case 2:
                icb = R.drawable.icb_rem_captcha; break;
            default:
                icb = R.drawable.icb_rem_notif;
        }
        return icb;
    }

    /**
     * Returns false whenever the logging module setting is off, and for any entry whose
     * getMaxIndex is neither 6 nor 39.
     */
    public static final boolean shouldShowReminder(final BaseEntry categStyle) {
        boolean sh =false;
        if (SettingsKeys.actLoggingModule.get()) {
            switch (categStyle.getMaxIndex()) {
                case 6:
                    // Kind 6 is assumed to be an TimerSchedule. Entries of type 10 never show.
                    final TimerSchedule ar = (TimerSchedule) categStyle;
                    sh = ar.current.flags != 10 && ar.current.occursInCurrentPeriod();
                    break;
                case 39:
                    // This value is matched against each log's category level, so only logs at
                    // that level are counted.
                    final int day = categStyle.getMinIndex();
                    final ArrayList<ScheduleItem> logs =
                            ReminderHelper.getLoggingModel().taskList.itemList;
                    // Kind 39 is assumed to be a DailyTimeEntry. Group kinds other than 0 and 1
                    // leave the result false.
                    final DailyTimeEntry lg = ((DailyTimeEntry) categStyle);
                    switch (lg.kind) {
                        case 0:
                            // Kind 0 shows only when boolEqualsPref is set and at least one
                            // matching log is both active and filled.
                            if (AppSettings.boolEqualsPref.value) {
                                int count =0;
                                for (ScheduleItem log : logs)
                                    if (log.getCategoryLevel() == day && log.isActive()
                                                && log.isFilled())
                                        count = count + 1;
                                sh = count >= 1;
                            }
                            break;
                        case 1:
                            int count =0;
                            for (ScheduleItem log : logs)
                                if (log.getCategoryLevel() == day && log.isInactive()
                                        && !log.isFilled())
                                    count = count + 1;
                            // Requires exactly one matching inactive, unfilled log, so two such
                            // logs give false.
                            sh = count == 1;
                            break;
                    }
            }
        }
        return sh;
    }

    public final static boolean shouldVibrate(final BaseEntry reminder,
                                              final Context context) {
        boolean vibrate =false;
        // On API 26 and above, type 0 entries follow the vibrate setting of the
        // "notification_channel" channel, and a missing manager or channel gives false. Everything
        // else, including type 0 below API 26, vibrates only when priority is 1.
        if (reminder.type == 0 && Build.VERSION.SDK_INT >= 26) {
            final NotificationManager nm = KeyboardUtils.getNotificationManager(context);
            if (nm != null) {
                final NotificationChannel nc =nm.getNotificationChannel("notification_channel");
                if (nc != null) vibrate = nc.shouldVibrate();
            }
        } else if (reminder.priority == 1)
            vibrate = true;
        return vibrate;
    }

    /**
     * Same result as formatDateTime for the same arguments.
     */
    public static final String formatTimeOf(final Recurrence recurrence, final boolean dateFirst) {
        return formatDateTime(recurrence, dateFirst);
    }
}
