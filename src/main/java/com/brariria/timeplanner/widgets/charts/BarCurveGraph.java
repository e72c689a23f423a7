/*
 * Draws a chart of time values over consecutive dates with two bars per column, dotted and dashed
 * grid lines, axis labels, and divider lines wherever the month or year changes between columns.
 * Callers set the entries, start date, column count, time unit and mode through the public setters
 * and fields. onLayout then derives baseY and the vertical scale and calls updateLabels, which
 * fills yPositions, yLabels and the grid counts that onDraw reads. onDraw steps one time unit per
 * column from the start date and sizes each column's bars from the entry whose timeBase equals
 * that date. A touch-down stores its position so onLongClick can map it back to a column and post
 * that entry's values as a message.
 */
package com.brariria.timeplanner.widgets.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.format.DateFormatHelper;
import app.format.BidiFormatter;
import common.app.core.util.text.Ellipsizer;
import app.format.MonthYearFormatter;
import common.app.core.util.text.MonthTitleFormatter;
import app.format.DayMonthYearFormatter;
import app.format.YearFormatter;
import util.ResourceHelper;
import common.app.core.util.text.YearTitleFormatter;
import app.dateformat.DateFormatter;
import display.DisplayLength;
import app.schedule.EventTimes;
import modules.kit.base.utils.ColorUtils;
import app.assetpack.TaskUtils;
import lib.kit.services.EventBus;

import app.presenter.AppStartup;

import com.brariria.timeplanner.R;

import java.util.ArrayList;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

/**
 * Custom view drawing a bar graph with two bars per column.
 */
@SuppressLint("WrongConstant")
public class BarCurveGraph extends View implements View.OnTouchListener, View.OnLongClickListener {

    /**
     * Strip intervals between dots
     */
    public static final float[] dotIntervals = new float[]{5, 5};
    /**
     * Strip intervals between dashes
     */
    public static final float[] dashIntervals = new float[]{16, 10};

    public BarCurveGraph(Context context) {
        this(context, null);
    }

