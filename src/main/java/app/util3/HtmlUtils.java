/*
 * Converts between styled text and HTML with API 24 flags. toHtml groups consecutive
 * newline-separated lines into one paragraph, and fromHtml parses in legacy mode.
 */
package app.util3;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.N)
public final class HtmlUtils {

    public static String toHtml(SpannableStringBuilder builder) {
        return Html.toHtml(builder, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
