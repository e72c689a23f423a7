/*
 * Draws one day's activity-schedule entries as vertical coloured blocks on the timeline, each with
 * start and end times, an icon and a caption line. updateBlocks mirrors the adapter's entries into
 * TaskBlocks and reuses existing objects. layoutBlocks then gives each block a column, and every
 * column shifts the block's inner edge by timeColumnWidth. setHeight1mDp fixes pixels per minute
 * and the font and block sizes derived from it, and onLayout fixes the horizontal edges, so both
 * must run before blocks are placed. takeBlockAt lifts a block out under a touch point, drawBlock
 * renders one block into a caller's rectangle, and addBlock puts one back and lays all columns out
 * again.
 */
package com.brariria.timeplanner.view.components.schedule;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.base.utils.FormatUtils;
import com.brariria.timeplanner.base.utils.ResUtils;
import app.schedule.ActSchEntry;
import app.settings.AppSettings;
import com.brariria.timeplanner.view.adapters.SchedDayActSchAdapter;
import com.galberen.a.a_2;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Representing a day with events in timeline view
 */
public class SchedDayActSchTimeLineView extends TimeLineView {
    /**
     * Source of entries; updateBlocks and onDraw do nothing while it is null.
     */
    private SchedDayActSchAdapter adapter;
    /**
     * Day that entry start and end minutes are measured against in bindEvent; updateBlocks waits
     * until it is set.
     */
    private LocalDate currDate;
    /**
     * Kept in adapter entry order; layoutBlocks compares each block only with blocks at lower
     * indexes, so this order decides the columns.
     */
    public ArrayList<TaskBlock> blocks = new ArrayList<TaskBlock>(0);

    // Define chars styles
    private final Paint timePaint;
    private final TextPaint taskPaint, projectPaint;

    // Define offsets
    public final int strokeHalf = ResUtils.getDimenPx(R.dimen.schedule_day_rect_stroke_size) / 2;
    public final int rectInset = strokeHalf - dotRadius;
    /**
     * Distance from the view edge to caption text: padding plus icon size plus the icon offset
     * times 2.5 in 24-hour mode or 4 otherwise. With padding 8, offset 4 and icon 24 this is 42 or
     * 48.
     */
    final float contentOffset;
    /**
     * Set in onLayout from the width and layout direction, so they are zero before the first
     * layout.
     */
    private float rectLeft, rectRight, iconX, textX, textCenterY;

    /**
     * Set in setHeight1mDp; fullBlockHeight is 4.7 times the task font size, and any block shorter
     * than it counts as compact.
     */
    float taskFontSize;
    int fullBlockHeight;
    /**
     * Measured from "00000" in timePaint; timeColumnWidth is also the sideways shift per overlap
     * column.
     */
    private final float timeTextHeight, timeColumnWidth;
    /**
     * Channel value that compact block fills are averaged toward in drawBlock: 255 on a light
     * theme, 225 otherwise.
     */
    private final int blendTarget;

    /**
     * Border pattern for compact blocks in drawBlock: dot length, then gap.
     */
    private final DashPathEffect dashEffect = new DashPathEffect(new float[]{
            ResUtils.getDimen(R.dimen.schedule_day_rect_dot_size),
            ResUtils.getDimenPx(R.dimen.schedule_day_rect_dot_gap)
    }, 0);

    public SchedDayActSchTimeLineView(final Context context) {
        this(context, null);
    }

    /**
     * The paints are built before setHeight1mDp because it sizes taskPaint and projectPaint and
     * measures with taskPaint; padding is set before contentOffset, which is derived from it.
     */
    public SchedDayActSchTimeLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Define align according to the layout direction
        final Paint.Align align = app.presenter.AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;

        // Define time style
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(ResUtils.getColor(R.color.primary_text));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(align);
        timePaint.setTypeface(com.galberen.a.b.a(context, "RobotoCondensed-Light"));
        timePaint.setTextSize(ResUtils.getDimenPx(R.dimen.schedule_day_content_time_font_size));

        // Define content style
        final int colorSecondary = ResUtils.getColor(R.color.secondary_text);

        taskPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        taskPaint.setColor(colorSecondary);
        taskPaint.setStyle(Paint.Style.FILL);
        taskPaint.setTextAlign(align);

        projectPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        projectPaint.setColor(colorSecondary);
        projectPaint.setStyle(Paint.Style.FILL);
        projectPaint.setTextAlign(align);
        projectPaint.setTypeface(com.galberen.a.b.a(App.CTX, "RobotoCondensed-Bold"));