    public BarCurveGraph(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Paint.Align textAlign = AppStartup.sRtl
                ? Paint.Align.RIGHT : Paint.Align.LEFT;

        // secFontSize and the other resource-backed fields are declared below, but Java runs
        // instance initialisers right after super(), so they already hold their values here.
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setTextAlign(textAlign);
        axisPaint.setTextSize(secFontSize);
        axisPaint.setColor(TaskUtils.textColor);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(textAlign);
        titlePaint.setTextSize(primFontSize);
        titlePaint.setColor(TaskUtils.primaryTextColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(TaskUtils.primaryTextColor);
        labelPaint.setTextSize(primFontSize);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(false);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(TaskUtils.accentColor);

        gridPath = new Path();
        barRect = new RectF();
        barTops = new BarTops();

        yPositions = new float[4];
        yLabels = new String[4];

        // Integer division: with barSize 12, labelSpacing is 2 and columnWidth 38. That covers two
        // bars, the gap between them, and one bar-wide gap before the next column.
        labelSpacing = barSize / 6;
        columnWidth = barSize * 3 + labelSpacing;
        // titleHeight is the full text height of one date title line, drawn just under the
        // baseline.
        titleAscent = Math.abs(titlePaint.ascent());
        titleHeight = titleAscent + Math.abs(titlePaint.descent());

        // Long clicks must be enabled for onLongClick to fire; the touch listener only records
        // where the finger went down.
        setLongClickable(true);

        setOnTouchListener(this);
        setOnLongClickListener(this);
    }

    public final int primFontSize = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_prim_font_size);
    public final int secFontSize = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_sec_font_size);
    public final int vertPadding = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_vert_padding);
    public final int horizPadding = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_horiz_padding);
    public final int axisTextMargin = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_axis_text_margin);
    public final float barRounding = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_bar_rounding);
    public final int barSize = ResourceHelper.getDimensionPixelSize(R.dimen.stat_graph_bar_size);
    /**
     * Stroke width of the dashed value lines and the solid baseline; it depends on the theme.
     */
    public final float stripSize = ResourceHelper.getDimensionPixelSize(AppStartup.sLightTheme
            ? R.dimen.strip_size : R.dimen.strip_size_dark_theme);
    /**
     * primaryBarColor fills the first bar of each column (the entry's startTime),
     * secondaryBarColor the second (its endTime); neither is set in this class.
     */
    public int primaryBarColor;
    public int secondaryBarColor;
    public final Paint axisPaint;
    public final Paint labelPaint;
    public final Paint titlePaint;
    public final Paint gridPaint;
    public final Paint barPaint;
    public final Path gridPath;
    public final RectF barRect;
    /**
     * Reused for every column to avoid allocating during draw; -1 in either field means that bar
     * is not drawn.
     */
    public final BarTops barTops;
    /**
     * Only indexes 1 to 3 are written: quarter, half and three-quarter value lines. yLabels[0] is
     * the label of the zero baseline.
     */
    public final float[] yPositions;
    public final String[] yLabels;
    public final int labelSpacing;
    public final int columnWidth;
    public final float titleAscent;
    public final float titleHeight;

    public final DashPathEffect dotEffect = new DashPathEffect(dotIntervals, 0);
    public final DashPathEffect dashEffect = new DashPathEffect(dashIntervals, 0);

    // UI state

    public int chartWidth;
    public int chartHeight;
    public int numColumns;
    /**
     * Y of the zero line; onLayout gives pixelsPerMilli the same value, so a value equal to
     * totalMillis reaches y = valueOffset.
     */
    public int baseY;
    public String headerText;
    public String summaryText;
    /**
     * Value mapped to the top of the plot; chartMode decides whether it is a count, a duration, or
     * seconds shown as minutes or hours.
     */
    public long totalMillis;
    public int pixelsPerMilli;
    /**
     * Added to every computed y; onLayout resets it to 0.
     */
    public int valueOffset;
    public boolean hasMidLines;

    /**
     * Spacing and count of the dotted background lines; a count of 0 draws none.
     */
    public float gridStep;
    public int gridLineCount;

    public LocalDate startDate;

    public int timeUnit = -1;
    /**
     * 2 shows counts, 3 durations, and any other value seconds shown as minutes or hours; -1 until
     * set.
     */
    public int chartMode = -1;

    /**
     * A null field means no unit-change divider lines are drawn.
     */
    public DateTimeFieldType timeField;
    public DateFormatter labelFormatter;
    public DateFormatter titleFormatter;
    public DateFormatter valueFormatter;

    /**
     * Scanned from the end, so for duplicate timeBase values the last entry wins; while null,
     * nothing is drawn.
     */
    public ArrayList<EventTimes> entries;

    public static class BarTops {
        public float startY;
        public float endY;
    }

    /**
     * Render the chart elements
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without data the view stays blank.
        if (entries == null) {
            return;
        }

        // Axis texts start at the leading edge, which is the right edge in RTL.
        final float textX = AppStartup.sRtl
                ? chartWidth - horizPadding : horizPadding;

        gridPaint.setColor(TaskUtils.dividerColor);
        // Draw the dotted grid lines
        if (gridLineCount > 0) {
            // Stroke width 0 gives one-pixel hairlines regardless of scale.
            gridPaint.setStrokeWidth(0);
            gridPaint.setPathEffect(dotEffect);
            gridPath.reset();
            for (int i = 1; i < gridLineCount; i++) {
                // With ten lines, the fifth sits halfway up the plot, near the dashed half-value
                // line drawn next, so it is skipped.
                if (gridLineCount == 10 && i == 5) {
                    continue;
                }
                addGridLine(baseY - gridStep * i);
            }
            canvas.drawPath(gridPath, gridPaint);
        }

        // Dashed lines mark the half value and, with mid lines, the quarter and three-quarter
        // values.
        gridPaint.setPathEffect(dashEffect);
        gridPaint.setStrokeWidth(stripSize);
        gridPath.reset();
        addGridLine(yPositions[2]);
        if (hasMidLines) {
            addGridLine(yPositions[1]);
            addGridLine(yPositions[3]);
        }
        canvas.drawPath(gridPath, gridPaint);

        // gridPaint is left solid and in text colour; the vertical divider lines in the column
        // loop rely on this state.
        gridPaint.setColor(TaskUtils.primaryTextColor);
        gridPaint.setPathEffect(null);
        canvas.drawLine(0, baseY, chartWidth, baseY, gridPaint);

        if (hasMidLines) {
            canvas.drawText(yLabels[1], textX, yPositions[1] - axisTextMargin, axisPaint);
            canvas.drawText(yLabels[3], textX, yPositions[3] - axisTextMargin, axisPaint);
        }

        LocalDate tempStartLd = startDate;
        // Unit (month or year) of the first column, compared against each next column to detect a
        // change.
        int lastMainUnit = timeField != null ? tempStartLd.get(timeField) : 0;
        int tempMainUnit;
        // currentX is the leading edge of the current column; columns run right to left in RTL.
        float currentX = AppStartup.sRtl
                ? chartWidth - getGraphStartPadding()
                : getGraphStartPadding();

        int labelTextAlign;
        int barLeft;
        int curveStartX;
        int columnStepWidth;
        final int titleTextWidth;
        final int barLabelTextMargin;
        int baseBlockWidth; // offset of the divider line from the column start

        // RTL mirrors the layout by flipping the sign of every horizontal offset instead of using
        // separate drawing code.
        if (AppStartup.sRtl) {
            labelTextAlign = -1;
            titleTextWidth = -(barSize * 2 + labelSpacing);
            barLeft = -barSize;
            curveStartX = 0;
            columnStepWidth = -columnWidth;
            barLabelTextMargin = -(barSize + labelSpacing);
            // Puts the divider line in the middle of the bar-wide gap that separates two columns.
            baseBlockWidth = (barSize / 2);
        } else {
            labelTextAlign = +1;
            titleTextWidth = barSize * 2 + labelSpacing;
            barLeft = 0;
            curveStartX = barSize;
            columnStepWidth = columnWidth;
            barLabelTextMargin = barSize + labelSpacing;
            baseBlockWidth = -barSize / 2;
        }

        // Columns are counted from 1, but i is only used as a counter; tempStartLd and currentX
        // carry the position.
        for (int i = 1; i <= numColumns; i++) {
            // Add date context labels underneath chart
            canvas.drawText(
                    titleFormatter.format(tempStartLd), currentX + (titleTextWidth / 2),
                    baseY + titleHeight,
                    labelPaint
            );

            // Reset to -1 so a column without a matching entry draws no bars.
            final BarTops barTops = this.barTops;
            barTops.startY = -1;
            barTops.endY = -1;

            // Entries are matched by exact equality between the column date's local millis and
            // timeBase.
            final long localMillis = LocalMillis.of(tempStartLd);
            for (int eIdx = entries.size() - 1; eIdx >= 0; eIdx--) {
                EventTimes entry = entries.get(eIdx);
                if (localMillis != entry.timeBase) {
                    continue;
                }
                final long start = entry.startTime;
                // Despite its name, this is endTime, and it sizes the second bar.
                final long duration = entry.endTime;
                if (start != 0) {
                    // y = baseY * (1 - value / total) + offset. Example: total 100, value 25,
                    // pixelsPerMilli 400 gives 75 * 400 / 100 = 300, so the bar spans from 300
                    // down to baseY 400. A value of 0 leaves the bar at -1, so no bar is drawn.
                    barTops.startY = (float) ((totalMillis - start) * pixelsPerMilli) / totalMillis + valueOffset;
                }
                if (duration != 0) {
                    barTops.endY = (float) ((totalMillis - duration) * pixelsPerMilli) / totalMillis + valueOffset;
                }
                break;
            }

            final float startY = barTops.startY;
            // Draw bar
            barPaint.setColor(primaryBarColor);
            // LTR: the bar spans [currentX, currentX + barSize]; RTL: [currentX - barSize,
            // currentX].
            if (startY != -1) {
                barRect.set(currentX + barLeft,
                        startY,
                        currentX + curveStartX,
                        baseY);
                canvas.drawRoundRect(barRect, barRounding, barRounding, barPaint);
            }

            final float endY = barTops.endY;
            barPaint.setColor(secondaryBarColor);
            if (endY != -1) {
                // The second bar is shifted by one bar plus labelSpacing toward the column's far
                // side.
                barRect.set(currentX + barLabelTextMargin + barLeft,
                        endY,
                        currentX + barLabelTextMargin + curveStartX,
                        baseY);
                canvas.drawRoundRect(barRect, barRounding, barRounding, barPaint);
            }

            // The next column's date is one timeUnit later.
            final LocalDate nextLd = DateFormatHelper.INSTANCE.plusUnit(timeUnit, 1, tempStartLd);

            tempMainUnit = timeField != null ? nextLd.get(timeField) : 0;

            currentX += columnStepWidth;
            // Check if new main unit
            if (lastMainUnit != tempMainUnit && labelFormatter != null) {
                // rx lies barSize / 2 inside the gap before the next column. The line runs the
                // full chart height.
                float rx = currentX + baseBlockWidth;
                float by = chartHeight;
                // Draw main time intervals lines in the background
                canvas.drawLine(rx, by, rx, 0, gridPaint);
                // Draw the date context labels
                canvas.drawText(
                        labelFormatter.format(nextLd), rx + horizPadding * labelTextAlign, by - vertPadding, axisPaint
                );
                // Label of the previous unit goes on the other side of the line
                final String prevLabel = labelFormatter.format(tempStartLd);
                // The previous unit's label is moved back by its own measured width plus padding,
                // so it ends at the line on the other side. This works with the axisPaint
                // alignment: LEFT in LTR, RIGHT in RTL.
                canvas.drawText(
                        prevLabel,
                        rx + (axisPaint.measureText(prevLabel) + horizPadding)
                                * labelTextAlign
                                * -1,
                        by - vertPadding,
                        axisPaint
                );
            }
            // Carries the current column's date and unit into the next iteration.
            lastMainUnit = tempMainUnit;
            tempStartLd = nextLd;
        }

        // Header text
        canvas.drawText(headerText, textX, titleHeight + Math.abs(axisPaint.ascent()), axisPaint);

        // Baseline Y text
        canvas.drawText(yLabels[0], textX, baseY - axisTextMargin, titlePaint);

        // Second line Y text
        canvas.drawText(yLabels[2], textX, yPositions[2] - axisTextMargin, titlePaint);

        // Summary text sits on the top line; the header drawn above is placed one title height
        // lower.
        canvas.drawText(summaryText, textX, axisTextMargin + titleAscent * 0.8f, titlePaint);
    }

    /**
     * Calculate the view dimensions
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout values are recomputed only when the size changes, so repeated layouts at the same
        // size keep the existing labels.
        super.onLayout(changed, left, top, right, bottom);
        final int w = right - left;
        final int h = bottom - top;
        if (w != chartWidth || h != chartHeight) {
            chartWidth = w;
            chartHeight = h;

            // Light theme raises the baseline by the strip size, dark theme by 1 px.
            int stripsBaselineCorrector;
            if (AppStartup.sLightTheme) {
                stripsBaselineCorrector = ResourceHelper.getDimensionPixelSize(R.dimen.strip_size);
            } else {
                stripsBaselineCorrector = 1;
            }
            // Example: height 500, titleHeight 30, axis text 20, vertPadding 10 gives 500 - 30 -
            // 20 - 20 = 430, plus the corrector. The float is truncated before the corrector is
            // added.
            pixelsPerMilli = baseY = (int) (chartHeight - titleHeight
                    - (Math.abs(axisPaint.descent()) + Math.abs(axisPaint.ascent()))
                    - vertPadding * 2) + stripsBaselineCorrector;

            valueOffset = 0;

            // Labels depend on baseY, so they are rebuilt after it changes.
            updateLabels();
        }
    }

    /**
     * Chooses the unit, header and summary from chartMode and totalMillis, then places the
     * quarter, half and three-quarter value lines at rounded values.
     */
    public final void updateLabels() {
        final double max;
        final int roundStep;
        if (chartMode == 2) {
            headerText = ResourceHelper.getString(R.string.quantity_short);
            summaryText = ColorUtils.formatNumber(totalMillis);
            max = totalMillis;
            roundStep = 1;
        } else {
            // roundStep 1000 keeps the axis values on multiples of 1000.
            if (chartMode == 3) {
                headerText = ResourceHelper.getString(R.string.value);
                max = totalMillis;
                summaryText = BidiFormatter.formatDuration(totalMillis, false, true, 0);
                roundStep = 1000;
            } else {
                // totalMillis is compared as seconds here: 7200 is below 14400 and gives max 120
                // minutes; 36000 gives max 10 hours.
                if (totalMillis < 60 * 60 * 4 /* less 4 hours */) {
                    headerText = ResourceHelper.getString(R.string.minutes);
                    max = totalMillis / 60d;
                } else {
                    max = totalMillis / 3600d;
                    headerText = ResourceHelper.getString(R.string.hours);
                }
                summaryText = BidiFormatter.formatDecimal((float) max);
                roundStep = 1;
            }
        }

        // Mid lines need max of at least 4 and a portrait or tablet screen.
        hasMidLines = max >= 4
                && ((ResourceHelper.resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                || ColorUtils.isTablet(ResourceHelper.resources));

        // Example: max 120 gives 10 lines, max 12 gives 5, and max 8 gives none.
        gridLineCount = hasMidLines ? (max >= 20 ? 10 : (max >= 10 ? 5 : 0)) : 0;
        // Example: baseY 430 with 10 lines gives a step of 43.
        gridStep = gridLineCount > 0 ? (float) baseY / gridLineCount + valueOffset : 0;

        yLabels[0] = ColorUtils.formatInt(0);

        // Example: max 120 minutes, half 60, pixelsPerMilli 430 gives 430 - 430 * 60 / 120 = 215.
        final long halfValue = ColorUtils.roundToStep(0.5 * max, roundStep);
        yPositions[2] = (float) (pixelsPerMilli - pixelsPerMilli * halfValue / max + valueOffset);
        yLabels[2] = formatValue(halfValue);

        if (hasMidLines) {
            long curValue = ColorUtils.roundToStep(max * 0.25, roundStep);
            yPositions[1] = (float) (pixelsPerMilli - pixelsPerMilli * curValue / max + valueOffset);
            yLabels[1] = formatValue(curValue);

            // The three-quarter mark is the midpoint between the rounded half value and max, not
            // 0.75 * max rounded.
            curValue = ColorUtils.roundToStep((max - halfValue) * 0.5 + halfValue, roundStep);
            yPositions[3] = (float) (pixelsPerMilli - pixelsPerMilli * curValue / max + valueOffset);
            yLabels[3] = formatValue(curValue);
        }
    }

    public final String formatValue(long value) {
        return chartMode == 3
                ? BidiFormatter.formatDuration(value, false, true, 0)
                : ColorUtils.formatNumber(value);
    }

    /**
     * Add a horizontal line across the chart at the given y to the grid path
     */
    public final void addGridLine(float y) {
        // Each call adds a separate subpath spanning the full width, so one drawPath draws all the
        // lines at once.
        gridPath.moveTo(0, y);
        gridPath.lineTo(chartWidth, y);
    }

    public final void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /**
     * Set the first date shown by the chart
     */
    public final void setStartLd(LocalDate date) {
        // onDraw and onLongClick read this date; setting it does not trigger a redraw.
        startDate = date;
    }

    /**
     * Picks the calendar field whose change draws a divider, and the formatters for divider
     * labels, column titles and the long-click message. Case 1 and the default are identical.
     */
    public final void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
        switch (timeUnit) {
            case 1: {
                timeField = DateTimeFieldType.monthOfYear();
                labelFormatter = new MonthYearFormatter();
                titleFormatter = new MonthTitleFormatter();
                valueFormatter = new DayMonthYearFormatter();

                break;
            }
            // Yearly columns have no larger unit: with a null field and labelFormatter no dividers
            // are drawn, and titles and messages share one YearFormatter.
            case 3: {
                timeField = null;
                labelFormatter = null;
                titleFormatter =
                        valueFormatter = new YearFormatter();
                break;
            }
            case 2: {
                timeField = DateTimeFieldType.year();
                labelFormatter = new YearFormatter();
                titleFormatter = new YearTitleFormatter();
                valueFormatter = new MonthYearFormatter();
                break;
            }
            default: {
                timeField = DateTimeFieldType.monthOfYear();
                labelFormatter = new MonthYearFormatter();
                titleFormatter = new MonthTitleFormatter();
                valueFormatter = new DayMonthYearFormatter();

                break;
            }
        }
    }

    /**
     * Centres the columns when they fit, otherwise starts 2 bars in. Example: width 400 and 5
     * columns of 38 leave 210, so the padding is max(24, 105) = 105.
     */
    private int getGraphStartPadding() {
        return (int) Math.max(
                barSize * 2,
                (chartWidth - (numColumns) * columnWidth) * 0.5f
        );
    }

    /**
     * Position of the last ACTION_DOWN, read by onLongClick.
     */
    public float x;

    public float y;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                break;
        }
        // Returning false keeps the event flowing to the view's own handling, which drives
        // long-click detection.
        return false;
    }

    /**
     * Maps the stored touch x to a column index, then posts a message with that column's two
     * values and its date. Example LTR: padding 105, barSize 12, columnWidth 38, x 150 gives
     * offset 150 - 105 + 6 = 51, and 51 / 38 = column 1.
     */
    @Override
    public boolean onLongClick(View v) {
        // Calculate clicked column
        final int offsetX = (int) (x - getGraphStartPadding() + barSize / 2 * (AppStartup.sRtl ? -1 : +1));
        final int dataIdx;
        if (AppStartup.sRtl) {
            // In RTL, the index is counted from the last column.
            dataIdx = numColumns - 1 - offsetX / columnWidth;
        } else {
            dataIdx = offsetX / columnWidth;
        }
        // Integer division truncates toward zero, so a small negative offset would map to column 0
        // without the offsetX < 0 check. A long click outside the columns is still consumed, but
        // shows nothing.
        if (offsetX < 0 || dataIdx < 0 || dataIdx >= numColumns) {
            return true;
        }

        LocalDate entryDate = DateFormatHelper.INSTANCE.plusUnit(timeUnit, dataIdx, startDate);
        final long millis = LocalMillis.of(entryDate);

        EventTimes targetEntry = null;
        // Uses the same last-match lookup as onDraw, so the message matches the drawn bars.
        for (int i = entries.size() - 1; i >= 0; i--) {
            EventTimes entry = entries.get(i);
            if (entry.timeBase != millis) {
                continue;
            }
            targetEntry = entry;
            break;
        }
        // A column without an entry reports zeros.
        long start = targetEntry == null ? 0 : targetEntry.startTime;
        long duration = targetEntry == null ? 0 : targetEntry.endTime;
        EventBus.getInstance().post(
                Ellipsizer.join(
                        formatValue(chartMode, start),
                        formatValue(chartMode, duration),
                        valueFormatter.format(entryDate)
                ),
                DisplayLength.LONG
        );
        // Returning true marks the long click as consumed.
        return true;
    }

    /**
     * A value of the long-click message: mode 2 is a count, mode 3 a duration in milliseconds, and
     * the other modes a duration in seconds.
     */
    public static String formatValue(int mode, long value) {
        // Used for the long-click message. Unlike the instance formatter, other modes get the
        // detailed duration format.
        if (mode == 2) return ColorUtils.formatNumber(value);
        if (mode == 3) return BidiFormatter.formatDuration(value, false, true, 0);
        return BidiFormatter.formatDurationDetailed(value, false, true, false);
    }
}
