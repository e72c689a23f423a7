/*
 * Static Android helpers for focus and the soft keyboard, ChromeOS detection from the device name,
 * and system service lookups. Each lookup returns null when the service is absent or of another
 * type, so callers must check for null.
 */
package app.util3;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;

import java.util.regex.Pattern;

@Keep
final public class KeyboardUtils {

    //------------------------------------------------------------
    // android - helpers
    //------------------------------------------------------------

    final public static void moveFocus(Context context, View from, View to) {
        // Focus moves before the keyboard is hidden, and the hide uses the window token of the
        // view that lost focus.
        from.clearFocus();
        to.requestFocus();
        hideKeyboard(context, from);
    }

    final public static void showKeyboard(Context context, View v) {
        // The view is focused first because showSoftInput acts on the focused view. SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        v.requestFocus();
        final InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    final public static void hideKeyboard(Context context, View v) {
        final InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    //------------------------------------------------------------
    // android - queries
    //------------------------------------------------------------

    final public static boolean isChromebook() {
        final String device = Build.DEVICE;
        // The pattern is compiled on each call. "eve_cheets" and "cheets_x" match, while plain
        // "cheets" does not, since .+ needs at least one character.
        return device != null && Pattern.compile(".+_cheets|cheets_.+",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(device).matches();
    }


    //----------------------------------------------
    // common
    //----------------------------------------------

    final public static InputMethodManager getInputMethodManager(Context context) {
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return service instanceof InputMethodManager ? (InputMethodManager) service : null;
    }

    final public static Vibrator getVibrator(Context context) {
        Vibrator vibrator = null;
        // From API 31 the vibrator comes from VibratorManager's default; older levels read the
        // vibrator service directly.
        if (Build.VERSION.SDK_INT >= 31) {
            Object service = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            VibratorManager manager = service instanceof VibratorManager ? (VibratorManager) service : null;
            if (manager != null) vibrator = manager.getDefaultVibrator();
        } else {
            Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
            if (service instanceof Vibrator) vibrator = (Vibrator) service;
        }
        return vibrator;
    }

    final public static AlarmManager getAlarmManager(Context context) {
        Object service = context.getSystemService(Context.ALARM_SERVICE);
        return service instanceof AlarmManager ? (AlarmManager) service : null;
    }

    final public static NotificationManager getNotificationManager(Context context) {
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        return service instanceof NotificationManager ? (NotificationManager) service : null;
    }
}
