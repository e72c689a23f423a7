/*
 * Static helpers used across the app, grouped by topic. Manager, model and presenter lookups go
 * through the three registries that AppContext supplies; each is queried by a string key and the
 * result is cast to the caller's type. Several text helpers (r, n, q and the callers S,
 * scheduledWhen and U) write into the one shared DateCache.textBuilder. Its length must be reset
 * before a new text is started, as S, scheduledWhen and U do, and the text must be copied out with
 * toString before the next reset. Cursor readers take each field by fixed column position, and the
 * matching ContentValues writers put the same fields back under their column names.
 */
package androidx.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.brariria.timeplanner.R;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.color.MaterialColors;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import app.assetpack.TaskUtils;
import app.binding.Binding;
import app.calendar.DayOfWeekConstants;
import app.captcha.SpaceCommaTokenizer;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.database.EntryStore;
import app.export.ReminderScheduler2;
import app.format.HighlightAnimator;
import app.presenter.BaseViewPresenter;
import app.presenter.PurchaseController;
import app.presenter.TaskListPresenter;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.DataRecord;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.TaskEntry;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.tutorial.TutorialManager;
import app.ui.TagAutocompleteAdapter;
import app.ui4.ContextStrings;
import app.ui4.DeepLinkParams;
import app.ui4.DialogManager;
import app.ui4.MediaPicker;
import app.ui4.PlatformActions;
import app.ui4.ShareActions;
import app.ui4.SoundPlayer;
import app.ui4.UptimeClock;
import display.DisplayLength;
import kotlin.ranges.IntRange;
import app.prefs.PrefItem.BoolPref;

/**
 * The app's shared static helpers: the three registries and the managers, models and presenters
 * looked up in them, colour, size and view helpers, entry texts and icons, and the cursor and
 * ContentValues mapping of the activity tables.
 */
public final class m_2 {

    /**
     * Every member is static; the private constructor keeps the class from being instantiated.
     */
    private m_2() {
    }

    /* Registries: the Application's bindings, held by AppContext */

    public static Binding<Object> m0() {
        return AppContext.services();
    }

    public static Binding<Object> o0() {
        return AppContext.presenters();
    }

    public static Binding<Object> f0() {
        return AppContext.models();
    }

    /* Managers, models and presenters */

    public static ContextStrings E0() {
        // Managers come from m0's registry, the two reminder models from f0's and the billing
        // presenter from o0's. If the object stored under a key is not of the cast type, the cast
        // throws ClassCastException at the call site.
        return (ContextStrings) m0().get("TXT_MNG", null);
    }

    public static DialogManager Q() {
        return (DialogManager) m0().get("DIALOG_MNG", null);
    }

    public static SoundPlayer x0() {
        return (SoundPlayer) m0().get("SOUND_MNG", null);
    }

    public static EntryStore P() {
        return (EntryStore) m0().get("DB_REP", null);
    }

    public static ShareActions t0() {
        return (ShareActions) m0().get("SHARE_MNG", null);
    }

    public static PlatformActions n0() {
        return (PlatformActions) m0().get("PLATFORM_MNG", null);
    }

    public static app.ui4.ReminderScheduler s0() {
        // Written with its package because app.export has a type of the same simple name, and v0
        // returns that one.
        return (app.ui4.ReminderScheduler) m0().get("SERVICE_MNG", null);
    }

    public static TutorialManager D0() {
        return (TutorialManager) m0().get("TUTORIAL_MNG", null);
    }

    public static UptimeClock C0() {
        return (UptimeClock) m0().get("TIME_MNG", null);
    }

    public static MediaPicker A0() {
        return (MediaPicker) m0().get("STORAGE_ACCESS_MNG", null);
    }

    public static app.export.ReminderScheduler v0() {
        return (app.export.ReminderScheduler) f0().get("SNOOZE_MODEL", null);
    }

    public static ReminderScheduler2 w0() {
        return (ReminderScheduler2) f0().get("REM_MODEL", null);
    }

    public static PurchaseController J() {
        return (PurchaseController) o0().get("BILLING_PRES", null);
    }

    /** The tabbed statistics screen's presenter, or null while that screen is not open. */
    public static BaseViewPresenter z0() {
        return (BaseViewPresenter) o0().peek("TABBED_VIEW_PRES", "STAT_TABBED_VIEW");
    }

    /** The category whose task list is open, or null. */
    public static CategoryEntry L() {
        final TaskListPresenter presenter =
                (TaskListPresenter) o0().peek("TASK_INPUT_LIST_PRES", null);
        // A null presenter short-circuits to null before state is read; otherwise the state's
        // owner is cast to CategoryEntry.
        return presenter != null ? (CategoryEntry) presenter.state.owner : null;
    }

    /**
     * No signing key ships with the app, so every purchase signature fails verification and the
     * purchase stays unpaid.
     */
    public static String r0() {
        return "";
    }

    /* Language and collections */

