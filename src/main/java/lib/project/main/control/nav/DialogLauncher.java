package lib.project.main.control.nav;

import android.os.Bundle;

import androidx.activity.m_2;

import app.collections.ArrayUtils;

/**
 * Calls the pick dialogs make when they close or check a row.
 */
public final class DialogLauncher {

    private DialogLauncher() {
    }

    /** Stops the sound preview the dialog started for the preference under KEY. */
    public static void onDialogClosed(final Bundle args) {
        m_2.x0().showTitle(args.getString("KEY", ""));
    }

    /** False for a row listed among the disabled ones. */
    public static boolean isItemEnabled(final int which, final int[] disabled) {
        return disabled == null || !ArrayUtils.contains(disabled, which);
    }
}
