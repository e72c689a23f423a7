/*
 * Draws one day's reminders as markers on the timeline: a short horizontal line ending in a
 * coloured circle with the reminder's icon, at the y of its minute of day. updateBlocks mirrors
 * adapter entries into RemBlocks, and layoutBlocks assigns lanes so reminders whose circles would
 * overlap sit side by side, each lane columnStep wide. setHeight1mDp sets the scale, icon size and
 * hit radius, and onLayout derives columnStep from the width, so lane hit tests depend on both.
 * takeBlockAt lifts a reminder out under a touch point, and drawBlock renders one into a caller's
 * rectangle with a time label and background.
 */
package com.brariria.timeplanner.view.components.schedule;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.base.utils.FormatUtils;
import com.brariria.timeplanner.base.utils.ResUtils;
import app.schedule.ReminderEntry;
import app.settings.AppSettings;
import com.brariria.timeplanner.view.adapters.SchedDayRemAdapter;
import com.galberen.a.a_2;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Impl class representing a day with reminders in timeline view
 */
public class SchedDayRemTimeLineView extends TimeLineView {
    private SchedDayRemAdapter adapter;
    public ArrayList<RemBlock> blocks = new ArrayList<RemBlock>(0);

    private final Paint timePaint;

    /**
     * Used only by drawBlock, where it is 0.9 times the icon size; a 24 px icon gives 21. onDraw
     * draws circles with hitRadius instead.
     */
    public final int circleRadius;
    private int iconHalfSize;
    /**
     * Radius of the circles in onDraw, half the vertical distance at which reminders collide, and
     * half the touch band in takeBlockAt.
     */
    private int hitRadius;
    /**
     * columnStep is one circle diameter plus columnSpacing, the line length before each circle.
     */
    float columnStep, columnSpacing;
    /**
     * Label size from measureLabel, including textGap, used to place the time in drawBlock.
     */
    float labelWidth;
    private float textHeight;

    public SchedDayRemTimeLineView(final Context context) {
        this(context, null);
    }

    public SchedDayRemTimeLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Define align style according to the layout direction
        final Paint.Align align = app.presenter.AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;

        // Define time style
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(ResUtils.getColor(R.color.primary_text));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(align);
        timePaint.setTypeface(com.galberen.a.b.a(context, "RobotoCondensed-Light"));
        timePaint.setTextSize(ResUtils.getDimenPx(R.dimen.schedule_day_content_time_font_size));

        // Set geometric params
        padding = ResUtils.getDimenPx(R.dimen.schedule_day_rect_padding) - paddingDelta;
        innerPadding = padding;

        /* Set default height */
        setHeight1mDp(AppSettings.scheduleDayScalePref.getValue());

        // Sample label for the initial size; takeBlockAt measures again with the taken reminder's
        // time.
        measureLabel("00000");

