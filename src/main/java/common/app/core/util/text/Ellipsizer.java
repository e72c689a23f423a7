package common.app.core.util.text;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers for short messages.
 */
public final class Ellipsizer {

    private Ellipsizer() {}

    /** The non-empty parts, one per line. */
    public static String join(final CharSequence... parts) {
        final StringBuilder sb = new StringBuilder();
        for (CharSequence part : parts) {
            if (part == null || part.length() == 0) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(part);
        }
        return sb.toString();
    }

    /** Shows text in view, cut with an ellipsis at its end where it does not fit. */
    public static void setEllipsizedText(final CharSequence text, final TextView view) {
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
    }
}
