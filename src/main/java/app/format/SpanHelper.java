package app.format;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.collections.ArrayUtils;
import app.drawable.DayValueDrawable;
import app.icons.IconLoader;
import app.presenter.AppStartup;
import app.text.StringSearch;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.ThemeCache;
import app.text.DrawableSpan;
import app.drawable.AppSpannable;
import app.lang.StringUtils;

import com.brariria.timeplanner.R;

import org.joda.time.LocalDate;

/**
 * Static helpers for spanned text and layouts. Some write into the static builders in DateCache,
 * so their content must be used before the next call.
 */
public final class SpanHelper {

  /**
   * Colors the text in two parts split at the given position
   * @param text                    Source text
   * @param step                    Index of split position
   * @param blocksWithComplColors   Whether the first part gets the primary color
   * @return spanned text
   */
  public static SpannableString splitColorSpan(final String text,
                                               final int step,
                                               final boolean blocksWithComplColors) {
    // step must lie within 0..text.length(), or setSpan throws IndexOutOfBoundsException.
    final SpannableString spannableString = new SpannableString(text);
    // true puts the primary color before step and secondary after; false swaps them.
    if (blocksWithComplColors) {
      spannableString.setSpan(ThemeCache.primarySpan,
                              0, step,
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(ThemeCache.secondarySpan,
                              step, text.length(),
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else {
      spannableString.setSpan(ThemeCache.secondarySpan,
                              0, step,
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(ThemeCache.primarySpan,
                              step, text.length(),
                              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannableString;
  }

  /**
   * Highlights the first occurrence of the term (ignoring case) with the title style
   * @param text    source text
   * @param term    search term
   * @return spanned text
   */
  public static SpannableString highlightMatch(final CharSequence text, final String term) {
    final SpannableString spannable = new SpannableString(text);
    final int start = StringSearch.indexOf(text, term, 0, true, 2);
    if (start >= 0) {
      // The span length is term.length(), so the match is taken to have the term's length.
      spannable.setSpan(AppSpannable.titleStyle, start, start + term.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }

  /**
   * Creates title span like:
   * <Title><new line><SubTitle1><new line><SubTitle2>
   * @param title       Tittle
   * @param subTitle1   First line of subtitle
   * @param subTitle2   Second line of subtitle
   * @param sizeRatio   Ratio of font size
   * @return spanned text
   */
  public static SpannableString buildTitleSpan(final String title,
                                               final String subTitle1,
                                               final String subTitle2,
                                               final float sizeRatio) {
    final String source;
    // Each non-null subtitle gets its own line; title must not be null.
    if (subTitle1 != null && subTitle2 == null)
      source = title + "\n" + subTitle1;
    else if (subTitle2 != null && subTitle1 == null)
      source = title + "\n" + subTitle2;
    else if (subTitle2 == null && subTitle1 == null)
      source = title;
    else
      source = title + "\n" + subTitle1 + "\n" + subTitle2;

    final SpannableString spanned = new SpannableString(source);
    spanned.setSpan(AppSpannable.titleStyle,
                    0, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    if (subTitle1 != null) {
      // The range starts at title.length(), so it also covers the newline before subTitle1. With
      // "Mon" and "Work" it is 3..8.
      spanned.setSpan(new RelativeSizeSpan(sizeRatio),
                      title.length(), title.length() + 1 + subTitle1.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanned.setSpan(ThemeCache.secondarySpan,
                      title.length(), title.length() + 1 + subTitle1.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (subTitle2 != null) {
      // Skips the title, then "\n" + subTitle1 + "\n" if present, else one "\n". With "Mon" and
      // "Work" this is 3 + 1 + 4 + 1 = 9.
      final int sPos = title.length() +
           (subTitle1 != null ? 1 + subTitle1.length() + 1 : 1);
      // subTitle2 always uses the fixed 0.80 ratio, not sizeRatio.
      spanned.setSpan(new RelativeSizeSpan(0.80f),
                      sPos, sPos + subTitle2.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spanned;
  }

  /**
   * Estimates optimal text layout which fits to specified params. Layout is not higher
   * than the available height.
   * @param text            Text source
   * @param width           Preferred line width
   * @param availableLines  Available height
   * @param textPaint       Text paint for drawing
   * @return text layout
   */
  public static StaticLayout createFittedLayout(final CharSequence text,
                                                final int width,
                                                final int availableLines,
                                                final TextPaint textPaint) {
    final Layout.Alignment alignment = AppStartup.sRtl ? Layout.Alignment.ALIGN_OPPOSITE :
     Layout.Alignment.ALIGN_NORMAL;
    final TextDirectionHeuristic dirHeuristic = AppStartup.sRtl ? TextDirectionHeuristics.RTL :
     TextDirectionHeuristics.LTR;
    StaticLayout nlt = null;
    // availableLines is used as a pixel height: it is divided by the line height and compared to
    // getHeight(). Null is returned when width or height is not positive.
    if (width > 0 && availableLines > 0) {
      final String inputStr = text.toString();
      final Rect bounds = new Rect();
      // First line of the trimmed text is used to measure the line height
      String fLine = StringSearch.trim(inputStr).toString();
      if (fLine != null) {
        final int cPos = StringSearch.indexOfChar(fLine, '\n', 0, false, 6);
        if (cPos != -1)
          fLine = fLine.substring(0, cPos);
      } else
        fLine = null;

      // Only the first line of the trimmed text is measured, so its glyph height sets the line
      // estimate.
      textPaint.getTextBounds(inputStr, 0, fLine != null ? fLine.length() : inputStr.length(),
                              bounds);
      final int lineHeight = bounds.height();
      if (lineHeight > 0) {
        // One is added because the loop decrements first. With 100 / 18 = 5, the first try is 6 -
        // 1 = 5 lines.
        int i = availableLines / lineHeight + 1;
        StaticLayout layout;
        do {
          --i;
          layout = createLayout(text, width, i, textPaint, alignment,
                                dirHeuristic);
        } while (layout != null && layout.getHeight() > availableLines && layout.getLineCount() > 1);
        // Null is returned when even the last layout is taller than the available height.
        if (layout != null && layout.getHeight() <= availableLines)
          nlt = layout;
        return nlt;
      }
    }
    return nlt;
  }

  /**
   * Creates text layout with specified params.
   * @param text          Text source
   * @param width         Preferred line width
   * @param maxLines      Max possible lines
   * @param textPaint     Text paint for drawing
   * @param alignment     Text alignment
   * @param dirHeuristic  Text direction heuristic
   * @return text layout
   */
  public static StaticLayout createLayout(final CharSequence text, final int width,
                                          final int maxLines, final TextPaint textPaint,
                                          final Layout.Alignment alignment,
                                          final TextDirectionHeuristic dirHeuristic) {
    if (width > 0 && maxLines > 0) {
      // From API 23 the builder ellipsizes to maxLines itself. The 0.87 multiplier tightens the
      // line spacing.
      if (Build.VERSION.SDK_INT >= 23) {
        return StaticLayout.Builder.obtain(text, 0, text.length(),
                                           textPaint, width)
                                   .setAlignment(alignment)
                                   .setTextDirection(dirHeuristic)
                                   .setMaxLines(maxLines)
                                   .setLineSpacing(0.0f, 0.87f)
                                   .setEllipsize(TextUtils.TruncateAt.END)
                                   .build();
      } else {
        // Shorten the text with an ellipsis until it fits into maxLines
        int csz = 80;
        while (true) {
          CharSequence safeString = text.length() > 0 && csz > 0 ?
           text.length() <= csz ? text :
           new StringBuilder(text.subSequence(0, Math.max(csz - 1, 0)).toString())
            .append('\u2026').toString() : "";

          // Spacing 0.87 and 0 match the API 23 path.
          StaticLayout layout = new StaticLayout(safeString, textPaint, width, alignment,
                                                 0.87f,
                                                 0.0f, false);
          if (layout.getLineCount() > maxLines) {
            csz -= 10;
          } else
            return layout;
        }
      }
    } else
      return null;
  }

  /**
   * Creates default text layout with specified params.
   * @param text          Text source
   * @param width         Preferred line width
   * @param maxLines      Max possible lines
   * @param textPaint     Text paint for drawing
   * @return text layout
   */
  public static StaticLayout createDefaultLayout(final CharSequence text,
                                                 final int width,
                                                 final int maxLines,
                                                 final TextPaint textPaint) {
    // Same rule as createFittedLayout: RTL uses ALIGN_OPPOSITE with the RTL heuristic.
    final Layout.Alignment alignment = AppStartup.sRtl ? Layout.Alignment.ALIGN_OPPOSITE :
     Layout.Alignment.ALIGN_NORMAL;
    final TextDirectionHeuristic dirHeuristic = AppStartup.sRtl ? TextDirectionHeuristics.RTL :
     TextDirectionHeuristics.LTR;
    return createLayout(text, width, maxLines, textPaint, alignment, dirHeuristic);
  }

  /**
   * Adds icon to span
   * @param span        Initial span
   * @param context     Android context
   * @param iconId      Icon identifier
   * @param iconHuage   Icon parameter passed to the loader
   * @param position    Position of icon
   */
  public static void insertIcon(final SpannableString span, final Context context,
                                final int iconId, final int iconHuage, final int position) {
    final BitmapDrawable drawable;
    // Negative ids take a separate loader that needs the resources.
    if (iconId < 0) {
      // Negative ids are loaded through the resources
      drawable = androidx.appcompat.widget.m_2.a(iconId, IconLoader.cache,
                                                 context.getResources(),
                                                 iconHuage, 180);
    } else {
      // Load regular icon
      drawable = IconLoader.loadIcon(context, IconLoader.cache, iconId, iconHuage, 0);
    }
    // With no drawable the span is left unchanged. Otherwise the span covers the single char at
    // position, which must be less than span.length().
    if (drawable != null)
      span.setSpan(new DrawableSpan(drawable), position, position + 1,
                   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Adds sub-title to Span
   * @param source    Source string
   * @param subTitle  String subtitle
   * @return result span with subtitle
   */
  public static SpannableStringBuilder appendSpannedLine(final CharSequence source,
                                                         final String subTitle) {
    /* Apply spans */
    final SpannableStringBuilder builder = new SpannableStringBuilder(source);
    // The subtitle also gets a trailing newline, which falls inside the secondary-color range.
    builder.append('\n').append(subTitle).append('\n');
    final int titleEndPos = source.length();
    builder.setSpan(ThemeCache.primarySpan,
                    0, titleEndPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(AppSpannable.subtitleStyle,
                    0, titleEndPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(AppSpannable.titleStyle,
                    0, titleEndPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Starts at the newline before subTitle and runs through the trailing newline.
    builder.setSpan(ThemeCache.secondarySpan,
                    titleEndPos, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  /**
   * Creates italic span from string
   * @param str Source string
   * @return italic span
   */
  public static SpannableString boldSpan(final String str) {
    final SpannableString spannableString = new SpannableString(str);
    spannableString.setSpan(new StyleSpan(Typeface.ITALIC),
                            0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * Joins s1 and s2 with a space. The space and s2 get secondary color and style; s1 gets no span.
   */
  public static SpannableStringBuilder concatSpan(final String s1, final String s2) {
    SpannableStringBuilder builder = new SpannableStringBuilder(s1);
    builder.append(' ').append(s2);
    final int titleEndPos = s1.length();
    // The range starts at s1.length(), so it includes the separating space.
    builder.setSpan(ThemeCache.secondarySpan,
                    titleEndPos, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(AppSpannable.secondaryStyle,
                    titleEndPos, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return builder;
  }

  /**
   * Creates day label
   * @param _context  Android context
   * @param date      Date of the day
   * @return day label
   */
  public static CharSequence dayLabel(final Context _context, final LocalDate date) {
    final int moonMode = AppSettings.moonDayModePref.get();
    Double sunTime = null;
    // Mode 0 shows no value and skips the computation.
    if (moonMode != 0) {
      // The value covers the one-day span from date to the next day.
      final double time = m_2.U0(null, date, date.plusDays(1));
      // Mode 2 always shows the value, other modes only whole values
      if (moonMode == 2 || time == (int) time)
        sunTime = time;
    }
    // The shared builder is cleared here and the label copied with toString() before any span is
    // set.
    final StringBuilder buffer = DateCache.textBuilder;
    buffer.setLength(0);
    String dayOfWeek;
    // Today shows the string resource instead of a weekday name.
    if (StringUtils.isSameDay(DateCache.getToday(), date)) {
      dayOfWeek = _context.getString(R.string.today);
    } else {
      final String[] dayNames = TaskUtils.weekdayNames;
      if (dayNames != null) {
        // Indexed by Joda day of week, 1..7. A null result falls back to the Joda text.
        dayOfWeek = (String) ArrayUtils.elementAt(date.getDayOfWeek(), dayNames);
        if (dayOfWeek == null)
          dayOfWeek = date.dayOfWeek().getAsText();
      } else
        dayOfWeek = date.dayOfWeek().getAsText();
    }

    // Four trailing spaces: the last one carries the value drawable, and the others keep the gap
    // from the name.
    buffer.append(dayOfWeek).append(' ').append(' ').append(' ').append(' ');
    final CharSequence dayLabel = buffer.toString();

    /* Attach value drawable to the last character */
    if (sunTime != null) {
      final SpannableString spanStr = new SpannableString(dayLabel);
      // The drawable is 60% of the large icon size: 40 px gives 24.
      spanStr.setSpan(new DrawableSpan(new DayValueDrawable(sunTime, (int)(ThemeCache.iconSizeLarge * 0.6f))),
                      spanStr.length() - 1, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spanStr;
    } else return dayLabel;
  }

  /**
   * Util method for extracting unit label
   * @param currPlanIndex   Current session plan index
   * @param unitIdx         Unit index
   * @param context         Android context
   */
  public static void appendUnitLabel(final int currPlanIndex, final int unitIdx,
                                     final Context context) {
    // Appends to the shared builder without clearing it. The caller clears it beforehand and reads
    // it afterward.
    final StringBuilder builder = DateCache.textBuilder;
    // unitIdx other than 0, 2 and 3, or currPlanIndex outside 24..26, appends nothing.
    switch (unitIdx) {
      case 0: {
        switch (currPlanIndex) {
          case 24:
            builder.append(context.getString(R.string.scheduled_time));
            break;
          case 25:
            builder.append(context.getString(R.string.logged_time));
            break;
          case 26:
            builder.append(context.getString(R.string.ratio_time_short));
            break;
        }
        break;
      }
      case 2: {
        switch (currPlanIndex) {
          case 24:
            builder.append(context.getString(R.string.scheduled_quantity));
            break;
          case 25:
            builder.append(context.getString(R.string.logged_quantity));
            break;
          case 26:
            builder.append(context.getString(R.string.ratio_quantity_short));
            break;
        }
        break;
      }
      case 3:
        switch (currPlanIndex) {
          case 24:
            builder.append(context.getString(R.string.scheduled_value));
            break;
          case 25:
            builder.append(context.getString(R.string.logged_value));
            break;
          case 26:
            builder.append(context.getString(R.string.ratio_value_short));
            break;
        }
    }
  }
}
