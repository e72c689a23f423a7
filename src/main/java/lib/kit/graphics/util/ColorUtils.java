package lib.kit.graphics.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;

/**
 * Helpers the dialogs and the logging service share: tinted icons, sound-path checks, the
 * notification manager, counts for notification titles and debug logging.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The drawable resource tinted with color. */
    public static Drawable getTintedDrawable(final Context context, final int resId, final int color) {
        return TaskUtils.getTintedDrawable(context, resId, color);
    }

    /** The drawable resource tinted with color and turned by rotation degrees. */
    public static Drawable getTintedRotatedDrawable(final Context context, final int resId, final int color,
                                                    final int rotation) {
        return IconLoader.getTintedIcon(context.getResources(), resId, color, rotation);
    }

    /** True for a sound picked through the document picker (a content:// uri). */
    public static boolean isContentUri(final String sound) {
        return sound != null && sound.startsWith("content://");
    }

    /** True for a sound given as a file path or file:// uri. */
    public static boolean isFilePath(final String sound) {
        return sound != null && (sound.startsWith("/") || sound.startsWith("file://"));
    }

    public static NotificationManager getNotificationManager(final Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The count as shown in notification titles. */
    public static String formatCount(final int count) {
        return AppContext.formatNumber(count);
    }

    /** Writes a debug line tagged with the caller's class name. */
    public static void log(final Object caller, final String message) {
        Log.d(caller.getClass().getSimpleName(), message);
    }
}
