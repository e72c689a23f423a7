package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import resources.b_2;

import i.c_2;

public final class ThemeOverlays {

    public static final int[] themeAttrs = {android.R.attr.theme, b_2.theme};
    public static final int[] overlayAttrs = {b_2.materialThemeOverlay};

    /**
     * Returns baseContext unchanged when no materialThemeOverlay is set. Otherwise it wraps the
     * context in that overlay and reapplies any explicit theme on top, so the explicit theme wins.
     */
    public static Context wrapWithOverlay(Context baseContext, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        TypedArray a = baseContext.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        final int resId = a.getResourceId(0, 0);
        a.recycle();
        // Avoids stacking the same overlay twice when baseContext is already a c_2 whose a equals
        // resId.
        boolean wrapped = baseContext instanceof c_2
            && ((c_2) baseContext).a == resId;

        if (resId != 0 && !wrapped) {
            // Turn themeOverlay into theme
            c_2 themedContext = new c_2(baseContext, resId);

            // The explicit theme is read from the original context and applied on top of the overlay
            a = baseContext.obtainStyledAttributes(attrs, themeAttrs);
            int obtainedTheme = a.getResourceId(0 /* index */, 0);
            final int themePositionDeprecated = a.getResourceId(1 /* index */, 0);
            a.recycle();
            // The first attribute takes precedence. The second is used only when the first is
            // unset (0).
            obtainedTheme = obtainedTheme != 0 ? obtainedTheme : themePositionDeprecated;
            if (obtainedTheme != 0) {
                themedContext.getTheme().applyStyle(obtainedTheme, true);
            }
            return themedContext;
        }
        return baseContext;
    }
}
