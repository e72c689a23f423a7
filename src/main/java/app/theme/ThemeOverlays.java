package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlays {

    public static final int[] themeAttrs = {android.R.attr.theme, androidx.appcompat.R.attr.theme};
    public static final int[] overlayAttrs = {com.google.android.material.R.attr.materialThemeOverlay};

    /**
     * Returns baseContext unchanged when no materialThemeOverlay is set. Otherwise it wraps the
     * context in that overlay and reapplies any explicit theme on top, so the explicit theme wins.
     */
    public static Context wrapWithOverlay(Context baseContext, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        TypedArray a = baseContext.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        final int resId = a.getResourceId(0, 0);
        a.recycle();
        // Avoids stacking the same overlay twice when baseContext is already a ContextThemeWrapper
        // whose theme resource equals resId.
        boolean wrapped = baseContext instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) baseContext).getThemeResId() == resId;

        if (resId != 0 && !wrapped) {
            // Turn themeOverlay into theme
            ContextThemeWrapper themedContext = new ContextThemeWrapper(baseContext, resId);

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
