package app.richtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import app.presenter.AppStartup;
import app.core.AppContext;

/** A wrapper describing a rich text span type and factory helpers. */
public final class SpanType {
    public final int kind;

    public SpanType(int kind) {
        this.kind = kind;
    }

    /** Returns the base span class for this type. */
    public final Class<?> getSpanClass() {
        int k = kind;
        // Bold and italic share StyleSpan, and unknown kinds fall back to StyleSpan rather than
        // null.
        if (k == 0 || k == 1) return StyleSpan.class;
        if (k == 2) return BackgroundColorSpan.class;
        if (k == 3) return StrikethroughSpan.class;
        if (k == 4) return ScaledSubscriptSpan.class;
        if (k == 5) return ScaledSuperscriptSpan.class;
        return StyleSpan.class;
    }

    /** Subscript and superscript exclude each other. */
    public final boolean isExclusive() {
        return kind == 4 || kind == 5;
    }

    /** For subscript, the superscript class, and the other way round; otherwise this kind's class. */
    public final Class<?> spanClass() {
        if (kind == 4) return ScaledSuperscriptSpan.class;
        if (kind == 5) return ScaledSubscriptSpan.class;
        return getSpanClass();
    }

    /** Whether span is a span of the given kind; bold and italic are told apart by their style. */
    public static boolean isStyleOf(int kind, Object span) {
        if (kind == 0 || kind == 1) {
            return span instanceof StyleSpan
                    && ((StyleSpan) span).getStyle() == (kind == 0 ? Typeface.BOLD : Typeface.ITALIC);
        }
        return kind >= 2 && kind < 6 && new SpanType(kind).getSpanClass().isInstance(span);
    }

    /**
     * Utility to apply a rich span by kind.
     * 0: BOLD, 1: ITALIC, 2: HIGHLIGHT, 3: STRIKETHROUGH, 4: SUBSCRIPT, 5: SUPERSCRIPT.
     */
    public static final class SpanApplier {
        public static void applySpan(int kind, Spannable spannable, int start, int end) {
            // Kinds outside 0 to 5 return early, so span is never null when setSpan runs.
            if (kind < 0 || kind >= 6) return;
            android.text.Spannable s = spannable;
            android.text.style.CharacterStyle span = null;
            if (kind == 0) {
                span = new StyleSpan(Typeface.BOLD);
            } else if (kind == 1) {
                span = new StyleSpan(Typeface.ITALIC);
            } else if (kind == 2) {
                // The highlight colour comes from palette index 9 while sLightTheme is set, and from
                // index 25 otherwise.
                span = new BackgroundColorSpan(
                        AppStartup.sLightTheme ? AppContext.colorValues[9] : AppContext.colorValues[25]
                );
            } else if (kind == 3) {
                span = new StrikethroughSpan();
            } else if (kind == 4) {
                span = new ScaledSubscriptSpan();
            } else if (kind == 5) {
                span = new ScaledSuperscriptSpan();
            }
            // With EXCLUSIVE_INCLUSIVE, text typed at the span's end takes on the style, but text
            // typed at its start does not. An invalid start or end makes setSpan throw.
            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