        // Define corpus style
        strokePaint.setStrokeWidth(strokeHalf * 2);

        // Set geometric params
        padding = ResUtils.getDimenPx(R.dimen.schedule_day_rect_padding);
        innerPadding = padding - paddingDelta;

        // Set default height
        setHeight1mDp(AppSettings.scheduleDayScalePref.getValue());

        final int imgOffset = ResUtils.getDimenPx(R.dimen.schedule_day_rect_img_horiz_offset);
        contentOffset = padding + imgOffset * (FormatUtils.is24Hour ? 2.5f : 4) + ResUtils.iconSize;
        // Five zeros serve as a sample time label whose bounds size the time text and the column
        // step.
        timePaint.getTextBounds("00000", 0, 5, textBounds);
        timeTextHeight = textBounds.height();
        timeColumnWidth = textBounds.width() + textGap;
        blendTarget = app.presenter.AppStartup.sLightTheme ? 255 : 225;
        // Cleared so the first onLayout does not call updateBlocks; updateBlocks sets it again
        // each time it cannot finish yet.
        needsUpdate = false;
    }

    /*----------------------------------- Methods ---------------------------------------------*/

    private boolean fitsLane(final float x, final int lane) {
        // Checks only the block's inner edge: x must lie right of rectLeft plus the column offset,
        // or left of rectRight minus it in RTL. With lane 2, column width 40 and rectLeft 16, any
        // x above 96 passes.
        return (app.presenter.AppStartup.sRtl)
                ? x < rectRight  - timeColumnWidth * lane
                : x > rectLeft + timeColumnWidth * lane;
    }

    /**
     * The test is symmetric, so argument order does not matter. Earlier 100..160 and later
     * 140..200 give gap 100, which is under 60+60, so they overlap. Later 160..220 gives gap 120,
     * which is not under 120, so touching blocks do not overlap.
     */
    private static boolean overlaps(final TaskBlock earlierBlock, final TaskBlock laterBlock) {
        final float gap = laterBlock.bottom - earlierBlock.top;
        return gap > 0 && gap < earlierBlock.getLength() + laterBlock.getLength();
    }

    /**
     * The second pass walks blocks in index order and sets each column to one past the highest
     * column among overlapping lower-index blocks. With A 0..60, B 30..90 and C 70..120, B
     * overlaps A and gets 1. C overlaps only B and gets 2.
     */
    private void layoutBlocks() {
        TaskBlock block, prevBlock;

        // Put initial lanes
        for (int i = blocks.size() - 1; i >= 0; i--) {
            block = blocks.get(i);
            block.column = 0;
            for (int j = i - 1; j >= 0; j--) {
                if (overlaps(block, blocks.get(j)))
                    ++block.column;
            }
        }

        // Solve collisions
        final int size = blocks.size();
        for (int i = 0; i < size; i++) {
            block = blocks.get(i);
            int maxLane = -1;
            for (int j = i - 1; j >= 0; j--) {
                prevBlock = blocks.get(j);
                if (overlaps(block, prevBlock))
                    maxLane = max(maxLane, prevBlock.column);
            }
            block.column = maxLane + 1;
        }
    }

    /**
     * Searches from the end so the topmost drawn block wins. It first needs an exact vertical hit,
     * then tries blocks shorter than half a full block with the hit band widened by textGap on
     * both sides. The block found is removed and the view redrawn, without relaying the other
     * columns. Returns null when nothing matches.
     */
    public final TaskBlock takeBlockAt(final float x, final float y) {
        TaskBlock block;

        // Take simple blocks
        for (int i = blocks.size() - 1; i >= 0; i--) {
            block = blocks.get(i);
            if (y > block.top && y < block.bottom && fitsLane(x, block.column)) {
                blocks.remove(i);
                invalidate();
                return block;
            }
        }

        // Take compact blocks
        for (int i = blocks.size() - 1; i >= 0; i--) {
            block = blocks.get(i);
            if (block.getLength() < fullBlockHeight * 0.5f
                    && y + textGap > block.top && y - textGap < block.bottom
                    && fitsLane(x, block.column)) {
                blocks.remove(i);
                invalidate();
                return block;
            }
        }

        return null;
    }


    /**
     * Flags the update as pending first, so if the adapter, date or width is missing, the next
     * onLayout retries it.
     */
    @Override
    public final void updateBlocks() {
        needsUpdate = true;

        if (adapter != null && currDate != null && width > 0) {
            if (adapter.entries.size() == 0)
                blocks.clear();
            else {
                final ArrayList<ActSchEntry> events = adapter.entries;

                // Update blocks
                ActSchEntry event;
                // This is the last valid index, not the count, so i <= oldSize means a block
                // already exists at i; with an empty list it is -1 and every entry gets a new
                // block.
                final int oldSize = blocks.size() - 1;
                final int newSize = events.size();
                blocks.ensureCapacity(newSize);
                for (int i = 0; i < newSize; i++) {
                    event = events.get(i);
                    if (i <= oldSize)
                        blocks.get(i).bindEvent(event);
                    else
                        blocks.add(new TaskBlock(event));
                }

                // Clear the rest of blocks
                while (newSize < blocks.size())
                    blocks.remove(blocks.size() - 1);
            }

            layoutBlocks();
            invalidate();
            needsUpdate = false;
        }
    }

    /**
     * Inner class because bindEvent and the size checks read the view's currDate, pxPerMinute and
     * fullBlockHeight. top and bottom are pixel y values, so they are stale after a scale change
     * until bindEvent runs again.
     */
    public final class TaskBlock {
        public ActSchEntry event;
        public int color;
        public String tagText;
        public boolean strikeThru;
        public int top;
        public int bottom;
        public int column;

        public TaskBlock(final ActSchEntry event) {
            bindEvent(event);
        }

        public final void bindEvent(final ActSchEntry event) {
            this.event = event;

            // Shifts minutes so the configured start hour lands at topOffset. With start hour 6
            // and 2 px per minute this is topOffset - 720, so an entry starting at minute 450 gets
            // top topOffset + 180.
            final int topOffsetPx = topOffset - AppSettings.scheduleStartDayHourPref.value * 60 * pxPerMinute;
            this.top = topOffsetPx + event.getStartMinute(currDate) * pxPerMinute;
            this.bottom = topOffsetPx + event.getEndMinute(currDate) * pxPerMinute;

            // onDraw fills with this derived colour, while drawBlock strokes borders and dots with
            // the raw activity colour.
            this.color = a_2.a(a_2.b(event.activity.color), 0.95F);
            loadTags();
        }

        /**
         * No start dot when the block begins above the visible start or the activity has no end
         * points.
         */
        public final boolean hasStartMarker() {
            return top >= topOffset && event.activity.hasEndPoints();
        }

        public final int getLength() {
            return bottom - top;
        }

        /**
         * Half the shortfall from full height, never below zero; a full height of 94 and a length
         * of 40 give 27.
         */
        public final int getCenteredTop() {
            return max(0, (fullBlockHeight - getLength()) / 2);
        }

        public final float getSpareSpace() {
            return max(0f, (fullBlockHeight - getLength()) * 0.5f);
        }


        public final float getCenterY() {
            return (top + bottom) * 0.5f;
        }

        /* Block height is less than the full one */
        public final boolean isCompact() {
            return getLength() < fullBlockHeight;
        }

        /**
         * Both time labels need 3.5 time-text heights; with a text height of 12 the block must be
         * at least 42 px.
         */
        public final boolean hasRoomForTime() {
            return getLength() >= timeTextHeight * 3.5f;
        }

        public final Drawable getIcon() {
            return event.activity.getIcon();
        }

        /**
         * A null tagText makes onDraw fall back to the caption or the activity name.
         */
        public final void loadTags() {
            final long[] tags = event.getTagIds();
            if (tags == null || tags.length == 0) {
                tagText = null;
                strikeThru = false;
            } else {
                tagText = event.getTagText(tags);
                strikeThru = event.isDone(tags);
            }
        }
    }

    /**
     * Uses rectLeft and rectRight for the horizontal span and ignores block.column; only the
     * vertical extent comes from rect. pressedPoint 0 recolours the start dot, 1 the end dot, and
     * any other value neither.
     */
    public final void drawBlock(final Canvas canvas, final TaskBlock block, final RectF rect,
                                final boolean bEndPoints, final int pressedPoint) {
        final boolean bCompact = block.isCompact();
        final float spareSpace = block.getSpareSpace(); // Between compact and full height
        final int color = block.event.activity.color;

        // Draw fill
        fillPaint.setColor(bCompact ? a_2.a(a_2.b(block.color), 0.9f) : block.color);
        canvas.drawRect(rectLeft, rect.top, rectRight, rect.bottom, fillPaint);

        // The inner band is inset by spareSpace top and bottom, and each channel is averaged with
        // blendTarget; red 100 on a light theme becomes (100+255)/2 = 177.
        if (bCompact) { // Blend compact block
            fillPaint.setColor(Color.rgb ((Color.red(color) + blendTarget) / 2,
                    (Color.green(color) + blendTarget) / 2,
                    (Color.blue(color) + blendTarget) / 2));
            canvas.drawRect(rectLeft, rect.top + spareSpace, rectRight,
                    rect.bottom - spareSpace, fillPaint);
        }

        // Draw border
        if (bCompact) {
            strokePaint.setColor(color);
            strokePaint.setPathEffect(dashEffect);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            strokePaint.setColor(color);
            strokePaint.setPathEffect(null);
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        // The stroke is centred on the path, so insetting by half its width keeps the whole border
        // inside the rectangle.
        canvas.drawRect(rectLeft + strokeHalf, rect.top + strokeHalf,
                rectRight - strokeHalf, rect.bottom - strokeHalf, strokePaint);

        // Draw endpoints
        if (bEndPoints) {
            final float centerX = rect.centerX() + padding / 2f;

            if (block.hasStartMarker()) {
                fillPaint.setColor(pressedPoint == 0 ? a_2.b(color, 0.7f) : color);
                canvas.drawCircle(centerX, rect.top + strokeHalf, dotRadius, fillPaint);
            }
            // The end dot is drawn only when the block ends within the visible range.
            if (block.bottom <= visibleRangePx + topOffset && block.event.activity.hasEndPoints()) {
                fillPaint.setColor(pressedPoint == 1 ? a_2.b(color, 0.7f) : color);
                canvas.drawCircle(centerX, rect.bottom - strokeHalf, dotRadius, fillPaint);
            }
        }

        // Draw time
        canvas.drawText(block.event.getStartTime(false), textX, rect.top +
                timeTextHeight + textGap, timePaint);
        canvas.drawText(block.event.getEndTime(false), textX, rect.bottom - textGap, timePaint);

        // Draw icon
        float scale = 1f;
        // Compact blocks at heightDp 2 or less shrink their icon to 0.78 + 0.06 * heightDp, so 1.5
        // gives 0.87.
        final boolean bPseudoIcon = bCompact && heightDp <= 2;
        if (bPseudoIcon)
            scale = 0.78f + 0.06f * heightDp;
        final Drawable icon = block.getIcon();
        canvas.save();
        canvas.translate(iconX, rect.centerY() - icon.getIntrinsicHeight() * scale / 2);
        if (bPseudoIcon)
            canvas.scale(scale, scale);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * All columns are recomputed, so a block put back after takeBlockAt may land in a different
     * column.
     */
    public final void addBlock(final TaskBlock newBlock) {
        blocks.add(newBlock);
        layoutBlocks();
        invalidate();
    }

    /**
     * Empties the list without invalidating, so the old blocks stay on screen until the next
     * redraw.
     */
    @Override
    public final void clearBlocks() {
        blocks.clear();
    }

    @Override
    protected int getNowHourOfDay() {
        return adapter.isToday() ? new DateTime().getHourOfDay() : -1;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (adapter == null)
            return;

        TaskBlock block;
        for (int i = 0, size = blocks.size(); i < size; i++) {
            block = blocks.get(i);
            ActSchEntry event = block.event;
            float xShift;

            // Draw fill
            fillPaint.setColor(block.color);
            // The column shift moves only the block's inner edge, left edge rightward in LTR and
            // right edge leftward in RTL; times, icon and text move by the same xShift.
            xShift = timeColumnWidth * block.column;
            if (app.presenter.AppStartup.sRtl) {
                xShift = -xShift;
                canvas.drawRect(rectLeft, block.top, rectRight + xShift, block.bottom, fillPaint);
            }
            else
                canvas.drawRect(rectLeft + xShift, block.top, rectRight, block.bottom, fillPaint);

            if (block.hasRoomForTime()) {
                // Draw time
                canvas.drawText(event.getStartTime(false), textX + xShift, block.top +
                        timeTextHeight + textGap, timePaint);
                canvas.drawText(event.getEndTime(false), textX + xShift, block.bottom - textGap, timePaint);
            }

            // Icons appear only above a tenth of full height. With times shown, the scale is
            // length minus two text heights over full height; otherwise it is length over 1.3 icon
            // heights, capped at 1. With a 24 px icon and no room for times, length 20 gives
            // 20/31.2 = 0.64.
            if (block.getLength() > fullBlockHeight * 0.1f) { // Draw icon
                final float scale;
                final Drawable icon;

                canvas.save();
                if (block.hasRoomForTime())
                    scale = min((block.getLength() - timeTextHeight * 2f)
                            / fullBlockHeight, 1f);
                else
                    scale = min(block.getLength() / (block.getIcon().getIntrinsicHeight() * 1.3f), 1f);

                icon = block.getIcon();
                final boolean bPseudoIcon = scale < 1f;
                canvas.translate(iconX + xShift, block.getCenterY() - icon.getIntrinsicHeight()
                        * scale / 2);
                if (bPseudoIcon)
                    canvas.scale(scale, scale);
                icon.draw(canvas);
                canvas.restore();
            }

            // Draw content
            if (block.getLength() >= abs(textCenterY * 2.05f)) {
                // Width left after the offset, column shift and a trailing gap; longer text is cut
                // with a trailing ellipsis.
                final float contentWidth = width - contentOffset - timeColumnWidth * block.column - textGap;
                final float contentX = xShift + (app.presenter.AppStartup.sRtl ? width - contentOffset : contentOffset);

                // Tag text comes first with strike-through when done, then the caption, then the
                // activity name in projectPaint. Strike-through is reset for captions because
                // taskPaint is shared across blocks.
                if (block.tagText != null) {
                    taskPaint.setStrikeThruText(block.strikeThru);
                    canvas.drawText(TextUtils.ellipsize(block.tagText, taskPaint,
                            contentWidth, TextUtils.TruncateAt.END).toString(),
                            contentX, block.getCenterY() - textCenterY, taskPaint);
                } else {
                    if (event.hasCaption()) {
                        taskPaint.setStrikeThruText(false);
                        canvas.drawText(TextUtils.ellipsize(event.getCaption(), taskPaint, contentWidth,
                                        TextUtils.TruncateAt.END).toString(), contentX,
                                block.getCenterY() - textCenterY, taskPaint);
                    } else {
                        canvas.drawText(TextUtils.ellipsize(event.activity.name, projectPaint, contentWidth,
                                        TextUtils.TruncateAt.END).toString(), contentX,
                                block.getCenterY() - textCenterY, projectPaint);
                    }
                }
            }
        }

        if (adapter.isToday())
            drawMarkers(canvas);
    }

    /**
     * In LTR, rectangles span from padding to the right edge; in RTL they span from 0 to width
     * minus padding. A pending updateBlocks runs here because it needs the width.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final float imgInset = padding + ResUtils.getDimenPx(R.dimen.schedule_day_rect_img_horiz_offset);

        if (app.presenter.AppStartup.sRtl) {
            rectLeft = 0;
            rectRight = width - padding;
            iconX = width - imgInset - ResUtils.iconSize;
            textX = width - padding - textGap;
        } else {
            rectLeft = padding;
            rectRight = width;
            iconX = imgInset;
            textX = padding + textGap;
        }

        if (needsUpdate)
            updateBlocks();
    }

    public final void setAdapter(final SchedDayActSchAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setCurrLd(final LocalDate currLd) {
        this.currDate = currLd;
    }

    /**
     * pxPerMinute is at least 1. Hours 6 to 22 at 2 px give a visible range of 2640 - 720 = 1920.
     * A 14 px base font becomes 16, so a full block is (int)(16 * 4.7) = 75. Existing blocks are
     * not rebound here.
     */
    @Override
    protected void setHeight1mDp(final float newHeight) {
        heightDp = newHeight;
        pxPerMinute = max((int) com.galberen.a.b.a(heightDp), 1);
        visibleRangePx = 60 * AppSettings.scheduleEndDayHourPref.value * pxPerMinute - 60 * AppSettings.scheduleStartDayHourPref.value * pxPerMinute;

        final int px = ResUtils.getDimenPx(R.dimen.schedule_day_task_font_size);
        taskFontSize = px + pxPerMinute;
        taskPaint.setTextSize(taskFontSize);
        projectPaint.setTextSize(taskFontSize * 0.95f);

        fullBlockHeight = (int)(taskFontSize * 4.7f);

        // Calculate text offset
        taskPaint.getTextBounds("00000", 0, 5, textBounds);
        textCenterY = textBounds.exactCenterY();
    }
}
