/*
 * Runnable that passes index to AppCompatDelegate.setDefaultNightMode and then reports the theme
 * mode preference key to PrefsBackup as changed.
 */
package themepreference;

import app.assetpack.TaskUtils;
import app.theme.DefaultThemeKey;
import app.presenter.PrefsBackup;
import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeApplyRunnable implements Runnable {

    public final int index;

    public ThemeApplyRunnable(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        AppCompatDelegate.setDefaultNightMode(index);
        TaskUtils.getPrefsPresenter();
        PrefsBackup.notifyPrefChanged(DefaultThemeKey.themeModePref.key);
    }

}
