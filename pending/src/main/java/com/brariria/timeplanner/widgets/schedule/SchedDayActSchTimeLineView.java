/*
 * Draws a day's scheduled activity entries as coloured blocks on a vertical timeline, each with
 * start and end times, an icon and a label, and shifts overlapping blocks sideways into columns.
 * refresh rebinds a reused list of Block objects from the adapter's entries in list order.
 * assignColumns then sets each block's column from the earlier blocks it overlaps, and onDraw
 * paints from those blocks. refresh needs the adapter, the current date and a laid-out width;
 * until all three exist it leaves needsRefresh set, so that onLayout runs it again. Block pixel
 * positions are computed at bind time from minuteHeight and the start-hour setting, so after a
 * scale change the blocks move only when refresh rebinds them.
 */
package com.brariria.timeplanner.widgets.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;


import app.settings.ThemeCache;
import app.settings.AppSettings;
import app.format.BidiFormatter;
import util.ResourceHelper;
import app.schedule.ActSchEntry;
import app.planner.main.presenter.schedule.ScheduleAdapter;
import app.planner.main.views.timeline.TimeLineView;
import modules.kit.base.utils.ColorUtils;
import app.util3.FontLoader;
import app.presenter.AppStartup;

import com.brariria.timeplanner.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SchedDayActSchTimeLineView extends TimeLineView {

    public SchedDayActSchTimeLineView(Context context) {
        this(context, null);
    }

    public SchedDayActSchTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();
        // Dash pattern of one dot length followed by one gap length, starting at phase zero.
        dashEffect = new DashPathEffect(new float[]{
                res.getDimension(R.dimen.schedule_day_rect_dot_size),
                res.getDimensionPixelSize(R.dimen.schedule_day_rect_dot_gap)
        }, 0);
        // Starts empty with no preallocation; refresh grows it to the entry count.
        blocks = new ArrayList<Block>(0);
        // Time paint
        final Paint.Align align = AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;
        // Time labels use the direction-aware alignment chosen above, so drawText treats textX as
        // the right edge in right-to-left layouts and as the left edge otherwise.
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(context.getResources().getColor(R.color.primary_text_lt));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(align);
        timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
        timePaint.setTextSize(res.getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size));
        // Task paint
        final int textColor = context.getResources().getColor(R.color.secondary_text_lt);
        // taskPaint and descPaint must exist before setHeight1mDp runs further down, because that
        // method sets their text sizes.
        taskPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        taskPaint.setColor(textColor);
        taskPaint.setStyle(Paint.Style.FILL);
        taskPaint.setTextAlign(align);
        // Desc paint
        descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        descPaint.setColor(textColor);
        descPaint.setStyle(Paint.Style.FILL);
        descPaint.setTextAlign(align);
        descPaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        // Common
        strokePaint.setStrokeWidth(halfStrokeSize * 2);
        // Padding
        rectPadding = res.getDimensionPixelSize(R.dimen.schedule_day_rect_padding);
        // Content padding is the block padding reduced by the inherited paddingShift.
        contentPadding = rectPadding - paddingShift;
        // Set params
        setHeight1mDp(AppSettings.scheduleDayScalePref.get());
        // Params
        labelWidth = rectPadding +
                res.getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset) *
                        (ColorUtils.isTablet(getResources()) ? 2.50f : 4f) + ThemeCache.iconPx;
        // Bounds of five zeros in the time font give a fixed text height and a column width, so
        // each overlap column shifts a block by that width plus gap. ThemeCache.tmpRect is a
        // shared scratch rect, read straight after measuring.
        timePaint.getTextBounds("00000", 0, 5, ThemeCache.tmpRect);
        textHeight = ThemeCache.tmpRect.height();
        columnWidth = ThemeCache.tmpRect.width() + gap;
        alpha = AppStartup.sLightTheme ? 255 : 225;
        // Cleared because nothing has been bound yet; refresh sets it again until it can finish.
        needsRefresh = false;
    }

    @Override
    public final void refresh() {
        // The flag is set first so that an early return leaves the work pending for onLayout,
        // which calls refresh again once the view has a width.
        needsRefresh = true;
        if (adapter == null || currDate == null || viewWidth <= 0) {
            return;
        }
        // Refill adapter tasks
        if (adapter.entries.size() == 0) {
            blocks.clear();
        } else {
            final ArrayList<ActSchEntry> list = adapter.entries;
            final int nBlocks = blocks.size();
            final int nTasks = list.size();
            blocks.ensureCapacity(nTasks);
            // Existing Block objects are rebound in place, and new ones are appended only past the
            // old count: 3 blocks refreshed with 5 entries rebind 3 and create 2.
            for (int i = 0; i < nTasks; i++) {
                final ActSchEntry entry = list.get(i);
                if (i <= nBlocks - 1) {
                    blocks.get(i).bind(entry);
                } else {
                    blocks.add(new Block(entry));
                }
            }
            // Clear unassigned blocks
            while (nTasks < blocks.size()) {
                blocks.remove(blocks.size() - 1);
            }
        }
        // Columns depend on the pixel tops and bottoms set during bind, so they are assigned only
        // after every block is rebound.
        assignColumns();
        invalidate();
        needsRefresh = false;
    }

    @Override
    public final void clearItems() {
        // Does not call invalidate itself.
        blocks.clear();
    }

    /**
     * Overlap test on pixel ranges: diff > 0 means b2 ends below b1's top, and diff under the sum
     * of both heights means b2 starts above b1's bottom. Example: b1 100..160 and b2 130..200 give
     * diff 100, under 60 + 70, so they overlap; b2 160..200 gives diff 100, not under 60 + 40, so
     * touching edges do not overlap.
     */
    public static boolean overlaps(Block b1, Block b2) {
        final int diff = b2.bottom - b1.top;
        return diff > 0 && diff < b1.getHeight() + b2.getHeight();
    }

    public final void assignColumns() {
        // calculate column of all blocks
        for (int a = blocks.size() - 1; a >= 0; a--) {
            Block blockA = blocks.get(a);
            blockA.column = 0;
            for (int b = a - 1; b >= 0; b--) {
                Block blockB = blocks.get(b);
                if (overlaps(blockA, blockB)) {
                    ++blockA.column;
                }
            }
        }

        // calculate final column of all blocks
        for (int a = 0, maxSize = blocks.size(); a < maxSize; a++) {
            final Block blockA = blocks.get(a);
            int newColmnCount = -1;
            for (int b = a - 1; b >= 0; b--) {
                final Block blockB = blocks.get(b);
                if (overlaps(blockA, blockB)) {
                    newColmnCount = Math.max(newColmnCount, blockB.column);
                }
            }
            blockA.column = newColmnCount + 1;
        }
    }

    @Override
    public int getNowHourOfDay() {
        // Needs a set adapter; returns -1 for any day other than today.
        return adapter.isToday() ? new DateTime().getHourOfDay() : -1;
    }

    /**
     * True when x lies past the column inset: right of rectLeft plus col column widths in
     * left-to-right layouts, or left of rectRight minus col column widths in right-to-left ones.
     */
    public final boolean isInColumn(float x, int col) {
        return AppStartup.sRtl ? x < rectRight - columnWidth * col :
                x > columnWidth * col + rectLeft;
    }

    /**
     * Searches from the end of the list, so a later block drawn over an earlier one wins. A hit is
     * removed, the view is invalidated and the block is returned; null means nothing was hit.
     */
    public final Block removeBlockAt(float x, float y) {
        // Find outside blocks
        for (int i = blocks.size() - 1; i >= 0; i--) {
            final Block block = blocks.get(i);
            if (y > block.top && y < block.bottom
                    && isInColumn(x, block.column)) {
                blocks.remove(i);
                invalidate();
                return block;
            }
        }
        // Find inside blocks
        for (int i = blocks.size() - 1; i >= 0; i--) {
            final Block block = blocks.get(i);
            if (block.getHeight() < blockHeight * 0.5f &&
                    y + gap > block.top && y - gap < block.bottom &&
                    isInColumn(x, block.column)) {
                blocks.remove(i);
                invalidate();
                return block;
            }
        }
        return null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // rtl support
        final float imgHorizOffset = rectPadding +
                ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        // In right-to-left layouts blocks run from 0 to rectPadding short of the right edge;
        // otherwise they run from rectPadding to the right edge. imageX and textX are mirrored the
        // same way.
        if (AppStartup.sRtl) {
            rectLeft = 0;
            rectRight = viewWidth - rectPadding;
            imageX = viewWidth - imgHorizOffset - ThemeCache.iconSizeSmall;
            textX = viewWidth - rectPadding - gap;
        } else {
            rectLeft = rectPadding;
            rectRight = viewWidth;
            imageX = imgHorizOffset;
            textX = rectLeft + gap;
        }
        // Completes a refresh that returned early because the width was not yet known.
        if (needsRefresh) {
            refresh();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }

        // Draw blocks
        for (int i = 0, size = blocks.size(); i < size; i++) {
            // Prepare
            final Block block = blocks.get(i);
            final ActSchEntry task = block.task;
            fillPaint.setColor(block.color);
            // Each column moves the block's start edge by one columnWidth; inverse carries that
            // shift with the sign of the layout direction, so the later x positions move the same
            // way.
            final float inset = block.column * columnWidth;
            // .Background
            final float inverse;
            if (AppStartup.sRtl) {
                inverse = -inset;
                canvas.drawRect(rectLeft, block.top, rectRight + inverse, block.bottom, fillPaint);
            } else {
                inverse = inset;
                canvas.drawRect(rectLeft + inset, block.top, rectRight, block.bottom, fillPaint);
            }
            // Times need at least 3.5 text heights: the start time sits one text height plus gap
            // below the top, and the end time sits gap above the bottom.
            if (block.canShowTitle()) {
                // .Start time
                canvas.drawText(task.getStartTimeText(false),
                        textX + inverse, block.top + textHeight + gap, timePaint);
                // .End time
                canvas.drawText(task.getEndTimeText(false),
                        textX + inverse, block.bottom - gap, timePaint);
            }
            // .Icon
            if (block.getHeight() > blockHeight * 0.1f) { // dont fully hide icon
                canvas.save();
                // Draw scaled bitmap
                final Context context = getContext();
                // With times shown, the icon scales to the height left after two text heights,
                // relative to blockHeight; otherwise it scales to the block height against 1.3
                // times the icon's own height. Both are capped at 1. Example: height 100,
                // textHeight 20 and blockHeight 94 give 60 / 94, about 0.64.
                final float heightScaleFactor = block.canShowTitle() ?
                        Math.min((block.getHeight() - 2 * textHeight) / blockHeight, 1f) :
                        Math.min(block.getHeight() / (block.loadIcon(context).getIntrinsicHeight() * 1.3f), 1f);
                final Drawable drawable = block.loadIcon(context);
                final boolean scaleDrawable = heightScaleFactor < 1f;
                // The translation uses the scaled icon height so the icon stays centred on the
                // block; the scale that follows is anchored at the translated origin.
                canvas.translate(imageX + inverse, block.getCenterY() -
                        drawable.getIntrinsicHeight() * heightScaleFactor / 2);
                if (scaleDrawable) {
                    canvas.scale(heightScaleFactor, heightScaleFactor);
                }
                drawable.draw(canvas);
                canvas.restore();
            }
            // .Text
            if (block.getHeight() >= Math.abs(textCenterY * 2.05f)) { // show text
                // Width left after the label column, the column inset and a gap; ellipsize cuts
                // longer text with an ellipsis at the end.
                final float maxWidth = viewWidth - labelWidth - inset - gap;
                final float textX = AppStartup.sRtl ?
                        viewWidth - labelWidth + inverse : labelWidth + inverse;
                // Label priority: the section label with its done strike-through, then the entry
                // title without strike-through, then the activity name in the bold description
                // paint.
                if (block.label != null) {
                    taskPaint.setStrikeThruText(block.strikeThrough);
                    // Custom label
                    canvas.drawText(TextUtils.ellipsize(block.label, taskPaint,
                            maxWidth, TextUtils.TruncateAt.END).toString(),
                            textX,
                            block.getCenterY() - textCenterY,
                            taskPaint);
                } else if (task.hasTitle()) {
                    taskPaint.setStrikeThruText(false);
                    // Task title
                    canvas.drawText(TextUtils.ellipsize(task.title, taskPaint,
                            maxWidth, TextUtils.TruncateAt.END).toString(),
                            textX,
                            block.getCenterY() - textCenterY,
                            taskPaint);
                } else {
                    // Activity name
                    canvas.drawText(TextUtils.ellipsize(task.activity.name, descPaint,
                            maxWidth, TextUtils.TruncateAt.END).toString(),
                            textX,
                            block.getCenterY() - textCenterY,
                            descPaint);
                }
            }
        }
        // Draw now marker
        if (adapter.isToday()) {
            // Drawn after all blocks so the marker lies above them.
            drawNowMarker(canvas);
        }
    }

    // ------------------------------------------------------
    // Custom accessors
    // ------------------------------------------------------

    public final void setAdapter(ScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setCurrLd(LocalDate currDate) {
        this.currDate = currDate;
    }

    /**
     * @param dimensionAmount height of one minute in dp
     */
    @Override
    public void setHeight1mDp(float dimensionAmount) {
        // Set height multiplier
        height1mDp = dimensionAmount;
        // At least one pixel per minute, even at small scales. The timeline height spans the end
        // hour minus the start hour: start 8, end 20 and 2 px per minute give 12 * 60 * 2 = 1440
        // px.
        minuteHeight = Math.max((int) ColorUtils.scale(ResourceHelper.density,
                dimensionAmount), 1);
        // Set section height
        timeLineHeight = AppSettings.scheduleEndDayHourPref.value * 60 * minuteHeight -
                AppSettings.scheduleStartDayHourPref.value * 60 * minuteHeight;
        // Set text heights
        taskTextSize = minuteHeight + ResourceHelper.getDimensionPixelSize(R.dimen.schedule_day_task_font_size);
        taskPaint.setTextSize(taskTextSize);
        descPaint.setTextSize(taskTextSize * 0.95f);
        // Reference height for a full block, 4.7 text sizes: a text size of 20 px gives 94. The
        // text size grows with minuteHeight, so zooming in enlarges labels too.
        blockHeight = (int) (taskTextSize * 4.7f);
        taskPaint.getTextBounds("00000", 0, 5, ThemeCache.tmpRect);
        // Measured after the text size is set, so the centring offset used in onDraw follows the
        // zoom.
        textCenterY = ThemeCache.tmpRect.exactCenterY();
    }

    // ------------------------------------------------------

    public class Block {
        /**
         * Pixel top and bottom on the timeline, set by bind; column is set by assignColumns.
         */
        public int top, bottom;
        public int column;
        public int color;
        public ActSchEntry task;
        public String label;
        public boolean strikeThrough;

        public Block(ActSchEntry task) {
            bind(task);
        }

        /**
         * Lets refresh reuse this object for another entry; every derived field is recomputed
         * here.
         */
        public final void bind(ActSchEntry task) {
            this.task = task;
            // Start point
            final int startHour = AppSettings.scheduleStartDayHourPref.value * 60 * minuteHeight;
            // A mode 0 entry that spans days and started on another date moves back by the minutes
            // between the two dates, so it begins above the day's start; other modes use
            // computeStartMinute. Example: start minute 600, 2 px per minute and start hour 8 give
            // topOffset + 1200 - 960 = topOffset + 240.
            top = topOffset + (task.mode == 0 ?
                    (!task.timeless && task.spansDays() && !task.start.date.isEqual(currDate) ?
                            task.startMinute - ResourceHelper.minutesBetween(task.start.date, currDate) :
                            task.startMinute) :
                    task.computeStartMinute()) * minuteHeight - startHour;
            // Endpoint
            int end = (int) task.endMinute;
            // A multi-day entry that ends on a different date gets the minutes between the dates
            // added, so its bottom extends past the day's end.
            if (task.mode == 0 && !task.timeless && task.spansDays()) {
                final LocalDate endDate = task.getEndDate();
                if (!endDate.isEqual(currDate)) {
                    end = ResourceHelper.minutesBetween(currDate, endDate) + end;
                }
            }
            bottom = topOffset + end * minuteHeight - startHour;
            // Color
            color = ColorUtils.shade(ColorUtils.toFillColor(task.activity.color.value), 0.95f);
            // Truncated label
            loadLabel();
        }

        public final float getCenterY() {
            return (top + bottom) * 0.5f;
        }

        /**
         * Half the shortfall from blockHeight, never below zero; integer division here, float in
         * getVerticalSlack.
         */
        public final int getTopInset() {
            return Math.max(0, (blockHeight - getHeight()) / 2);
        }

        public final float getVerticalSlack() {
            return Math.max(0, (blockHeight - getHeight()) * 0.5f);
        }

        public final int getHeight() {
            return bottom - top;
        }

        /**
         * The same 3.5 text height threshold that onDraw uses to show times and to choose the icon
         * scale.
         */
        public final boolean canShowTitle() {
            return getHeight() >= textHeight * 3.5f;
        }

        public final boolean isCompact() {
            return getHeight() < blockHeight;
        }

        /**
         * True when the block does not start above topOffset and the entry reports itself active.
         */
        public final boolean isOverflowing() {
            return top >= topOffset && task.isActive();
        }

        public final Drawable loadIcon(Context context) {
            return androidx.activity.m_2.i0(task.activity, context);
        }

        /**
         * Null or empty section ids mean no custom label; otherwise the sections supply both the
         * label and whether it is struck through.
         */
        public final void loadLabel() {
            final long[] sect = task.getSectionIds();
            if (sect == null || sect.length == 0) {
                label = null;
                strikeThrough = false;
            } else {
                label = task.getSectionsLabel(sect);
                strikeThrough = task.areSectionsDone(sect);
            }
        }
    }

    // ------------------------------------------------------
    // Member attributes
    // ------------------------------------------------------

    public ScheduleAdapter adapter;
    public final Paint timePaint;
    public final TextPaint taskPaint;
    public final TextPaint descPaint;
    /**
     * Reused across refreshes; its order matches the adapter entries, and the column assignment
     * relies on that order.
     */
    public ArrayList<Block> blocks;
    public final DashPathEffect dashEffect;
    public LocalDate currDate;
    // Dimensions
    public final int halfStrokeSize = ResourceHelper.getDimensionPixelSize(R.dimen.
            schedule_day_rect_stroke_size) / 2;
    /**
     * Uses halfStrokeSize declared just above, since field initialisers run in order; borderInset
     * comes from the superclass.
     */
    public final int rectInset = halfStrokeSize - borderInset;
    public float rectLeft;
    public float rectRight;
    public float imageX;
    public float textX;
    public float taskTextSize;
    public float textCenterY;
    public int blockHeight;
    /**
     * Start of the label area: padding plus the image offset times 2.5 on tablets or 4 otherwise,
     * plus the icon width.
     */
    public final float labelWidth;
    public final float textHeight;
    /**
     * Horizontal shift per overlap column.
     */
    public final float columnWidth;
    /**
     * 255 with the light theme, 225 otherwise.
     */
    public final int alpha;
}
