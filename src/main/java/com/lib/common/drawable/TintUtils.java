package com.lib.common.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints drawables without changing other users of the same drawable. */
public final class TintUtils {

    private TintUtils() {}

    /** A tinted copy of {@code drawable}, or null for null. */
    public static Drawable tint(final Drawable drawable, final ColorStateList tint) {
        if (drawable == null) return null;
        final Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
