/*
 * Lays out and paints the hour grid of a day schedule, leaving the task drawing and refresh logic
 * to subclasses through isNowVisible, onDataChanged and onUpdate. A scale set through
 * setScaleFactor gives minutesPerPixel, which updateHoursCoords turns into one y position per hour
 * in hoursCoords. onMeasure then forces the view height to the end hour's position plus padding,
 * and onLayout derives the horizontal line bounds from sideMargin and the text direction. The
 * drawing methods read these coordinates, so a scale must be set and a layout done before they
 * give meaningful positions.
 */
package app.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.widgets.RippleView;

import app.core.AppContext;

import app.presenter.ReminderHelper;

import app.settings.AppSettings;

import app.settings.ThemeCache;

import app.presenter.AppStartup;

import app.icons.IconLoader;

import util.ResourceHelper;

import app.collections.ArrayUtils;

import androidx.core.content.ContextCompat;

import app.util3.FontLoader;

import app.assetpack.TaskUtils;

import org.joda.time.DateTime;

import java.util.Objects;

/**
 * Draws the day schedule grid: one line and label per hour from the start to the end hour setting,
 * plus a minute anchor and a dashed now line. When AppStartup.sRtl is true the layout is
 * mirrored: text is right-aligned, and lines start at the right margin and run to x = 0.
 */
public abstract class DayTimelineView extends RippleView {

    /** Schedule button padding */
    public final int rectPadding;
    /** Small first and last day time padding */
    public final int vertPadding;
    /** Padding of info in task element */
    public final int contentPadding;
    /** Coordinates for hours */
    public final int[] hoursCoords;
    /** Height and width of the text */
    public static final Rect textBounds = new Rect();
    /** Paint for the hour text */
    public final Paint hourPaint;
    /** Paint for the minutes and the AM/PM text */
    public final Paint halfHourPaint;

    /** Painting lines at the hours */
    public final Paint gridPaint;
    /** Initial x coordinates of the hour lines */
    public float lineStartX;
    /** End x coordinates of the hour lines */
    public float lineEndX;

    /**
     * Menu icon loaded once in the constructor; requireNonNull makes construction fail if the
     * loader returns null.
     */
    public final BitmapDrawable menuDrawable;
    /** Paint for the menu icon */
    public final Paint menuIconPaint;

    /** Information on the minute line */
    public final Paint anchorPaint;
    /**
     * Length of the minute anchor line, measured from the left edge, or from the right edge when
     * mirrored; its midpoint also places the minute text.
     */
    public final float anchorWidth;
    /**
     * Secondary text colour resolved once in the constructor and handed out by getTintColor.
     */
    public final int tintColor;

    /** Path of the dashed now line */
    public Path nowLinePath;
    /**
     * Built lazily together with nowLinePath on the first drawNowLine call, so it is null until
     * then.
     */
    public Paint nowLinePaint;

    /**
     * Multiplied by a minute count to give a pixel distance; setScaleFactor keeps it at least 1,
     * so hour lines are at least 60 pixels apart.
     */
    public int minutesPerPixel;

    /**
     * Width from the last onLayout (right - left); it is 0 before the first layout.
     */
    public int viewWidth;

    /** Now point radius */
    public float todayNodeRadius;

    /** Width of a two-digit minutes text */
    public final float hourLabelWidth;
    /** Half of the hour text height */
    public final float textHalfHeight;
    /**
     * Icon size with rectPadding on both sides, for example 8 + 24 + 8 = 40.
     */
    public final float labelAreaWidth;
    /**
     * Horizontal gap between the hour text and the minutes or AM/PM text beside it.
     */
    public final int timeGap;
    /** Size of hour label */
    public final int hourFontSize;
    /** Painting now line point  */
    public final Paint nowDotPaint;
    public final Paint strokePaint;
    /**
     * Width reserved for the hour labels; onLayout turns it into lineStartX, so a new value only
     * takes effect on the next layout.
     */
    public float sideMargin;

    /**
     * Static, so shared by every instance; each constructor resets both caches to -1.
     */
    public static float cachedHeight = -1.0f;
    public static float cachedScale = -1.0f;
    public float pendingScale;
    public boolean pendingUpdate;
    /** Current scale */
    public float scaleFactor;

