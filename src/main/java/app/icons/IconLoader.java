/*
 * Renders drawable resources into bitmaps, optionally tinted with a colour and rotated. Each
 * result is cached in one map keyed by resource, colour and rotation, so repeated requests get the
 * same Bitmap object. The many static entry points all reach bitmapFor: the tinted ones through
 * load with a colour, and getBitmap with a null colour for the icon's own colours. The interpolate
 * helpers at the end are plain arithmetic for placing icons.
 */
package app.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Loads icon resources tinted with a colour and turned by a rotation in degrees, and keeps each
 * (resource, colour, rotation) bitmap so later requests share it. The Context forms take a style
 * argument from their callers that does not change the result.
 */
public final class IconLoader {

    /**
     * This is the only instance; every other constant below refers to this same object.
     */
    public static final IconLoader INSTANCE = new IconLoader();
    public static final IconLoader cache = INSTANCE;
    public static final IconLoader instance = INSTANCE;
    public static final IconLoader loader = INSTANCE;
    public static final IconLoader shared = INSTANCE;
    public static final IconLoader ICON_THEME = INSTANCE;
    public static final IconLoader iconSet = INSTANCE;
    public static final IconLoader iconStyle = INSTANCE;
    public static final IconLoader DEFAULT = INSTANCE;

    /**
     * Nothing in this class removes entries, so bitmaps stay for the lifetime of the instance. The
     * same Bitmap is handed to every caller, so changing its pixels changes what every user draws.
     */
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    private IconLoader() {
    }

    //------------------------------------------------------------
    // bitmaps
    //------------------------------------------------------------

    private Bitmap bitmapFor(Resources res, int resId, Integer color, int rotation) {
        // Resource 42 with no colour and rotation 90 gives "42_null_90", so untinted and tinted
        // renders never share a key. Rotations 0 and 360 draw the same picture but are cached
        // under different keys.
        final String key = resId + "_" + color + "_" + rotation;
        // Locking the map lets only one caller render a given key, and keeps the HashMap
        // consistent across threads; other loads wait while a render runs.
        synchronized (bitmaps) {
            Bitmap bitmap = bitmaps.get(key);
            if (bitmap == null) {
                bitmap = render(res, resId, color, rotation);
                bitmaps.put(key, bitmap);
            }
            return bitmap;
        }
    }

    private static Bitmap render(Resources res, int resId, Integer color, int rotation) {
        // mutate gives this drawable its own state, so the colour filter set below does not carry
        // over to other drawables loaded from the same resource.
        final Drawable drawable = res.getDrawable(resId, null).mutate();
        // Drawables without an intrinsic size report -1; clamping width and height to at least 1
        // keeps createBitmap from failing on a zero or negative size.
        final int w = Math.max(drawable.getIntrinsicWidth(), 1);
        final int h = Math.max(drawable.getIntrinsicHeight(), 1);
        // SRC_IN keeps the icon's alpha and replaces its colour with the tint.
        if (color != null) drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // Multiples of 360, including negative ones, skip the rotation. Other angles build a new
        // bitmap sized to the rotated bounds (90 degrees swaps width and height), and filtering
        // smooths the edges.
        if (rotation % 360 != 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }

    /** The icon turned by rotation, in its own colours. */
    public static Bitmap getBitmap(Resources res, int resId, int rotation) {
        // A null colour means no tint and gives its own cache key.
        return INSTANCE.bitmapFor(res, resId, null, rotation);
    }

    public static Bitmap loadBitmap(Resources res, int resId, int rotation) {
        return getBitmap(res, resId, rotation);
    }

    //------------------------------------------------------------
    // tinted drawables
    //------------------------------------------------------------

    /** The icon tinted with color and turned by rotation. */
    public static BitmapDrawable load(Resources res, int resId, int color, int rotation) {
        // Each call returns a new BitmapDrawable wrapper around the shared cached bitmap.
        return new BitmapDrawable(res, INSTANCE.bitmapFor(res, resId, color, rotation));
    }

    public static BitmapDrawable loadIcon(Resources res, int resId, int color, int rotation) {
        // This and the other resource-based names return exactly what load returns.
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable getIcon(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable getDrawable(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable getTintedDrawable(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable getTintedIcon(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable getTinted(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable loadFor(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable createDrawable(Resources res, int resId, int color, int rotation) {
        return load(res, resId, color, rotation);
    }

    public static BitmapDrawable load(Context context, Object style, int resId, int color, int rotation) {
        // Only the context's resources are used; style has no effect on the result.
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable loadIcon(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable loadTinted(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getIcon(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getTinted(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getTintedIcon(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getTintedDrawable(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getDrawable(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable createIcon(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    public static BitmapDrawable getIconDrawable(Context context, Object style, int resId, int color, int rotation) {
        return load(context.getResources(), resId, color, rotation);
    }

    //------------------------------------------------------------
    // placement
    //------------------------------------------------------------

    /** base + fraction * (end - start): the point that fraction of the way along end - start. */
    public static float interpolate(float end, float start, float fraction, float base) {
        // With end 100, start 40, fraction 0.5 and base 10, the result is 10 + 0.5 * 60 = 40. Note
        // that end comes before start in the parameter order.
        return base + fraction * (end - start);
    }

    public static float lerp(float end, float start, float fraction, float base) {
        // This gives the same result as interpolate for the same arguments.
        return interpolate(end, start, fraction, base);
    }

    public static float alignWithin(float outer, float inner, float fraction, float base) {
        // This also forwards to interpolate unchanged.
        return interpolate(outer, inner, fraction, base);
    }
}
