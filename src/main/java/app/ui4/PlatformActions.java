/*
 * Carries out SettingsView requests against the platform through the stored context: checks
 * vibrator and accelerometer hardware, starts AlarmActivity or MainActivity, and asks
 * MainActivity's permission requester for calendar or notification access. It also opens web,
 * e-mail and store links, with setSound routing a string to showLink, setRingtone, one of two
 * dialogs or showSummary. Activities start with FLAG_ACTIVITY_NEW_TASK because the context need
 * not be an activity. setRingtone and showSummary report a missing handler app through
 * DialogHelper instead of throwing.
 */
package app.ui4;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.AlarmActivity;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.core.AppContext;

import app.assetpack.TaskUtils;

import app.settings.DateCache;

import app.base.BaseDao;

import app.dialog.DialogHelper;

import app.callback.DismissListener;

import app.util3.KeyboardUtils;

import java.util.List;

public final class PlatformActions extends BaseDao implements SettingsView {

    public final Context context;

    public PlatformActions(final Context context) {
        this.context = context;
    }

    @Override
    public boolean isVibrateOn() {
        final Vibrator vibrator = KeyboardUtils.getVibrator(context);
        return vibrator != null && vibrator.hasVibrator();
    }

    @Override
    public boolean isNotificationsOn() {
        final SensorManager sensorManager;
        final Object systemService = context.getSystemService(Context.SENSOR_SERVICE);
        if (systemService instanceof SensorManager)
            sensorManager = (SensorManager) systemService;
        else
            sensorManager = null;

        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) return false;

        return true;
    }

    @Override
    public void setVibrate(final boolean postpone) {
        context.startActivity(new Intent(context, AlarmActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK               |
                          Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                .putExtra("POSTPONE", postpone)
        );
    }

    @Override
    public void setVolumeLevel(final int value) {
        final Intent intent = new Intent(context, AlarmActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (value >= 0 && value < 5)
            intent.putExtra("CAPTCHA", value);
        context.startActivity(intent);
    }

    @Override
    public void showChooser(final ImportCalendarAction handler) {
        final MainActivity mainActivity = AppContext.getMainActivity();
        if (mainActivity != null && mainActivity.permissionRequester != null) {
            mainActivity.permissionRequester.listener = handler;
            mainActivity.permissionRequester.permissionLauncher.launch(Manifest.permission.READ_CALENDAR);
        }
    }

    @Override
    public void setListener(final DismissListener listener) {
        final MainActivity mainActivity = AppContext.getMainActivity();
        if (mainActivity != null && mainActivity.permissionRequester != null)
            mainActivity.permissionRequester.requestNotificationPermissions(listener);
    }

    @Override
    public void setTheme(final int theme) {
        context.startActivity(new Intent(context, MainActivity.class)
                    .putExtra("TYPE", theme)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
    }

    @Override
    public void setSound(final String value) {
        if (value.startsWith("id=com."))
            showLink(value);
        else if (value.startsWith("http"))
            setRingtone(value);
        else if (value.startsWith("dialog")) {
            if (value.endsWith("changelog"))
                androidx.activity.m_2.Q().showChangelog();
            else if (value.endsWith("sounds"))
                androidx.activity.m_2.Q().showEmptyState();
        } else
            showSummary(value, null, null);
    }

    @Override
    public void setRingtone(final String value) {
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(value))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } catch (final ActivityNotFoundException ex) {
            DialogHelper.showError(TaskUtils.getToastPresenter(), context.getString(R.string.error_web_client), null, 6);
        }
    }

    @Override
    public void showSummary(final String address, final String subject, final String text) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setType("message/rfc822")
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            if (!(subject == null || subject.length() == 0))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (!(text == null || text.length() == 0))
                intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            DialogHelper.showError(TaskUtils.getToastPresenter(), context.getString(R.string.error_email_client), null, 6);
        }
    }

    @Override
    public void showLink(final String value) {
        final AppConfigurator appConfigurator = AppContext.getAppConfigurator();
        // DateCache.textBuilder is shared, so it is cleared before building store_market_url
        // followed by value.
        final StringBuilder sb = DateCache.textBuilder;
        sb.setLength(0);
        final Uri link = Uri.parse(sb.append(appConfigurator.context.getString(R.string.store_market_url)).append(value).toString());
        final Intent intent = new Intent(Intent.ACTION_VIEW, link);

        boolean started = false;

        // Only the first resolved activity whose package is "com.android.vending" is tried. It is
        // targeted explicitly and brought to the top of its task.
        final MainActivity activity = AppContext.getMainActivity();
        if (activity != null) {
            final PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                if (list != null)
                    for (final ResolveInfo resolveInfo : list) {
                        if ("com.android.vending".equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                            final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                            final String className = resolveInfo.activityInfo.name;

                            final ComponentName componentName =
                                    new ComponentName(packageName, className);

                            // start new activity as a new task
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setComponent(componentName);

                            try {
                                context.startActivity(intent);
                                started = true;
                            } catch (final ActivityNotFoundException ex) {
                                // app not installed
                            }
                            break;
                        }
                    }
            }
        }
        // With no MainActivity, no matching activity, or a failed start, the URL from
        // buildStoreUrl(value) is passed to a setRingtone call instead.
        if (!started) {
            androidx.activity.m_2.n0().setRingtone(AppContext.getAppConfigurator().buildStoreUrl(value));
        }
    }

}
