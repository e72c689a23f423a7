package app.util3;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.presenter.ReminderHelper;
import listeners.EditorDoneListener;
import kotlin.Lazy;

@Keep
final public class ViewUtils {


    //------------------------------------------------------------
    // android - specific
    //------------------------------------------------------------

    /**
     * Creates spanned text from HTML-formatted string.
     *
     * @param html
     *   source
     * @return spanned text
     */
    final public static Spanned fromHtml(@NonNull final String html) {
        // Below API 24 the single-argument legacy overload is the only one available.
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }

    /**
     * Removes the previously registered listener from the view's observer.
     */
    final public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Pass the same listener instance that was registered, or nothing is removed.
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }


    /**
     * Set the text appearance from the specified resource.
     */
    final public static void setTextAppearanceCompat(TextView tv, int resId) {
        // Below API 23 only the overload taking a Context exists.
        if (Build.VERSION.SDK_INT >= 23)
            androidx.core.widget.TextViewCompat.setTextAppearance(tv, resId); else
            tv.setTextAppearance(tv.getContext(), resId);
    }



    /**
     * Calls the listener when the IME reports done, or on a released Enter key.
     */
    final public static void setOnEditorDoneListener(TextView tv, EditorDoneListener listener) {
        tv.setOnEditorActionListener(new EditorActionListener(tv, listener::onEditorDone));
    }

    /**
     * Trims the text and turns each run of whitespace inside it into one space.
     */
    final public static String normalizeSpaces(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }

    final public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final static int apiLevel = Build.VERSION.SDK_INT;

    //------------------------------------------------------------
    // android - factory
    //------------------------------------------------------------

    final private static Lazy<ReminderHelper> helper = kotlin.LazyKt.lazy(
            () -> Build.VERSION.SDK_INT >= 26
                    ? new AudioHolder()
                    : new ReminderHelper()
    );

    public final static int DEFAULT_FLAGS = 0;

}
