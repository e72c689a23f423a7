package app.drawable;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

/**
 * Shared text spans. Each instance may be set on many texts, but only once per text.
 */
public final class AppSpannable {

    /** Small caption size for the heading of a label block. */
    public static final RelativeSizeSpan LABEL_SIZE = new RelativeSizeSpan(0.8f);

    /** Title text and matched search terms. */
    public static final StyleSpan titleStyle = new StyleSpan(Typeface.BOLD);

    /** Title line above a subtitle. */
    public static final TypefaceSpan subtitleStyle = new TypefaceSpan("sans-serif-medium");

    /** Secondary text after a title. */
    public static final RelativeSizeSpan secondaryStyle = new RelativeSizeSpan(0.8f);

    /** Title of a disabled menu item. */
    public static final ForegroundColorSpan DISABLED_SPAN = new ForegroundColorSpan(Color.GRAY);

    private AppSpannable() {
    }
}
