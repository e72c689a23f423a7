package app.util.drawables;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Prepares a drawable for tinting and returns the drawable callers should use, which may differ
 * from the input.
 */
public final class DrawableTintHelper {

    public static Drawable tintDrawable(final Drawable dr,
                                        final ColorStateList csl,
                                        final PorterDuff.Mode mode) {
        Drawable wrapper = dr;
        final boolean originalDr = Build.VERSION.SDK_INT < 23;
        // A null drawable always yields null, whatever tint list or mode is passed.
        if (dr == null) {
            wrapper = null;
        } else if (csl != null) {
            // With a tint list, the mutated result of DrawableCompat.wrap is returned instead of dr. Mode is
            // applied only when non-null.
            wrapper = DrawableCompat.wrap(dr).mutate();
            DrawableCompat.setTintList(wrapper, csl);
            if (mode != null) {
                DrawableCompat.setTintMode(wrapper, mode);
            }
        } else if (originalDr) {
            // Before API 23 the drawable is mutated even without a tint list
            dr.mutate();
        }
        return wrapper;
    }

}
