package modules.kit.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import app.collections.ArrayUtils;
import app.icons.IconLoader;

/**
 * Colour, geometry and number helpers for the charts and timelines.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    //------------------------------------------------------------
    // colours
    //------------------------------------------------------------

    /** The colour with its HSV value multiplied by factor (at most full brightness); alpha kept. */
    public static int adjustBrightness(int color, float factor) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2] * factor, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int shade(int color, float factor) {
        return adjustBrightness(color, factor);
    }

    public static int darken(int color, float factor) {
        return adjustBrightness(color, factor);
    }

    /** The colour made fully opaque. */
    public static int withoutAlpha(int color) {
        return color | 0xff000000;
    }

    public static int toFillColor(int color) {
        return withoutAlpha(color);
    }

    public static Drawable getTintedIcon(Context context, int resId, int color) {
        return IconLoader.load(context.getResources(), resId, color, 0);
    }

    //------------------------------------------------------------
    // geometry
    //------------------------------------------------------------

    /** dp converted to pixels at the given density. */
    public static float scale(float density, float dp) {
        return density * dp;
    }

    /** Sets point to the centre moved by (dx, dy). */
    public static void offsetPoint(PointF point, float centerX, float centerY, float dx, float dy) {
        point.set(centerX + dx, centerY + dy);
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    public static boolean isInCircle(float x, float y, float centerX, float centerY, float radius) {
        return distance(x, y, centerX, centerY) <= radius;
    }

    public static boolean isTablet(Resources res) {
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    //------------------------------------------------------------
    // numbers
    //------------------------------------------------------------

    /** value rounded to the nearest multiple of step. */
    public static long roundToStep(double value, long step) {
        return Math.round(value / step) * step;
    }

    public static String formatNumber(long value) {
        return String.valueOf(value);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String percent(int value) {
        return value + "%";
    }

    public static <T> T getItem(T[] items, int index) {
        return ArrayUtils.getOrNull(index, items);
    }

    /** The item at index, or null when the index is outside the list. */
    public static <T> T getItem(java.util.List<T> items, int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
