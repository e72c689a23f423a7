/*
 * Contract the settings screen fulfils for its presenter: sound, ringtone, vibration, volume and
 * theme values, notification and vibration state queries, a summary line, a calendar-import
 * chooser and a link.
 */
package app.ui4;

import app.callback.DismissListener;

import app.mvp.BaseView;

public interface SettingsView extends BaseView {

    void setSound(String source);


    boolean isNotificationsOn();

    void setListener(DismissListener listener);

    void setTheme(int themeId);

    void setRingtone(String source);

    void showSummary(String themeId, String apply, String style);

    void setVibrate(boolean enabled);

    boolean isVibrateOn();

    void setVolumeLevel(int level);

    void showChooser(ImportCalendarAction handler);

    void showLink(String url);
}
