package app.text;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a drawable in place of one character of text, at the drawable's own size.
 */
public final class DrawableSpan extends ImageSpan {

    public DrawableSpan(final Drawable drawable) {
        super(withBounds(drawable), ImageSpan.ALIGN_BASELINE);
    }

    private static Drawable withBounds(final Drawable drawable) {
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
