/*
 * Static helpers over the application's Resources and theme colours. Also covers span builders for
 * styled or linked text, icon loading routed by the sign of the resource id, and arithmetic on
 * Joda-Time local values through LocalMillis.of. resources and density are read when the class
 * first initializes, so AppContext.app must already be set by then. Every member is static and
 * reads those cached values.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import androidx.appcompat.widget.m_2;

import app.assetpack.TaskUtils;
import app.core.AppContext;

import app.icons.IconLoader;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import org.joda.time.base.BaseLocal;

@SuppressLint("ResourceType")
public final class ResourceHelper {

    /**
     * The application's resources, read once the Application has started.
     */
    public static final Resources resources = AppContext.app.getResources();
    /**
     * Read once, so later display changes are not reflected here.
     */
    public static final float density = resources.getDisplayMetrics().density;

    public static String getString(final int resId) {
        return resources.getString(resId);
    }

    public static String getFormattedString(final int resId, final Object... args) {
        // The args fill the string's format placeholders.
        return resources.getString(resId, args);
    }

    /** The caller recycles the array. */
    public static TypedArray getTypedArray(final int resId) {
        return resources.obtainTypedArray(resId);
    }

    public static int getDimensionPixelSize(final int resId) {
        return resources.getDimensionPixelSize(resId);
    }

    /** The current theme's colours, as the theme loader last set them. */
    public static int primaryColor() {
        return TaskUtils.primaryColor;
    }

    public static int getAccentColor() {
        return TaskUtils.accentColor;
    }


    public static final SpannableString boldLargeSpan(final String text) {
        final SpannableString ss = new SpannableString(text);
        // Both spans cover the whole text: 1.3 times size and bold.
        ss.setSpan(new RelativeSizeSpan(1.3f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static final SpannableString linkSpan(final String text, final String link, final boolean large, final boolean bold) {
        final SpannableString ss = new SpannableString(text);
        // The link always covers the whole text. The size and bold spans are added only when
        // requested.
        ss.setSpan(new URLSpan(link), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (large) {
            ss.setSpan(new RelativeSizeSpan(1.3f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static final BitmapDrawable loadBitmap(final Context context, final int resId, final int maxSize) {
        // Negative resource ids go through m_2.a. Zero and positive ids go through IconLoader.
        // Both use IconLoader.iconSet.
        return (resId < 0 ? true : false) ?
                m_2.a(resId, IconLoader.iconSet, context.getResources(), maxSize, 180) :
                IconLoader.load(context, IconLoader.iconSet, resId, maxSize, 0);
    }

    public static final int minutesOfDay(final LocalDateTime ldt) {
        // Integer division truncates. For example, 13:45:30.500 is 49530500 ms, which gives minute
        // 825.
        return ldt.getMillisOfDay() / 60000;
    }

    public static final BaseLocal latest(final BaseLocal first, final BaseLocal second) {
        // On a tie the first value is returned.
        return LocalMillis.of(first) < LocalMillis.of(second) ? second : first;
    }

    public static final long millisBetween(final BaseLocal start, final BaseLocal end) {
        // Negative when end comes before start.
        return LocalMillis.of(end) - LocalMillis.of(start);
    }

    public static final BaseLocal earliest(final BaseLocal first, final BaseLocal second) {
        // On a tie the second value is returned, unlike latest.
        return LocalMillis.of(first) >= LocalMillis.of(second) ? second : first;
    }

    public static final int minutesBetween(final BaseLocal start, final BaseLocal end) {
        // The cast division truncates toward zero. For example, 90 s gives 1 and -90 s gives -1.
        return (int) ((LocalMillis.of(end) - LocalMillis.of(start)) / 60000);
    }

    /** Whole days from start to end, negative when end comes first. */
    public static int daysOffset(final LocalDate start, final LocalDate end) {
        return Days.daysBetween(start, end).getDays();
    }

    /**
     * Returns one drawable per TypedArray entry, using the same id-sign rule as loadBitmap.
     * Entries without a resource id read as 0 and take the IconLoader path. The array is recycled.
     */
    public static final Drawable[] loadDrawables(final int maxSize, final Context context, final TypedArray ta) {
        final int size = ta.length();
        final Drawable[] drawables = new Drawable[size];
        for (int i = 0; i < size; i++) {
            final int resId = ta.getResourceId(i, 0);
            final BitmapDrawable drawable = (resId < 0 ? true : false) ?
                    m_2.a(resId, IconLoader.iconSet, context.getResources(), maxSize, 180) :
                    IconLoader.load(context, IconLoader.iconSet, resId, maxSize, 0);
            drawables[i] = drawable;
        }
        ta.recycle();
        return drawables;
    }

    public static Drawable[] loadDefaultDrawables(final TypedArray ta, final Context context) {
        // Passes one fixed maxSize for every entry. loadDrawables also recycles ta.
        return loadDrawables(-234095682, context, ta);
    }
}
