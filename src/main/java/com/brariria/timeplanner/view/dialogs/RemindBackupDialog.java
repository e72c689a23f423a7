/*
 * The message is composed from settings. When lastBackupLdtMillis is -1 it reports that no backup
 * exists; otherwise it gives the whole days from that backup's UTC date to DateCache's today. Back
 * up now calls m_2.A0().createBackup. Postpone stores today's UTC start-of-day millis in
 * lastBackupRemindedLdMillis.
 */
package com.brariria.timeplanner.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.m_2;
import androidx.fragment.app.DialogFragment;

import com.brariria.timeplanner.R;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.settings.DateCache;
import app.settings.SettingsKeys;

import materialdialog.AppDialog;
import materialdialog.DialogBuilder;

/**
 * Reminds of a backup after remindBackupEvery days without one. "Back up now" opens the backup
 * file picker; postponing counts the days again from today.
 */
public final class RemindBackupDialog extends DialogFragment implements AppDialog.ButtonCallback {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = requireContext();

        final DialogBuilder builder = new DialogBuilder(context);
        builder.title = context.getString(R.string.remind_backup);
        final long lastBackup = SettingsKeys.lastBackupLdtMillis.get();
        // Example: a last backup on the 1st with today the 11th gives 10. Days.daysBetween counts
        // whole days, and the count is negative if the stored date is after today.
        builder.message = lastBackup == -1L
                ? context.getString(R.string.remind_backup_never)
                : context.getString(R.string.remind_backup_days, Days.daysBetween(
                        new LocalDate(lastBackup, DateTimeZone.UTC), DateCache.getToday()).getDays());
        builder.positiveText(R.string.back_up_now);
        builder.negativeText(R.string.postpone);
        builder.callback = this;
        return builder.build();
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        m_2.A0().createBackup();
    }

    /** The next reminder waits for half the interval from today. */
    @Override
    public void onNegative(final AppDialog dialog) {
        // Only the reminded date is stored. lastBackupLdtMillis is left unchanged, so the day
        // count shown next time still starts at the last actual backup.
        SettingsKeys.lastBackupRemindedLdMillis.set(
                DateCache.getToday().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
    }
}