    public static void y(final Closeable closeable, final Throwable cause) {
        // Follows the closing rules of try-with-resources. A null closeable does nothing. With no
        // pending cause, an IOException from close is rethrown wrapped in a RuntimeException. With
        // a cause, anything close throws is attached to it as suppressed, so the original
        // exception stays the one reported.
        if (closeable == null) return;
        if (cause == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                closeable.close();
            } catch (Throwable t) {
                cause.addSuppressed(t);
            }
        }
    }

    public static void p1() {
        // Always throws, so a call to it never returns normally.
        throw new ArithmeticException("Count overflow has happened.");
    }

    public static int w(final int radix) {
        // Passes the radix through unchanged when it lies in Character.MIN_RADIX to MAX_RADIX (2
        // to 36): 16 is returned as is, while 1 or 37 throws.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX)
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        return radix;
    }

    public static boolean P0(final char c) {
        // Java whitespace and Unicode space separators both count, so a no-break space, which
        // isWhitespace rejects, is still treated as a space.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static int d0(final List<?> list) {
        // Index of the last element. An empty list gives -1, so a loop counting down to 0 from it
        // runs zero times.
        return list.size() - 1;
    }

    public static int e0(final LongSparseMap<?> map) {
        // Last index of the map, -1 when it is empty, as with d0.
        return map.size() - 1;
    }

    /** Array size for at least need longs, rounded like the platform's sparse arrays. */
    public static int I0(final int need) {
        // Walks the powers of two from 16 upward and takes the first one that, less 12 bytes, can
        // hold need longs; the result is how many longs that space holds. For need 3 (24 bytes),
        // 32 - 12 = 20 is too small and 64 - 12 = 52 fits, giving 6. A need of 0 gives 0. When no
        // size up to 2^31 fits, need is returned as is.
        final int bytes = need * 8;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) return ((1 << i) - 12) / 8;
        }
        return need;
    }

    public static IntRange C1(final int from, final int until) {
        // Turns a half-open range into an inclusive IntRange ending at until - 1, so from 2 and
        // until 5 give 2..4. Subtracting 1 from Integer.MIN_VALUE would wrap around, so that value
        // gets the empty range instead. until equal to from gives an end below the start, which
        // IntRange treats as empty.
        return until <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, until - 1);
    }

    public static <T> List<T> R0(final T[] items) {
        // Arrays.asList returns a fixed-size view backed by the array: a set writes through to the
        // array, and add or remove throws UnsupportedOperationException.
        return Arrays.asList(items);
    }

    public static <T> ArrayList<T> v1(final Collection<? extends T> items) {
        // The list itself is copied, so later adds or removes on either list do not affect the
        // other; the elements are shared.
        return new ArrayList<>(items);
    }

    /** The files of first whose id is not in second. */
    public static ArrayList<AttachedFile> C(final List<AttachedFile> first, final List<AttachedFile> second) {
        // Each file of first is searched for in second by id through K's linear scan, so the cost
        // grows with the product of the two sizes. The result keeps first's order, and duplicates
        // in first both stay.
        final ArrayList<AttachedFile> result = new ArrayList<>();
        for (AttachedFile file : first) {
            if (K(file.id, second) == null) result.add(file);
        }
        return result;
    }

    public static AttachedFile K(final long id, final List<AttachedFile> files) {
        // Returns the first file in list order with the id, or null when none matches or the list
        // is empty.
        for (AttachedFile file : files) {
            if (file.id == id) return file;
        }
        return null;
    }

    /** The step run when c1 last put steps under it, how many it put there, the stack's size then. */
    private static Object c1Top;
    private static int c1Count, c1Size;

    /**
     * Puts the step under the one being run, so it comes next once that one is popped; steps handed
     * in turn while the same step runs come in the order they were handed.
     */
    public static <T> void c1(final Stack<T> stack, final T step) {
        // An empty stack has nothing running, so the step goes on top.
        if (stack.isEmpty()) {
            stack.push(step);
            return;
        }
        // The count carries on only while the same step is still on top and no push or pop has
        // changed the size since the last call; otherwise it restarts at 1.
        c1Count = stack.peek() == c1Top && stack.size() == c1Size ? c1Count + 1 : 1;
        c1Top = stack.peek();
        // Each further step goes below the ones handed before it. Stack [A, B] with B on top: the
        // first call puts X at index 1, giving [A, X, B]. The second call has count 2 and puts Y
        // at 3 - 2 = 1, giving [A, Y, X, B]. Popping then runs B, X, Y, A.
        stack.add(stack.size() - c1Count, step);
        c1Size = stack.size();
    }

    public static CharSequence a1(final CharSequence first, final CharSequence second, final String separator) {
        // The separator is added only when both parts are non-empty. Otherwise the other part
        // comes back as is, not copied, and a null second becomes an empty string. The builder
        // keeps the spans of both parts.
        if (first == null || first.length() == 0) return second == null ? "" : second;
        if (second == null || second.length() == 0) return first;
        return new SpannableStringBuilder(first).append(separator).append(second);
    }

    /* Captcha arithmetic: 0 plus, 1 minus, 2 times, 3 divided by */

    public static int B(final int a, final int sign, final int b) {
        // Any sign other than 0, 1 or 2 divides. Integer division truncates toward zero, so 7 and
        // 2 give 3, and a b of 0 throws ArithmeticException.
        switch (sign) {
            case 0: return a + b;
            case 1: return a - b;
            case 2: return a * b;
            default: return a / b;
        }
    }

    public static double A(final double a, final int sign, final double b) {
        // With doubles, a b of 0 gives Infinity or NaN instead of throwing.
        switch (sign) {
            case 0: return a + b;
            case 1: return a - b;
            case 2: return a * b;
            default: return a / b;
        }
    }

    /** a sign1 b sign2 c, with times and divide binding before plus and minus. */
    public static int z(final int a, final int sign1, final int b, final int sign2, final int c) {
        // The right pair is worked first only when the first sign is plus or minus and the second
        // is times or divide. For 2 + 3 × 4 that gives B(2, 0, 12) = 14. Everything else runs left
        // to right: 2 × 3 + 4 gives 10 and 8 − 3 − 2 gives 3.
        return sign1 < 2 && sign2 >= 2 ? B(a, sign1, B(b, sign2, c)) : B(B(a, sign1, b), sign2, c);
    }

    public static String u0(final int sign) {
        // Each sign is padded with a space on both sides. Minus, times and divide use the
        // typographic characters U+2212, U+00D7 and U+00F7, not ASCII ones.
        switch (sign) {
            case 0: return " + ";
            case 1: return " \u2212 ";
            case 2: return " \u00d7 ";
            default: return " \u00f7 ";
        }
    }

    /** True where a count ending in 1 (21, 31 ...) takes the singular form. */
    public static boolean M0() {
        // Reads the default locale each call, so the answer follows a locale change without any
        // caching.
        final String language = Locale.getDefault().getLanguage();
        return "ru".equals(language) || "uk".equals(language) || "be".equals(language);
    }

    /* Colours */

    public static int l(final int color, final float alpha) {
        // alpha is a fraction from 0 to 1, scaled to 0–255 and rounded, so 0.5 gives 128.
        // Fractions outside 0..1 land outside 0..255, which setAlphaComponent rejects with
        // IllegalArgumentException.
        return ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }

    public static int D1(final int color, final int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /** The colour with its brightness scaled by factor. */
    public static int m(final int color, final float factor) {
        // Scales the HSV value and caps it at 1, keeping the alpha. A value of 0.6 with factor 1.5
        // gives 0.9; with factor 2 it stops at 1.
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** A muted form of the colour: half its saturation. */
    public static int x1(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] *= 0.5f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static float X(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue in degrees, from 0 up to 360.
        return hsv[0];
    }

    public static boolean O0(final int color) {
        // Relative luminance runs from 0 for black to 1 for white. Mid grey 0x808080 is about 0.22
        // because of the gamma curve, so it counts as dark here.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int Q0(final float overlayAlpha, final int background, final int overlay) {
        // The parameter order differs from MaterialColors.layer: the overlay alpha comes first
        // here and last there.
        return MaterialColors.layer(background, overlay, overlayAlpha);
    }

    public static int M(final Context context, final int attr, final int defaultColor) {
        // Identical to f1. The theme attribute is resolved from the context, and defaultColor is
        // returned when the theme does not set it.
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    public static int f1(final Context context, final int attr, final int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    public static int N(final View view, final int attr) {
        // No fallback colour here: this MaterialColors overload throws IllegalArgumentException
        // when the view's theme lacks the attribute.
        return MaterialColors.getColor(view, attr);
    }

    public static Drawable q1(final Drawable drawable, final ColorStateList tint) {
        // wrap then mutate gives the tint its own drawable state, so other drawables loaded from
        // the same resource keep their look.
        final Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    /* Sizes */

    public static float D(final Resources resources, final float dp) {
        // dp to pixels as a float, using the display density of the given resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int E(final int dp, final Resources resources) {
        // Rounds to whole pixels: at density 2.75, 16 dp gives 44 px.
        return Math.round(D(resources, dp));
    }

    public static float d1(final int px, final Resources resources) {
        // The inverse of D: 135 px at density 2.25 is 60 dp.
        return px / resources.getDisplayMetrics().density;
    }

    public static float W(final Context context, final int dimenRes) {
        // Reads a float resource, not a dimension. R below reads a dimension, already converted to
        // pixels.
        return ResourcesCompat.getFloat(context.getResources(), dimenRes);
    }

    public static float R(final Context context, final int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /** Side padding that keeps tutorial text at most 560dp wide, and at least 16dp in. */
    public static int s(final Activity activity, final View root) {
        // Uses the root's width once it is laid out, else the screen width. The padding is half of
        // what the width leaves beyond 560 dp, and never less than 16 dp. At density 2, a 1400 px
        // root gives (1400 - 1120) / 2 = 140 px, and a 1000 px root gives max(32, -60) = 32 px.
        final Resources res = activity.getResources();
        final int min = E(16, res);
        final int width = root.getWidth() > 0 ? root.getWidth() : res.getDisplayMetrics().widthPixels;
        return Math.max(min, (width - E(560, res)) / 2);
    }

    /* Views */

    /** Shows the tutorial's transparent overlay again. */
    public static void S0(final Activity activity) {
        // Does nothing when the activity's layout has no overlay view.
        final View overlay = activity.findViewById(R.id.tutorial_transparent_overlay);
        if (overlay != null) overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls the scroll view around target to target's top y (in its parent) within duration (0:
     * at once), so that a tutorial step shown after it finds target where it stays.
     */
    public static void h1(final View target, final int y, final long duration) {
        // Adds up the tops of every parent between target and the first ScrollView or
        // NestedScrollView, turning y into a position inside the scroller's content.
        int top = y;
        ViewParent parent = target.getParent();
        while (parent instanceof View && !(parent instanceof ScrollView) && !(parent instanceof NestedScrollView)) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        // If the walk runs out of View parents before finding a scroller, nothing is scrolled.
        if (!(parent instanceof View)) return;
        final View scroller = (View) parent;
        // A duration of 0 or less jumps at once and also sets the horizontal scroll to 0.
        // Otherwise an ObjectAnimator drives the scroller's scrollY property up to top.
        if (duration <= 0) scroller.scrollTo(0, top);
        else android.animation.ObjectAnimator.ofInt(scroller, "scrollY", top).setDuration(duration).start();
    }

    public static void i1(final ListView listView, final int position, final long delay, final long duration) {
        // Negative positions are ignored. The scroll runs on the list's thread after delay, with
        // the long duration cast to int for the list's call.
        if (position < 0) return;
        listView.postDelayed(() -> listView.smoothScrollToPositionFromTop(position, 0, (int) duration), delay);
    }

    public static void b1(final ListView listView, final int position, final int color, final long delay,
                          final long duration) {
        // Negative positions are ignored; otherwise the highlight is posted to the list to run
        // after delay.
        if (position < 0) return;
        listView.postDelayed(new HighlightAnimator(listView, position, color, duration), delay);
    }

    /** Sizes the list to all its rows, for a list inside a scrolling parent. */
    public static void k1(final ListView listView) {
        // Without an adapter the height is left alone.
        final ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        View row = null;
        // Each row is measured with the list's current width as the limit and no height limit,
        // reusing the last row view as the convert view. The list must already be laid out, or
        // rows are limited to a width of 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, row, listView);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider for each gap between rows: 3 rows of 50 px with 2 px dividers give 154 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void l1(final MaterialButtonToggleGroup group, final int index, final boolean checked) {
        androidx.appcompat.widget.m_2.s1(group, index, checked);
    }

    /** An instance-mode option: its icon, in the accent colour when selected. */
    public static void m1(final TextView view, final int iconRes, final boolean selected) {
        // Both the icon and the text switch to the accent colour together. setSelected also
        // updates any state-list drawables on the view.
        final int color = selected ? TaskUtils.accentColor : TaskUtils.iconTint;
        view.setCompoundDrawablesWithIntrinsicBounds(
                TaskUtils.getTintedDrawable(view.getContext(), iconRes, color), null, null, null);
        view.setTextColor(selected ? TaskUtils.accentColor : TaskUtils.primaryTextColor);
        view.setSelected(selected);
    }

    /** Sets up a name field: hint, filters, lines, done action and tag completion. */
    public static void K0(final MultiAutoCompleteTextView field, final String hint, final boolean doneAction,
                          final int maxLines, final InputFilter[] filters, final List<String> tags) {
        // The filters replace any set before. The done action is only set when asked, so otherwise
        // the existing IME options stay. Turning horizontal scrolling off lets the text wrap
        // across up to maxLines.
        field.setHint(hint);
        field.setFilters(filters);
        field.setMaxLines(maxLines);
        field.setHorizontallyScrolling(false);
        if (doneAction) field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        J0(field, tags);
    }

    /** Tag completion for a text field, when the tags module is on. */
    public static void J0(final MultiAutoCompleteTextView field, final List<String> tags) {
        // With the module off, no adapter or tokenizer is set, so any set earlier stays on the
        // field.
        if (SettingsKeys.tagsModule.isEnabled()) {
            field.setAdapter(new TagAutocompleteAdapter(field.getContext(), tags));
            field.setTokenizer(new SpaceCommaTokenizer());
        }
    }

    /** Toast next to anchor. */
    public static void X0(final CharSequence text, final View anchor, final DisplayLength length) {
        // The toast is placed at the anchor's horizontal centre on screen and at its top edge.
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        TaskUtils.getToastManager().showToastAt(text.toString(), length,
                location[0] + anchor.getWidth() / 2, location[1]);
    }

    public static void Y0(final String text, final View anchor) {
        X0(text, anchor, DisplayLength.SHORT);
    }

    /** Flips a switch setting and returns its new value. */
    public static boolean B1(final BoolPref pref) {
        // Reads, then writes the opposite, so two calls in a row leave the setting as it was.
        final boolean value = !pref.get();
        pref.set(value);
        return value;
    }

    /** A discount deep link: keeps its key and opens the discount it names. */
    public static void W0(final Uri uri, final String target) {
        // The key and the moment it arrived are stored only when the link carries a key; the
        // dialog manager's tab is selected in either case.
        final DeepLinkParams params = new DeepLinkParams(uri, target);
        if (params.hasKey) {
            SettingsKeys.discountKey.set(params.paramKey);
            SettingsKeys.discountTimestamp.set(System.currentTimeMillis());
        }
        Q().setSelectedTab(params.index);
    }

    /* Dates */

    /** First day of the current day, week (from the set first weekday), month or year (unit 0 to 3). */
    public static LocalDate F1(final int unit) {
        // The week case steps back the days since the set first weekday, wrapped into 0–6 by
        // adding 7 before the modulo. With firstDayOfWeek 1 and a Wednesday (Joda day 3) it steps
        // back 2 days; with 7, it steps back (3 - 7 + 7) % 7 = 3. Units outside 1 to 3 give today.
        final LocalDate today = DateCache.getToday();
        switch (unit) {
            case 1: return today.minusDays((today.getDayOfWeek() - DayOfWeekConstants.firstDayOfWeek + 7) % 7);
            case 2: return today.withDayOfMonth(1);
            case 3: return today.withDayOfYear(1);
            default: return today;
        }
    }

    /** End of count units from F1(unit). */
    public static LocalDate E1(final int count, final int unit) {
        // Adds count units to the first day from F1. Count 1 with unit 2 on any day of March gives
        // the first of April, and count 0 gives that first day itself.
        final LocalDate start = F1(unit);
        switch (unit) {
            case 1: return start.plusWeeks(count);
            case 2: return start.plusMonths(count);
            case 3: return start.plusYears(count);
            default: return start.plusDays(count);
        }
    }

    /**
     * Mean length of the lunar cycle in days.
     */
    private static final double SYNODIC_DAYS = 29.530588853;
    private static final long NEW_MOON_MILLIS = 947182440000L; // 2000-01-06 18:14 UTC

    private static double moonPhase(final LocalDate date, final double dayFraction) {
        // Days from the reference new moon to the date's UTC midnight, plus the day fraction,
        // reduced into one cycle. The second modulo keeps dates before the reference positive. The
        // age then maps to 0–4 quarters, so half a cycle (about 14.77 days) gives 2.
        final double days = (date.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).getMillis()
                - NEW_MOON_MILLIS) / 86400000.0 + dayFraction;
        final double age = ((days % SYNODIC_DAYS) + SYNODIC_DAYS) % SYNODIC_DAYS;
        return age / SYNODIC_DAYS * 4.0;
    }

    /**
     * Moon phase of a day in quarters (0 new, 1 first quarter, 2 full, 3 last quarter): a whole
     * number when that phase falls within the day, else the phase at midday.
     */
    public static double U0(final LocalDate previous, final LocalDate date, final LocalDate next) {
        // Compares the phase at the start of date with the phase at the start of next, or one day
        // later when next is null. An end that wrapped past 4 is raised by 4 so the span is
        // continuous.
        final double start = moonPhase(date, 0);
        double end = moonPhase(date, next != null ? org.joda.time.Days.daysBetween(date, next).getDays() : 1);
        if (end < start) end += 4.0;
        // If a whole quarter lies in the span, it is returned modulo 4, so a wrap into a new moon
        // gives 0. Start 1.9 and end 2.05 give 2; start 1.7 and end 1.85 hold no whole quarter, so
        // the midday phase is returned.
        final double whole = Math.ceil(start);
        if (whole < end) return whole % 4.0;
        return moonPhase(date, 0.5);
    }

    /* Entry texts */

    private static String timeOfDay(final int minuteOfDay) {
        // Hours wrap at 24, so minute 1500 prints as one o'clock in the locale's short time
        // format.
        return DateTimeFormat.shortTime().print(new LocalTime(minuteOfDay / 60 % 24, minuteOfDay % 60));
    }

    private static String dateText(final LocalDate date) {
        return DateTimeFormat.mediumDate().print(date);
    }

    private static String duration(final long millis) {
        // Whole minutes, with the remainder dropped. The hour part appears from 60 minutes on; the
        // minute part appears when the time is not a whole number of hours, or is under an hour.
        // So 90 gives 1, hourLabel, a space, 30 and minuteLabel; 120 gives only the hours; 0 gives
        // 0 with minuteLabel.
        final long minutes = millis / 60000;
        final StringBuilder sb = new StringBuilder();
        if (minutes >= 60) sb.append(minutes / 60).append(TaskUtils.hourLabel);
        if (minutes % 60 != 0 || minutes < 60) {
            if (sb.length() != 0) sb.append(' ');
            sb.append(minutes % 60).append(TaskUtils.minuteLabel);
        }
        return sb.toString();
    }

    private static CharSequence sized(final CharSequence text, final int size) {
        // The size is in dp (the span's second argument is true). Sizes of 0 or less and empty
        // text leave the text unchanged.
        if (size <= 0 || text.length() == 0) return text;
        final SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(size, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Value of a category statistic: 0 time, 2 quantity, 3 ratio in percent, 11 tasks. */
    public static String H(final int measure, final long value) {
        // Time values are milliseconds shown through duration. Any measure other than 0 or 3
        // prints the raw number.
        switch (measure) {
            case 0: return duration(value);
            case 3: return value + "%";
            default: return String.valueOf(value);
        }
    }

    /** Time or value of a scheduled activity: its time range, duration or quantity. */
    public static CharSequence H0(final ActSchEntry entry, final Context context, final boolean withTime,
                                  final boolean withValue) {
        final StringBuilder sb = new StringBuilder();
        // Flags 0 is a timed entry: its range runs from the start minute to the end minute held in
        // id2, shown only with withTime. Other flags show a value only with withValue: a duration
        // for 1, else the quantity in id2. A timed entry with withTime false gives an empty
        // string.
        if (entry.flags == 0) {
            if (withTime) sb.append(timeOfDay(entry.getStartMinuteOfDay())).append(" \u2013 ")
                    .append(timeOfDay((int) entry.id2));
        } else if (withValue) {
            sb.append(entry.flags == 1 ? duration(entry.getDurationMillis()) : String.valueOf(entry.id2));
        }
        return sb.toString();
    }

    public static CharSequence g0(final ActSchEntry entry) {
        final String title = entry.title;
        // An entry without its own title takes the title of its mode, or of the default.
        return title == null || title.isEmpty() ? entry.modeOrDefault().title : title;
    }

    /** Appends the date and time or value of a scheduled activity to DateCache.textBuilder. */
    public static StringBuilder r(final Context context, final ActSchEntry entry, final boolean withDate,
                                  final boolean withValue) {
        // Appends to the shared builder without clearing it, so the caller must reset its length
        // first, as scheduledWhen and S do.
        final StringBuilder sb = DateCache.textBuilder;
        if (withDate) sb.append(dateText(entry.rule.startDate)).append(' ');
        sb.append(H0(entry, context, true, withValue));
        return sb;
    }

    /** Appends how a scheduled activity repeats to DateCache.textBuilder. */
    public static StringBuilder n(final Context context, final ActSchEntry entry) {
        final StringBuilder sb = DateCache.textBuilder;
        // A non-recurring entry leaves the builder unchanged.
        if (!entry.isRecurring()) return sb;
        // An interval below 1 shows as 1, and repeat units outside 0..3 are clamped to the nearest
        // letter. Every 2 weeks appends the repeat arrow, a space and 2w, then the end date when
        // there is one.
        final int every = Math.max(1, entry.rule.interval);
        final String[] units = {"d", "w", "m", "y"};
        sb.append('\u21bb').append(' ').append(every)
                .append(units[Math.max(0, Math.min(3, entry.rule.repeatUnit))]);
        if (entry.hasEndDate()) sb.append(" \u2192 ").append(dateText(entry.getEndDate()));
        return sb;
    }

    /**
     * Appends the date and time of a logged activity to DateCache.textBuilder, or without the date
     * its time or value; with the date, O gives the value.
     */
    public static StringBuilder q(final Context context, final ActLogEntry entry, final boolean withDate) {
        final StringBuilder sb = DateCache.textBuilder;
        // Without the date, B0's full time-and-value text is appended. With it, the start date and
        // time follow, plus an end time for timed entries (flags 0), but no value.
        if (!withDate) return sb.append(B0(entry, context, true, true));
        sb.append(y0(entry, true));
        if (entry.flags == 0) sb.append(" \u2013 ").append(timeOfDay(entry.getEndDateTime().getMillisOfDay() / 60000));
        return sb;
    }

    public static String y0(final ActLogEntry entry, final boolean withDate) {
        // The start's millis of day divided by 60000 give its minute of day for timeOfDay.
        final String time = timeOfDay(entry.start.getMillisOfDay() / 60000);
        return withDate ? dateText(entry.start.toLocalDate()) + ' ' + time : time;
    }

    /** Time range, duration or quantity of a logged activity. */
    public static CharSequence B0(final ActLogEntry entry, final Context context, final boolean withTime,
                                  final boolean withValue) {
        final StringBuilder sb = new StringBuilder();
        // The time part appears only for timed entries (flags 0) with withTime. The value part
        // shows a duration for flags 0 and 1 and the quantity in id2 for higher flags, after a
        // comma when a time came first.
        if (entry.flags == 0 && withTime) {
            sb.append(y0(entry, false)).append(" \u2013 ")
                    .append(timeOfDay(entry.getEndDateTime().getMillisOfDay() / 60000));
        }
        if (withValue) {
            if (sb.length() != 0) sb.append(", ");
            sb.append(entry.flags <= 1 ? duration(entry.getDurationMillis()) : String.valueOf(entry.id2));
        }
        return sb.toString();
    }

    /** Name of a logged activity, or its value when it has none. */
    public static String h0(final ActLogEntry entry, final boolean withValue) {
        final String title = entry.title;
        // A name without its own title falls back to the mode's title. With withValue, the full
        // time-and-value text goes on a second line.
        final String name = title == null || title.isEmpty() ? entry.modeOrDefault().title : title;
        return withValue ? name + "\n" + B0(entry, null, true, true) : name;
    }

    /** Duration or quantity of a logged activity with its unit. */
    public static String O(final ActLogEntry entry) {
        // B0 with time off gives just the duration or quantity.
        return withUnit(entry, B0(entry, null, false, true));
    }

    /** The value followed by the entry's unit, where it has one. */
    public static String withUnit(final BaseItem entry, final CharSequence value) {
        final String unit = entry.getLabelText();
        // With no unit, or an empty value, the value comes back alone; otherwise it is the value,
        // a space and the unit.
        return unit == null || value.length() == 0 ? value.toString() : value + " " + unit;
    }

    /** Start date, time and repeat of a scheduled activity. */
    public static String scheduledWhen(final Context context, final ActSchEntry entry) {
        // The shared builder is cleared before r and again before n, since both append to it. The
        // first text is copied out with toString before the second clear. trim drops the space r
        // leaves after the date when a valued entry adds no time.
        DateCache.textBuilder.setLength(0);
        final String when = r(context, entry, true, false).toString().trim();
        DateCache.textBuilder.setLength(0);
        return a1(when, n(context, entry), " ").toString();
    }

    public static CharSequence F0(final ActSchEntry entry, final Context context) {
        // Title on the first line and the time or value on the second; a1 drops the newline when
        // either is empty.
        return a1(g0(entry), H0(entry, context, true, true), "\n");
    }

    public static String I(final CategoryEntry category, final Context context) {
        return category.title;
    }

    /** Title with time (flag 2) and repeat (flag 4) lines of a scheduled activity. */
    public static SpannableString U(final ActSchEntry entry, final Context context, final int size, final int flags) {
        // The flags are bits: 2 adds the time line and 4 adds the repeat line, the latter only for
        // recurring entries, so 6 gives both. The shared builder is reset before n appends to it.
        final SpannableStringBuilder sb = new SpannableStringBuilder(g0(entry));
        final int detailsStart = sb.length();
        if ((flags & 2) != 0) sb.append('\n').append(H0(entry, context, true, true));
        if ((flags & 4) != 0 && entry.isRecurring()) {
            DateCache.textBuilder.setLength(0);
            sb.append('\n').append(n(context, entry).toString());
        }
        // The size span covers only the added detail lines, and only when some were added.
        if (size > 0 && sb.length() > detailsStart)
            sb.setSpan(new AbsoluteSizeSpan(size, true), detailsStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(TaskUtils.textColor), detailsStart, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannableString(sb);
    }

    /** Date and time or value line of an entry. */
    public static CharSequence S(final BaseItem item, final Context context, final int size) {
        final StringBuilder sb = DateCache.textBuilder;
        // Resets the shared builder, then fills it by kind: a logged entry with its date, a
        // scheduled one with date and value. Other kinds give empty text.
        sb.setLength(0);
        if (item instanceof ActLogEntry) q(context, (ActLogEntry) item, true);
        else if (item instanceof ActSchEntry) r(context, (ActSchEntry) item, true, true);
        return sized(sb.toString(), size);
    }

    /** Name and details of a search result or entry to delete. */
    public static CharSequence T(final BaseItem item, final Context context, final int size) {
        final String title = item.title;
        // The title goes first and the date line below it; a null title counts as empty, so only
        // the details remain.
        final CharSequence details = S(item, context, size);
        return a1(title == null ? "" : title, details, "\n");
    }

    /** Name and details of any search result; items that are not a BaseItem show their name alone. */
    public static CharSequence T(final app.schedule.Record item, final Context context, final int size) {
        // BaseItems get name and details; other records show their title, or an empty string when
        // it is null.
        if (item instanceof BaseItem) return T((BaseItem) item, context, size);
        final String title = item.title;
        return title == null ? "" : title;
    }

    /** Names of the tasks pinned to entry, styled for their state. */
    public static CharSequence l0(final BaseItem entry, final long[] ids, final LocalDate date, final int color) {
        final CategoryEntry category = entry.mode();
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // A missing category, child list or id array gives an empty builder.
        if (category == null || category.children == null || ids == null) return sb;
        // Walks the category's tasks in their own order, not the order of ids, keeping those whose
        // id is listed, one per line.
        for (TaskEntry task : category.children.items) {
            if (!contains(ids, task.id)) continue;
            if (sb.length() != 0) sb.append('\n');
            sb.append(TaskUtils.getStyledTitle(task, task.isCompleted(), color, 200));
        }
        return sb;
    }

    /** The first pinned task's title, with an ellipsis when more are pinned. */
    public static String k0(final BaseItem entry, final long[] ids) {
        final TaskEntry task = entry.bestMatch(ids);
        return task == null ? null : TaskUtils.getPlainTitle(task, ids.length <= 1);
    }

    private static boolean contains(final long[] ids, final long id) {
        // Linear scan of the ids.
        for (long value : ids) if (value == id) return true;
        return false;
    }

    /** Reminder line of a category. */
    public static CharSequence p0(final CategoryEntry category, final Context context) {
        final DailyTimeEntry reminder = category.parent;
        // The label comes from the category's parent reminder, and is empty when there is none or
        // it has no label.
        final String label = reminder != null ? reminder.getDisplayLabel() : null;
        return label == null ? "" : label;
    }

    /* Icons */

    private static BitmapDrawable bitmapOf(final Context context, final int res, final int color) {
        return androidx.appcompat.widget.m_2.a(res, null, context.getResources(), color, 0);
    }

    /** Icon resource of a category: the resource its icon record names, else icl_image (iconId is its depth). */
    public static int a0(final CategoryEntry category, final Context context) {
        if (category == null) return R.drawable.icl_image;
        final DataRecord icon = category.color;
        if (icon != null && icon.hasLabel) {
            // Looks up a drawable in this package by the name the icon record holds. getIdentifier
            // returns 0 for an unknown name, which falls back to icl_image.
            final int res = context.getResources().getIdentifier(icon.label, "drawable", context.getPackageName());
            if (res != 0) return res;
        }
        return R.drawable.icl_image;
    }

    /** A category's icon: its picked bitmap, else its icon resource in its colour. */
    public static BitmapDrawable Z(final CategoryEntry category, final Context context) {
        if (category == null) return null;
        final DataRecord icon = category.color;
        if (icon != null && icon.hasData) {
            // decodeByteArray returns null for bytes it cannot decode; that case falls through to
            // the resource icon.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(icon.data, 0, icon.data.length);
            if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
        }
        return bitmapOf(context, a0(category, context), category.getColor());
    }

    /** Icon of the kind of item. */
    public static Drawable Y(final Object item, final Context context) {
        final int res;
        // A category returns its own icon. Every other kind maps to a fixed resource tinted with
        // the shared icon tint, and any unmatched object gets icb_rems.
        if (item instanceof CategoryEntry) return Z((CategoryEntry) item, context);
        else if (item instanceof ActSchEntry) res = R.drawable.icb_acts_sch;
        else if (item instanceof ActLogEntry) res = R.drawable.icb_acts_log;
        else if (item instanceof NoteEntry2) res = R.drawable.icb_notes;
        else if (item instanceof TaskEntry) res = R.drawable.icb_tasks;
        else res = R.drawable.icb_rems;
        return bitmapOf(context, res, TaskUtils.iconTint);
    }

    /** Icon of the category an item belongs to. */
    public static Drawable i0(final Object item, final Context context) {
        final CategoryEntry category;
        // Notes find their category through ModeRegistry by categoryId, other BaseItems through
        // modeOrDefault. Anything else gives null, which Z turns into a null icon.
        if (item instanceof NoteEntry2) category = ModeRegistry.modeOrDefault(((NoteEntry2) item).categoryId);
        else if (item instanceof BaseItem) category = ((BaseItem) item).modeOrDefault();
        else category = null;
        return Z(category, context);
    }

    /* Cursor rows and ContentValues */

    private static LocalDate dateOf(final long millis) {
        return new LocalDate(millis, ISOChronology.getInstanceUTC());
    }

    /** A scheduled_activity row: _id,pid,eid,uid,name,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,note. */
    public static ActSchEntry g(final Cursor c) {
        // Every field is read by column position, so the cursor must list its columns in exactly
        // the order above. start_date goes to the constructor. measure becomes flags, type becomes
        // allDay when nonzero, end_time_or_value becomes id2 and note becomes label.
        final ActSchEntry e = new ActSchEntry(c.getLong(7));
        e.id = c.getLong(0);
        e.kind = c.getInt(1);
        e.offset = c.getLong(2);
        e.labelIndex = c.getInt(3);
        e.title = c.getString(4);
        e.flags = c.getInt(5);
        e.allDay = c.getInt(6) != 0;
        e.startMinute = c.getInt(8);
        e.rule.endMillis = c.getLong(9);
        e.id2 = c.getLong(10);
        e.rule.repeatUnit = c.getInt(11);
        e.rule.daysOfWeekMask = c.getInt(12);
        e.rule.interval = c.getInt(13);
        e.label = c.getString(14);
        return e;
    }

    /** A statistics row: _id,pid,measure,type,start_date,start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week,every_num,name. */
    public static ActSchEntry h(final Cursor c, final int categoryId) {
        // Same layout without eid, uid and note, and with name last. The category id comes from
        // the caller, not from the row.
        final ActSchEntry e = new ActSchEntry(c.getLong(4));
        e.id = c.getLong(0);
        e.kind = categoryId;
        e.flags = c.getInt(2);
        e.allDay = c.getInt(3) != 0;
        e.startMinute = c.getInt(5);
        e.rule.endMillis = c.getLong(6);
        e.id2 = c.getLong(7);
        e.rule.repeatUnit = c.getInt(8);
        e.rule.daysOfWeekMask = c.getInt(9);
        e.rule.interval = c.getInt(10);
        e.title = c.getString(11);
        return e;
    }

    public static ContentValues t1(final ActSchEntry e) {
        final ContentValues v = new ContentValues();
        v.put("pid", e.kind);
        // eid and uid are stored as NULL unless positive. The remaining columns mirror g's reader
        // by name, with allDay written as 1 or 0.
        if (e.offset > 0) v.put("eid", e.offset); else v.putNull("eid");
        if (e.labelIndex > 0) v.put("uid", e.labelIndex); else v.putNull("uid");
        v.put("name", e.title);
        v.put("measure", e.flags);
        v.put("type", e.allDay ? 1 : 0);
        v.put("start_date", e.getStartMillis());
        v.put("start_time_or_part_of_day", e.startMinute);
        v.put("end_date", e.rule.endMillis);
        v.put("end_time_or_value", e.id2);
        v.put("repeat_unit", e.rule.repeatUnit);
        v.put("days_of_week", e.rule.daysOfWeekMask);
        v.put("every_num", e.rule.interval);
        v.put("note", e.label);
        return v;
    }

    /** A logged_activity row: _id,pid,eid,uid,name,measure,date_time,value,note. */
    public static ActLogEntry c(final Cursor c) {
        // date_time is read as UTC millis into a LocalDateTime with UTC chronology. s1 writes it
        // back through UTC, so the stored value round-trips to the same local fields.
        final ActLogEntry e = new ActLogEntry();
        e.id = c.getLong(0);
        e.kind = c.getInt(1);
        e.offset = c.getLong(2);
        e.labelIndex = c.getInt(3);
        e.title = c.getString(4);
        e.flags = c.getInt(5);
        e.start = new LocalDateTime(c.getLong(6), ISOChronology.getInstanceUTC());
        e.id2 = c.getLong(7);
        e.label = c.getString(8);
        return e;
    }

    /** A statistics row: _id,pid,eid,measure,date_time,value,name. */
    public static ActLogEntry e(final Cursor c, final int categoryId) {
        // The statistics layout has no uid or note. The category id comes from the caller, and
        // name sits last.
        final ActLogEntry e = new ActLogEntry();
        e.id = c.getLong(0);
        e.kind = categoryId;
        e.offset = c.getLong(2);
        e.flags = c.getInt(3);
        e.start = new LocalDateTime(c.getLong(4), ISOChronology.getInstanceUTC());
        e.id2 = c.getLong(5);
        e.title = c.getString(6);
        return e;
    }

    public static ContentValues s1(final ActLogEntry e) {
        final ContentValues v = new ContentValues();
        v.put("pid", e.kind);
        // eid and uid are stored as NULL unless positive, as in t1.
        if (e.offset > 0) v.put("eid", e.offset); else v.putNull("eid");
        if (e.labelIndex > 0) v.put("uid", e.labelIndex); else v.putNull("uid");
        v.put("name", e.title);
        v.put("measure", e.flags);
        // Converts through UTC to match how c and e read date_time back.
        v.put("date_time", e.start.toDateTime(org.joda.time.DateTimeZone.UTC).getMillis());
        v.put("value", e.id2);
        v.put("note", e.label);
        return v;
    }

    /** A category row: _id,pos,name,color,icon_res,icon_bmp,_offset,expanded,creation_date_time,archive_date_time,note,task_list_expanded,merge_bubbles. */
    public static CategoryEntry i(final Cursor c) {
        final CategoryEntry e = new CategoryEntry();
        e.id = c.getInt(0);
        e.position = c.getInt(1);
        e.title = c.getString(2);
        // The icon record holds the picked bitmap, the icon resource name and the colour.
        e.color = new DataRecord(c.getBlob(5), c.getString(4), c.getInt(3));
        // The columns as CategoryDaoImpl writes them: _offset the level, expanded the custom
        // flag, task_list_expanded the task list's dirty flag, merge_bubbles the expanded flag.
        e.iconId = c.getInt(6);
        e.custom = c.getInt(7) != 0;
        // The creation and archive times are kept as raw longs, exactly as stored.
        e.createdAt = c.getLong(8);
        e.archiveFlag = c.getLong(9);
        e.note = c.getString(10);
        e.children.dirty = c.getInt(11) != 0;
        e.expanded = c.getInt(12) != 0;
        return e;
    }

    /** A category_reminder row: _id,pid,enabled,name,type,params,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration. */
    public static DailyTimeEntry j(final Cursor c, final CategoryEntry category) {
        final DailyTimeEntry e = new DailyTimeEntry();
        // The pid column is not read: the category passed in stands for it. The new reminder is
        // set as that category's parent, which p0 later reads for its label.
        e.category = category;
        e.id = c.getLong(0);
        e.flag = c.getInt(2);
        e.title = c.getString(3);
        e.kind = c.getInt(4);
        e.minuteOfDay = c.getInt(5);
        e.type = c.getInt(6);
        e.order = c.getInt(7);
        e.limit = c.getInt(8);
        e.priority = c.getInt(9);
        e.name = c.getString(10);
        e.extra = c.getInt(11);
        category.setParent(e);
        return e;
    }

    public static ContentValues u1(final DailyTimeEntry e) {
        final ContentValues v = new ContentValues();
        // pid comes from the linked category's id, so category must be set first. The other
        // columns mirror j's reader by name: params holds the minute of day.
        v.put("pid", e.category.id);
        v.put("enabled", e.flag);
        v.put("name", e.title);
        v.put("type", e.kind);
        v.put("params", e.minuteOfDay);
        v.put("strength", e.type);
        v.put("captcha", e.order);
        v.put("captcha_complexity", e.limit);
        v.put("vibrate", e.priority);
        v.put("sound", e.name);
        v.put("vol_inc_duration", e.extra);
        return v;
    }
}