    /**
     * Resolves the dimensions, builds each paint, then measures sample text; the hour and
     * half-hour paints must exist before the measuring at the end.
     */
    public DayTimelineView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        todayNodeRadius = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_today_node_radius);
        vertPadding = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_vert_padding);
        rectPadding = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_act_sch_btn_padding);
        contentPadding = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_content_padding);
        timeGap = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_time_gap);
        // The label area is the large icon size plus padding on both sides.
        labelAreaWidth = rectPadding + ThemeCache.iconSizeLarge + rectPadding;
        anchorWidth = context.getResources().getDimensionPixelSize(R.dimen.schedule_anchor_width);

        final Paint hourPntTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourPntTmp.setColor(TaskUtils.textColor);
        hourPntTmp.setStyle(Paint.Style.FILL);
        // With right alignment the x passed to drawText is the text's right edge, which the
        // mirrored label positions rely on.
        if (AppStartup.sRtl)
            hourPntTmp.setTextAlign(Paint.Align.RIGHT);
        else
            hourPntTmp.setTextAlign(Paint.Align.LEFT);
        hourPntTmp.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        hourFontSize = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_hour_font_size);
        hourPntTmp.setTextSize(hourFontSize);
        hourPaint = hourPntTmp;

        final Paint halfHourPntTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
        halfHourPntTmp.setColor(TaskUtils.textColor);
        halfHourPntTmp.setStyle(Paint.Style.FILL);
        if (AppStartup.sRtl)
            halfHourPntTmp.setTextAlign(Paint.Align.RIGHT);
        else
            halfHourPntTmp.setTextAlign(Paint.Align.LEFT);
        halfHourPntTmp.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        // Minutes and AM/PM are drawn at half the hour font size.
        halfHourPntTmp.setTextSize(hourFontSize * 0.5f);
        halfHourPaint = halfHourPntTmp;

        final Paint gridPntTmp = new Paint();
        gridPntTmp.setColor(TaskUtils.dividerColor);
        gridPntTmp.setStyle(Paint.Style.STROKE);
        gridPntTmp.setAntiAlias(false);
        // A stroke width of 0 draws hairlines one pixel wide, whatever the canvas scale.
        gridPntTmp.setStrokeWidth(0.0f);
        gridPaint = gridPntTmp;

        nowDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nowDotPaint.setStyle(Paint.Style.FILL);

        final Paint strokePntTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePntTmp.setStyle(Paint.Style.STROKE);
        strokePaint = strokePntTmp;

        final Paint menuIconTmp = new Paint();
        menuIconTmp.setAntiAlias(false);
        menuIconTmp.setFilterBitmap(true);
        menuIconTmp.setDither(true);
        menuIconTmp.setStyle(Paint.Style.FILL);
        // SRC_IN keeps the icon's alpha and replaces its colour with the tint.
        menuIconTmp.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,
                R.color.secondary_tint_lt), PorterDuff.Mode.SRC_IN));
        menuIconPaint = menuIconTmp;

        final Paint anchorPaintTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
        anchorPaintTmp.setColor(TaskUtils.primaryColor);
        anchorPaintTmp.setStyle(Paint.Style.FILL);
        // Centre alignment makes the x in drawMinuteLine the midpoint of the anchor.
        anchorPaintTmp.setTextAlign(Paint.Align.CENTER);
        anchorPaintTmp.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        anchorPaintTmp.setTextSize(context.getResources().getDimensionPixelSize(
                R.dimen.schedule_anchor_font_size));
        anchorPaint = anchorPaintTmp;

        tintColor = ContextCompat.getColor(context, R.color.secondary_text_lt);

        final BitmapDrawable bmpDrwTmp = IconLoader
                .loadIcon(context.getResources(), R.drawable.icb_menu, -234095682, 0);
        menuDrawable = Objects.requireNonNull(bmpDrwTmp);

        // 25 slots so that indices 0 to 24 inclusive are valid, matching the h == 24 case in
        // drawHourLabels.
        hoursCoords = new int[25];

        // Reset cached values
        cachedScale = -1;
        cachedHeight = -1;

        // textBounds is a shared static scratch Rect; every later measurement, including those in
        // drawHourLabels, overwrites it.
        final Rect rect = textBounds;
        final String hToMeasure = "00";
        // The width of "00" at the minute size reserves room for the two-digit minutes beside each
        // hour.
        halfHourPaint.getTextBounds(hToMeasure, 0, hToMeasure.length(), rect);
        hourLabelWidth = rect.width();

        final String mToMeasure = "00000";
        // Half the digit height; adding it to a line's y as the baseline centres digit text
        // vertically on that line.
        hourPaint.getTextBounds(mToMeasure, 0, mToMeasure.length(), rect);
        textHalfHeight = rect.height() * 0.5f;
    }

    public final int[] getHoursCoords() {
        return hoursCoords;
    }

    public final BitmapDrawable getMenuDrw() {
        return menuDrawable;
    }

    public final int getRectPadding() {
        return rectPadding;
    }

    /**
     * For example vertPadding 10, minutesPerPixel 2 and hours 8 to 20 give hoursCoords[20] = 10 +
     * 12 * 120 = 1450, so the height is 1460.
     */
    public final int getTimeLineHeight() {
        return hoursCoords[AppSettings.scheduleEndDayHourPref.value] + vertPadding;
    }

    public final int getTintColor() {
        return tintColor;
    }

    /**
     * drawHourLabels sets this to true before the current hour and back to false after it, so only
     * that hour uses the now colour.
     */
    public final void setTodayHighlight(final boolean isTodayHour) {
        if (isTodayHour) {
            final int now_color = AppStartup.sLightTheme ? TaskUtils.primaryColor : Color.WHITE;
            hourPaint.setColor(now_color);
            halfHourPaint.setColor(now_color);
            gridPaint.setColor(now_color);
        } else {
            hourPaint.setColor(TaskUtils.textColor);
            halfHourPaint.setColor(TaskUtils.textColor);
            gridPaint.setColor(TaskUtils.dividerColor);
        }
    }

    public final void drawHourLabels(final Canvas canvas) {
        // Margin width left after reserving the minute text, used to centre the hour text.
        final float taskTimeLabDiff = sideMargin - hourLabelWidth;
        // -1 matches no hour in the loop, so nothing is highlighted when now is not visible.
        final int todayNowHour = isNowVisible() ? new DateTime().getHourOfDay() : -1;
        // Draw hours and nodes
        final String loop_00s = ReminderHelper.formatNumber(0);
        final int startHour = AppSettings.scheduleStartDayHourPref.value;
        final int endHour = AppSettings.scheduleEndDayHourPref.value;
        for (int h = startHour; h <= endHour; h++) {
            // y coordinate of the hour
            final float hOffset = hoursCoords[h];
            final boolean todNow = (h == todayNowHour);
            if (todNow)
                setTodayHighlight(true);
            // Draw minor hour line
            canvas.drawLine(lineStartX, hOffset, lineEndX, hOffset, gridPaint);
            // Hour text
            final int loop_h = TaskUtils.use24HourClock ? h : h % 12 == 0 ? 12 : h % 12;
            final String loop_h_s = AppContext.formatHour(loop_h);
            // Get coords of hour text
            final Paint hPnt = hourPaint;
            hPnt.getTextBounds(loop_h_s, 0, loop_h_s.length(), textBounds);
            final float hTextWidth = textBounds.width();
            // Centers the hour text in the label area. The mirrored layout uses viewWidth -
            // hStartX as the right edge of the right-aligned text. With use24HourClock it moves
            // further left to make room for the minutes.
            final float hStartX = (taskTimeLabDiff - hTextWidth) / 2;
            float hEndX = hStartX;
            if (AppStartup.sRtl) {
                hEndX = viewWidth - hStartX;
                if (TaskUtils.use24HourClock)
                    hEndX -= hourLabelWidth + timeGap;
            }
            // Draw hour text with center offset
            canvas.drawText(loop_h_s, hEndX, hOffset + textHalfHeight, hourPaint);
            if (TaskUtils.use24HourClock) {
                // In the mirrored layout the right-aligned minutes end at hEndX + timeGap +
                // hourLabelWidth, which is viewWidth - hStartX again, because hEndX was moved left
                // by that same amount.
                final float mStartX = timeGap + (AppStartup.sRtl ? hourLabelWidth : hTextWidth) + hEndX;
                canvas.drawText(loop_00s, mStartX, hOffset + textHalfHeight, halfHourPaint);
            } else {
                // AM/PM sits one hour-text width plus the gap after the hour text, or before it
                // (to the left) when mirrored.
                final float mStartX = (hTextWidth + timeGap) * (AppStartup.sRtl ? -1.0f : 1.0f) + hEndX;
                // Hours 0 to 11 and 24 get the AM label; hours 12 to 23 get PM.
                final String postfix = h == 24 || h < 12 ? TaskUtils.amLabel : TaskUtils.pmLabel;
                canvas.drawText(postfix, mStartX, hOffset + textHalfHeight, halfHourPaint);
            }
            if (todNow)
                setTodayHighlight(false);
            if (h == endHour)
                return;
        }
    }

    public abstract boolean isNowVisible();

    /**
     * Whether x lies in the hour label area
     */
    public final boolean isInsideBounds(final float x) {
        // Left of lineStartX is the label area in the normal layout; when mirrored it is to the
        // right.
        return AppStartup.sRtl ? x > lineStartX : x < lineStartX;
    }

    public abstract void onDataChanged();

    @Override
    public void onLayout(final boolean changed, final int left, final int top,
                         final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        if (AppStartup.sRtl) {
            // Mirrored lines run from the label margin on the right to x = 0.
            lineStartX = viewWidth - sideMargin;
            lineEndX = 0;
        } else {
            lineStartX = sideMargin;
            lineEndX = viewWidth;
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width spec passes through unchanged; the height is always exactly the timeline
        // height from the current hour coordinates.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getTimeLineHeight(), View.MeasureSpec.EXACTLY));
    }

    public abstract void onUpdate();

    /**
     * Equal scales do nothing, so there is no recomputation and no preference write; a new scale
     * is applied and saved under the day scale key.
     */
    public final void setNewScaleFactor(final float scale) {
        final boolean sameScale = scaleFactor == scale;
        if (!sameScale) {
            setScaleFactor(scale);
            TaskUtils.getPrefRepo().putFloat(scale, AppSettings.scheduleDayScalePref.key);
        }
    }

    public void setScaleFactor(final float scale) {
        scaleFactor = scale;
        // The scale goes through m_2.D, is truncated to an int and raised to 1 if lower, so a
        // result of 0.7 becomes 1.
        minutesPerPixel = Math.max((int) m_2.D(getResources(), scale), 1);
        updateHoursCoords();
    }

    public void updateHoursCoords() {
        // The loop writes only start to end, so other entries keep what fillWithDefault leaves.
        ArrayUtils.fillWithDefault(hoursCoords);
        final int hour_point = minutesPerPixel * 60;
        final int startHour = AppSettings.scheduleStartDayHourPref.value;
        final int endHour = AppSettings.scheduleEndDayHourPref.value;
        for (int h = startHour, i = 0; h <= endHour; h++, i++) {
            // For example vertPadding 10, minutesPerPixel 2 and start hour 8 put hour 8 at y 10
            // and hour 9 at y 130.
            final int hourY = vertPadding + i * hour_point;
            hoursCoords[h] = hourY;
        }
    }

    /**
     * hOffset is the caller's y for the line; m may exceed 59, and only m % 60 is shown, so 135
     * shows as 15.
     */
    public final void drawMinuteLine(final Canvas canvas, final float hOffset, final int m) {
        final float anchorStartX;
        final float anchorEndX;
        if (AppStartup.sRtl) {
            anchorStartX = viewWidth - anchorWidth;
            anchorEndX = viewWidth;
        } else {
            anchorStartX = 0;
            anchorEndX = anchorWidth;
        }

        canvas.drawLine(anchorStartX, hOffset, anchorEndX, hOffset, anchorPaint);
        // Text is centred on the anchor and placed 10 density-scaled pixels below the line.
        canvas.drawText(ReminderHelper.formatNumber(m % 60), anchorStartX + anchorWidth * 0.5f,
                hOffset + ResourceHelper.density * 10.0f, anchorPaint);
    }

    public final void drawNowLine(final Canvas canvas) {
        // Current time
        final DateTime dtNow = new DateTime();
        // Same formula as hoursCoords: at 9:30 with start hour 8, minutesPerPixel 2 and
        // vertPadding 10, y = 10 + 1140 - 960 = 190, between the 9 and 10 lines at 130 and 250.
        final int nowMinuteOfDate = vertPadding
                + (dtNow.getMinuteOfDay() * minutesPerPixel)
                - (AppSettings.scheduleStartDayHourPref.value * 60 * minutesPerPixel);
        final Path tempPath;
        // The path is reused, and reset clears the previous segment so repeated draws don't add
        // more lines to it.
        if (nowLinePath != null) {
            tempPath = nowLinePath;
            tempPath.reset();
        } else {
            // Only the first call builds the paint: a dashed stroke whose dash length and gap come
            // from dimensions, with round caps.
            final Paint nowLinePaintTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
            nowLinePaintTmp.setStyle(Paint.Style.STROKE);
            nowLinePaintTmp.setStrokeWidth(getResources().getDimensionPixelSize(
                    R.dimen.schedule_day_rect_stroke_size));
            final int now_color = AppStartup.sLightTheme ? TaskUtils.primaryColor : Color.WHITE;
            nowLinePaintTmp.setColor(now_color);
            final PathEffect effect = new DashPathEffect(new float[]{getResources().getDimension(
                    R.dimen.schedule_day_rect_dot_size), getResources().getDimensionPixelSize(
                    R.dimen.schedule_day_now_line_dot_gap)}, 0);
            nowLinePaintTmp.setPathEffect(effect);
            nowLinePaintTmp.setStrokeCap(Paint.Cap.ROUND);
            nowLinePaint = nowLinePaintTmp;
            nowLinePath = new Path();
            tempPath = nowLinePath;
        }
        // Now line
        final float nowY = nowMinuteOfDate;
        tempPath.moveTo(lineStartX, nowY);
        tempPath.lineTo(lineEndX, nowY);
        canvas.drawPath(tempPath, Objects.requireNonNull(nowLinePaint));
        // Round point
        nowDotPaint.setColor(AppStartup.sLightTheme ? TaskUtils.primaryColor : Color.WHITE);
        // The dot sits at lineStartX, the end of the line beside the hour labels.
        canvas.drawCircle(lineStartX, nowY, todayNodeRadius, nowDotPaint);
    }
}