        // Define circle size
        circleRadius = (int)(ResUtils.iconSize * 1.8f / 2);
        // Cleared so the first onLayout does not call updateBlocks; updateBlocks sets it again
        // each time it cannot finish yet.
        needsUpdate = false;
    }

    /*----------------------------------- Methods ---------------------------------------------*/

    private boolean isInLane(final float x, final int lane) {
        if (app.presenter.AppStartup.sRtl) {
            final float start = width - padding - lane * columnStep;
            return x <= start && x > start - columnStep;
        }

        final float start = padding + lane * columnStep;
        return x >= start && x < start + columnStep;
    }

    /**
     * Reminders collide when their y positions are less than two hit radii apart; with radius 20,
     * 39 px apart collide and 40 do not.
     */
    private boolean collidesWith(final RemBlock bl1, final RemBlock bl2) {
        return bl2.yPos - bl1.yPos < hitRadius * 2 && bl1.yPos - bl2.yPos < hitRadius * 2;
    }

    /**
     * For each block in order, laneBuffer gathers the lanes of colliding earlier blocks. A third
     * block that collides with such a neighbour but not with this block, and whose lane is free in
     * the buffer, offers its lane. The smallest offer is taken if it is below the highest
     * colliding lane; otherwise the block goes one past that lane. A block with no earlier
     * collision keeps lane 0 from the first pass.
     */
    private void layoutBlocks() {
        RemBlock bl1, bl2;

        // Put initial lanes
        for (int i = blocks.size() - 1; i >= 0; i--) {
            bl1 = blocks.get(i);
            bl1.lane = 0;
            for (int j = i - 1; j >= 0; j--) {
                bl2 = blocks.get(j);
                if (collidesWith(bl1, bl2))
                    ++bl1.lane;
            }
        }

        // laneBuffer stays locked for the whole pass because it is cleared and refilled for every
        // block.
        synchronized (laneBuffer) {
            // Solve collisions
            final int size = blocks.size();
            for (int i = 0; i < size; i++) {
                bl1 = blocks.get(i);
                laneBuffer.clear();
                for (int j = i - 1; j >= 0; j--) {
                    bl2 = blocks.get(j);
                    if (collidesWith(bl1, bl2))
                        laneBuffer.add(bl2.lane);
                }
                int minMovForRight = Integer.MAX_VALUE;
                int maxMovForLeft = Integer.MIN_VALUE;
                for (int j = i - 1; j >= 0; j--) {
                    bl2 = blocks.get(j);
                    if (collidesWith(bl1, bl2)) {
                        for (int k = blocks.size() - 1; k >= 0; k--) {
                            final RemBlock bl3 = blocks.get(k);
                            if (bl3 != bl1 && bl3 != bl2
                                    && collidesWith(bl2, bl3) && !collidesWith(bl1, bl3)
                                    && laneBuffer.indexOf(bl3.lane) == -1) {
                                minMovForRight = min(minMovForRight, bl3.lane);
                            }
                        }
                        maxMovForLeft = max(maxMovForLeft, bl2.lane);
                    }
                }
                if (minMovForRight < Integer.MAX_VALUE && minMovForRight < maxMovForLeft) {
                    bl1.lane = minMovForRight;
                } else if (maxMovForLeft > Integer.MIN_VALUE) {
                    bl1.lane = maxMovForLeft + 1;
                }
            }
        }
    }

    /**
     * yPos is computed in bind from pxPerMinute and the start hour, so it is stale after a scale
     * change until bind runs again.
     */
    public final class RemBlock {
        public ReminderEntry remItem;
        public int hour;
        public int minute;
        public int yPos;
        public int color;
        public int lane;

        public RemBlock(final ReminderEntry remItem) {
            bind(remItem);
        }

        public final String formatTime() {
            return FormatUtils.formatTime(hour, minute, false);
        }

        public final void bind(final ReminderEntry remItem) {
            this.remItem = remItem;
            // Minute 570 gives 9:30. With start hour 8 and 2 px per minute, yPos is topOffset +
            // 1140 - 960 = topOffset + 180.
            int totalMin = remItem.getMinuteOfDay();
            hour = totalMin / 60;
            minute = totalMin % 60;
            yPos = topOffset + totalMin * pxPerMinute - 60 * AppSettings.scheduleStartDayHourPref.value * pxPerMinute;
            this.color = a_2.b(remItem.getColor());
        }
    }

    /**
     * Searches last to first. A hit lies within hitRadius above or below yPos and inside the lane
     * band. The label is measured again for the taken time so drawBlock can size it with
     * labelWidth.
     */
    public final RemBlock takeBlockAt(final float x, final float y) {
        RemBlock block;

        for (int i = blocks.size() - 1; i >= 0; i--) {
            block = blocks.get(i);
            if (y >= block.yPos - hitRadius && y < block.yPos + hitRadius && isInLane(x, block.lane)) {
                blocks.remove(i);
                measureLabel(block.formatTime());
                invalidate();
                return block;
            }
        }

        return null;
    }

    @Override
    public final void updateBlocks() {
        // Flags the update as pending first so onLayout retries it; unlike the activity view, no
        // date is needed.
        needsUpdate = true;

        if (adapter != null && width > 0) {
            if (adapter.entries.size() == 0)
                blocks.clear();
            else {
                final ArrayList<ReminderEntry> rItems = adapter.entries;

                // Update blocks
                ReminderEntry rItem;
                // This is the last valid index, not the count; with an empty list it is -1 and
                // every entry gets a new block.
                final int oldSize = blocks.size() - 1;
                final int newSize = rItems.size();
                blocks.ensureCapacity(newSize);
                for (int i = 0; i < newSize; i++) {
                    rItem = rItems.get(i);
                    if (i <= oldSize)
                        blocks.get(i).bind(rItem);
                    else
                        blocks.add(new RemBlock(rItem));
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
     * sLineColor is added to x as a horizontal offset and eLineColor fills the label background
     * over the upper half of rect. lineColor strokes the line from lineStartX to lineEndX.
     * bEndPoints stretches the background by circleRadius plus extraWidth past the circle.
     */
    public final void drawBlock(final Canvas canvas, final RemBlock block, final RectF rect, final boolean bEndPoints,
                                final int extraWidth, final int sLineColor, final int eLineColor, final int lineColor) {
        final float centerY = rect.centerY();
        final int iconOffset = ResUtils.iconSize / 2;
        final float labelShift, circleX;

        // Draw label
        float x, x1, x2;
        int endExtra = 0;
        fillPaint.setColor(eLineColor);

        // In RTL the background runs from the circle to the label plus textGap. In LTR it runs
        // from textGap before the label to the circle centre plus the end extension.
        if (app.presenter.AppStartup.sRtl) {
            x = width - padding - columnStep * block.lane - sLineColor;
            circleX = x - columnSpacing - circleRadius;
            labelShift = -columnSpacing + labelWidth;
            if (bEndPoints)
                endExtra = circleRadius + extraWidth;
            x1 = circleX - endExtra;
            endExtra = textGap;
            x2 = x + labelShift;
        } else {
            x = padding + columnStep * block.lane + sLineColor;
            x2 = x + columnSpacing + circleRadius;
            labelShift = columnSpacing - labelWidth;
            x1 = x + labelShift - textGap;
            if (bEndPoints)
                endExtra = circleRadius + extraWidth;
            circleX = x2;
        }
        canvas.drawRect(x1, rect.top, x2 + endExtra, centerY, fillPaint);

        strokePaint.setColor(lineColor);
        canvas.drawLine(lineStartX, centerY, lineEndX, centerY, strokePaint);

        // Draw time
        canvas.drawText(block.formatTime(), x + labelShift, centerY - (centerY - rect.top - textHeight) / 2f, timePaint);

        // Draw circle
        fillPaint.setColor(block.color);
        canvas.drawCircle(circleX, centerY, circleRadius, fillPaint);

        // Draw icon
        Drawable icon = block.remItem.getIcon();
        canvas.save();
        canvas.translate(circleX - iconOffset, centerY - iconOffset);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * With bLayout false the block keeps whatever lane it already has, and the others are left as
     * they are.
     */
    public final void addBlock(final RemBlock newBlock, final boolean bLayout) {
        blocks.add(newBlock);
        if (bLayout)
            layoutBlocks();
        invalidate();
    }

    public final void measureLabel(final String time) {
        timePaint.getTextBounds(time, 0, time.length(), textBounds);
        labelWidth = textBounds.width() + textGap;
        textHeight = textBounds.height();
    }

    /**
     * Empties the list without invalidating, so the old markers stay until the next redraw.
     */
    @Override
    public final void clearBlocks() {
        blocks.clear();
    }

    public final SchedDayRemAdapter getAdapter() {
        return adapter;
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

        /* Draw reminders */
        final int size = blocks.size();
        RemBlock block;
        float x, lineLength, cx;
        for (int i = 0; i < size; i++) {
            block = blocks.get(i);
            fillPaint.setColor(block.color);
            strokePaint.setColor(block.remItem.getColor());
            // Each line runs columnSpacing from the lane start, and the circle sits just past it,
            // so its far edge lands at x + columnStep.
            if (app.presenter.AppStartup.sRtl) {
                x = width - padding - columnStep * block.lane;
                cx = x - columnSpacing - hitRadius;
                lineLength = -columnSpacing;
            } else {
                x = padding + columnStep * block.lane;
                lineLength = columnSpacing;
                cx = x + lineLength + hitRadius;
            }
            // Draw line and circle
            canvas.drawLine(x, block.yPos, x + lineLength, block.yPos, strokePaint);
            canvas.drawCircle(cx, block.yPos, hitRadius, fillPaint);

            // Draw icon
            final Drawable icon = block.remItem.getIcon();
            canvas.save();
            canvas.translate(cx - iconHalfSize, block.yPos - iconHalfSize);
            // Below heightDp 2 the icon is drawn at the shrunk iconHalfSize relative to the full
            // half size, matching the smaller circle.
            if (heightDp < 2) {
                final float scale = iconHalfSize / (ResUtils.iconSize * 0.5f);
                canvas.scale(scale, scale);
            }
            icon.draw(canvas);
            canvas.restore();
        }

        if (adapter.isToday())
            drawMarkers(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        /* Calculate column step */
        final int columns = (int) ((width - padding) / (hitRadius * 2)) - 1;
        columnSpacing = min((width - padding - hitRadius * 2 * columns) / columns,
                ResUtils.getDimen(R.dimen.schedule_day_rem_line_length));
        columnStep = hitRadius * 2 + columnSpacing;

        if (needsUpdate)
            updateBlocks();
    }

    public final void setAdapter(final SchedDayRemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void setHeight1mDp(final float newHeight) {
        // The stroke width is half of pxPerMinute in integer pixels, so 1 px per minute gives 0.
        heightDp = newHeight;
        pxPerMinute = max((int) com.galberen.a.b.a(heightDp), 1);
        strokePaint.setStrokeWidth((pxPerMinute / 2));
        visibleRangePx = 60 * AppSettings.scheduleEndDayHourPref.value * pxPerMinute - 60 * AppSettings.scheduleStartDayHourPref.value * pxPerMinute;

        iconHalfSize = ResUtils.iconSize / 2;
        // Below heightDp 2 the icon shrinks in quarter-dp steps, from 0.6 of full size at 0.25 up
        // to full size at 2. A 12 px half size at 1.0 gives step 3*0.4/7 = 0.171 and round(12 -
        // 2.74) = 9, so hitRadius is (int)(9*1.8) = 16.
        if (heightDp < 2) {
            final float step = (int) ((heightDp - 0.25f) / 0.25f) * 0.4f / 7f;
            iconHalfSize = Math.round(iconHalfSize -
                            ((0.4f * iconHalfSize) - (step * iconHalfSize)));
        }
        hitRadius = (int)(iconHalfSize * 1.8f);
    }
}
