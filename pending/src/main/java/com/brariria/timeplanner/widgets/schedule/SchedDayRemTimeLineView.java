/*
 * Draws a day's reminders on a vertical timeline: each reminder becomes a short line ending in a
 * coloured circle with its icon, placed at the height of its time of day. refresh rebinds a reused
 * list of Item objects from the adapter's reminders. assignRows then spreads reminders whose
 * circles would touch across horizontal rows. onLayout derives the line length and row step from
 * the view width, and both onDraw and removeItemAt rely on those values. refresh waits for an
 * adapter and a laid-out width, leaving needsRefresh set so onLayout can run it.
 */
package com.brariria.timeplanner.widgets.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.planner.main.common.buffers.LayoutBuffers;
import app.settings.ThemeCache;
import app.settings.AppSettings;
import app.format.BidiFormatter;
import util.ResourceHelper;
import app.schedule.ReminderEntry;
import app.planner.main.presenter.schedule.ReminderAdapter;
import app.planner.main.views.timeline.TimeLineView;
import app.shared.collections.IntList;
import modules.kit.base.utils.ColorUtils;
import app.util3.FontLoader;
import app.presenter.AppStartup;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

public class SchedDayRemTimeLineView extends TimeLineView {

    public SchedDayRemTimeLineView(Context context) {
        this(context, null);
    }

    public SchedDayRemTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = context.getResources();
        items = new ArrayList<Item>(0);
        // Time paint
        final Paint.Align align = AppStartup.sRtl ?
                Paint.Align.RIGHT : Paint.Align.LEFT;
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(res.getColor(R.color.primary_text_lt));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(align);
        timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
        timePaint.setTextSize(res.getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size));
        // Padding
        rectPadding = res.getDimensionPixelSize(R.dimen.schedule_day_rect_padding) - paddingShift;
        contentPadding = rectPadding;
        // Set params
        setHeight1mDp(AppSettings.scheduleDayScalePref.get());
        // Other params
        measureLabel("00000");
        // The measureLabel call above gives initial textWidth and textHeight before any reminder
        // time is measured; the dot radius is 0.9 times the small icon size.
        dotRadius = (int) (ThemeCache.iconSizeSmall * 1.8f / 2f);
        needsRefresh = false;
    }

    /**
     * Stores the label's width plus gap and its height, measured in the time font;
     * ThemeCache.tmpRect is shared scratch space, read straight after measuring.
     */
    public final void measureLabel(String timeLabel) {
        timePaint.getTextBounds(timeLabel, 0, timeLabel.length(), ThemeCache.tmpRect);
        textWidth = ThemeCache.tmpRect.width() + gap;
        textHeight = ThemeCache.tmpRect.height();
    }

    @Override
    public final void refresh() {
        // The flag is set first so that an early return leaves the work pending for onLayout.
        needsRefresh = true;
        if (adapter == null || viewWidth <= 0) return;
        // Refill adapter tasks
        if (adapter.reminders.size() == 0) {
            items.clear();
        } else {
            final ArrayList<ReminderEntry> list = adapter.reminders;
            final int nItems = items.size();
            final int nTasks = list.size();
            items.ensureCapacity(nTasks);
            // Existing items are rebound in place, new ones are appended past the old count, and
            // surplus ones are trimmed from the end.
            for (int i = 0; i < nTasks; i++) {
                final ReminderEntry entry = list.get(i);
                if (i <= nItems - 1) {
                    items.get(i).bind(entry);
                } else {
                    items.add(new Item(entry));
                }
            }
            // Clear unassigned items
            while (nTasks < items.size()) {
                items.remove(items.size() - 1);
            }
        }
        // Rows depend on each item's y from bind, so they are assigned only after rebinding.
        assignRows();
        invalidate();
        needsRefresh = false;
    }

    @Override
    public final void clearItems() {
        items.clear();
    }

    /**
     * Circles clash when their centres are less than one diameter apart vertically: with
     * circleRadius 12, y 100 and 123 overlap, but 100 and 124 do not.
     */
    public final boolean overlaps(Item i1, Item i2) {
        return Math.abs(i2.y - i1.y) < circleRadius * 2;
    }

    public final void assignRows() {
        // calculate row of all items
        for (int a = items.size() - 1; a >= 0; a--) {
            Item blockA = items.get(a);
            blockA.row = 0;
            for (int b = a - 1; b >= 0; b--) {
                Item blockB = items.get(b);
                if (overlaps(blockA, blockB)) {
                    ++blockA.row;
                }
            }
        }
        // rowBuffer is a static buffer reached through LayoutBuffers, so it stays locked for the
        // whole pass.
        synchronized (LayoutBuffers.rowBuffer) {
            // calculate minimum row of all items
            for (int a = 0, maxSize = items.size(); a < maxSize; a++) {
                final Item blockA = items.get(a);
                // Reset the list of rows taken by overlapping items
                final IntList takenRows = LayoutBuffers.rowBuffer;
                // Resets only the used slots to -1 and sets the size to 0, so entries from the
                // previous item are not read as taken rows.
                if (takenRows.size != 0) {
                    Arrays.fill(takenRows.data, 0, takenRows.size, -1);
                    takenRows.size = 0;
                }
                // Collect rows of preceding overlapping items
                for (int b = a - 1; b >= 0; b--) {
                    final Item blockB = items.get(b);
                    if (overlaps(blockA, blockB)) {
                        final IntList rows = LayoutBuffers.rowBuffer;
                        final int row = blockB.row;
                        // When full, the array grows by growStep, or by 5 when growStep is not
                        // positive, and the used entries are copied before appending.
                        if (rows.size == rows.data.length) {
                            int growStep = rows.growStep;
                            if (growStep <= 0) {
                                growStep = 5;
                            }
                            final int[] data = rows.data;
                            final int[] grown = new int[data.length + growStep];
                            System.arraycopy(data, 0, grown, 0, rows.size);
                            rows.data = grown;
                        }
                        rows.data[rows.size++] = row;
                    }
                }
                // For each earlier overlapping item B, any other item C that touches B but not A
                // offers its row, provided none of A's earlier neighbours holds that row. Example:
                // neighbours at rows 0 and 2 with an offer of row 1 put A in row 1; with no offer
                // A goes to row 3. With no earlier overlap, A keeps its first-pass row.
                int minimalRowCount = Integer.MAX_VALUE,
                        maxRowCount = Integer.MIN_VALUE;
                for (int b = a - 1; b >= 0; b--) {
                    final Item blockB = items.get(b);
                    if (overlaps(blockA, blockB)) {
                        for (int c = items.size() - 1; c >= 0; c--) {
                            final Item blockC = items.get(c);
                            if (blockC != blockA && blockC != blockB &&
                                    overlaps(blockB, blockC) && !overlaps(blockA, blockC)) {
                                // Look for a free row not taken by overlapping items
                                final IntList rows = LayoutBuffers.rowBuffer;
                                final int row = blockC.row;
                                final int[] data = rows.data;
                                final int count = rows.size;
                                int index = -1;
                                for (int idx = 0; idx < count; idx++) {
                                    if (row == data[idx]) {
                                        index = idx;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    minimalRowCount = Math.min(minimalRowCount, blockC.row);
                                }
                            }
                        }
                        maxRowCount = Math.max(maxRowCount, blockB.row);
                    }
                }
                if (minimalRowCount < Integer.MAX_VALUE && minimalRowCount < maxRowCount) {
                    blockA.row = minimalRowCount;
                } else if (maxRowCount > Integer.MIN_VALUE) {
                    blockA.row = maxRowCount + 1;
                }
            }
        }
    }

    public final ReminderAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getNowHourOfDay() {
        // Needs a set adapter; returns -1 for any day other than today.
        return adapter.isToday() ? new DateTime().getHourOfDay() : -1;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // fitRows is the number of circle diameters that fit in the width after padding, less one;
        // the leftover width shared among them becomes the line length, capped by a dimension
        // resource. Example: width 400, padding 16 and circleRadius 12 give 384 / 24 - 1 = 15 rows
        // and (384 - 360) / 15 = 1.6 px.
        final int fitRows = (int) ((viewWidth - (float) rectPadding) / (circleRadius * 2)) - 1;
        lineLength = Math.min((viewWidth - (float) rectPadding - circleRadius * 2 * fitRows) / fitRows,
                getResources().getDimension(R.dimen.schedule_day_rem_line_length));
        // Each row advances by one circle diameter plus one line, so row n starts n * rowStep from
        // the padding edge.
        rowStep = circleRadius * 2 + lineLength;
        // Completes a refresh that returned early because the width was not yet known.
        if (needsRefresh) {
            refresh();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        // Draw items
        for (int i = 0, size = items.size(); i < size; i++) {
            // Prepare
            final Item item = items.get(i);
            // Dot fill color
            fillPaint.setColor(item.color);
            // Line bg color
            strokePaint.setColor(item.task.getColor());
            final float lineX1;
            final float circleX;
            final float lineX2;
            // In right-to-left layouts rows count leftward from the right padding edge and the
            // line runs left. lineX2 is the signed line length, and the circle centre sits one
            // radius past the line's end.
            if (AppStartup.sRtl) {
                lineX1 = viewWidth - rectPadding - rowStep * item.row;
                lineX2 = -lineLength;
                circleX = lineX1 - lineLength - circleRadius;
            } else {
                lineX1 = rectPadding + rowStep * item.row;
                lineX2 = lineLength;
                circleX = lineX1 + lineLength + circleRadius;
            }
            canvas.drawLine(lineX1, item.y, lineX1 + lineX2, item.y, strokePaint);

            // .Reminder ico
            canvas.drawCircle(circleX, item.y, circleRadius, fillPaint);
            final Context context = getContext();
            // Draw scaled bitmap
            final Drawable drawable = item.task.getIcon(context);
            canvas.save();
            // Moves the origin iconSize left of and above the circle centre. Below 2 dp per minute
            // the icon is scaled by iconSize over half the small icon size, a ratio that reaches 1
            // at full size.
            canvas.translate(circleX - iconSize, item.y - iconSize);
            if (height1mDp < 2f)
                canvas.scale(iconSize / (ThemeCache.iconSizeSmall * 0.5f), iconSize / (ThemeCache.iconSizeSmall * 0.5f));
            drawable.draw(canvas);
            canvas.restore();
        }
        // Draw now marker
        if (adapter.isToday())
            drawNowMarker(canvas);
    }

    // ------------------------------------------------------
    // Custom accessors
    // ------------------------------------------------------

    public final void setAdapter(ReminderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * @param dimensionAmount height of one minute in dp
     */
    @Override
    public void setHeight1mDp(float dimensionAmount) {
        // Set height multiplier
        height1mDp = dimensionAmount;
        minuteHeight = Math.max((int) ColorUtils.scale(ResourceHelper.density, dimensionAmount), 1);
        // Integer division: one pixel per minute gives a stroke width of 0, which Android draws as
        // a hairline.
        strokePaint.setStrokeWidth(minuteHeight / 2);
        // Set section height
        timeLineHeight = AppSettings.scheduleEndDayHourPref.value * 60 * minuteHeight -
                AppSettings.scheduleStartDayHourPref.value * 60 * minuteHeight;
        final float iconScaleFactor = 0.4f;
        final float iconHeight = ThemeCache.iconSizeSmall / 2;
        // Below 2 dp per minute the icon shrinks in 0.25 dp steps: 40% of half the small icon size
        // is removed, less one seventh of that amount for each step. Example: a half size of 24 at
        // 1.0 dp gives 3 steps, so 24 - (9.6 - 4.11) = 18.51, which rounds to 19.
        iconSize = height1mDp < 2f ?
                Math.round((iconHeight) - (iconHeight * iconScaleFactor -
                        (int) ((height1mDp - 0.25f) / 0.25f) * iconScaleFactor / 7 * iconHeight)) : (int) iconHeight;
        // The circle radius follows iconSize at 1.8 times.
        circleRadius = (int) (iconSize * 1.8f);
    }

    /**
     * Searches from the end so later items win. A hit needs y within one radius of the centre (top
     * inclusive, bottom exclusive) and x inside the item's row slot of rowStep width, mirrored for
     * right-to-left. The removed item's time is passed to measureLabel, which updates textWidth
     * and textHeight.
     */
    public final Item removeItemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final Item item = items.get(i);
            if (y >= item.y - circleRadius && y < item.y + circleRadius) {
                boolean hit = false;
                if (AppStartup.sRtl) {
                    final float rowRight = viewWidth - rectPadding - item.row * rowStep;
                    if (x <= rowRight && x > rowRight - rowStep) {
                        hit = true;
                    }
                } else {
                    final float rowLeft = item.row * rowStep + rectPadding;
                    if (x >= rowLeft && x < rowLeft + rowStep) {
                        hit = true;
                    }
                }
                if (hit) {
                    items.remove(i);
                    measureLabel(item.formatTime());
                    invalidate();
                    return item;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------

    public class Item {

        public int y;
        public int hour;
        public int minute;
        public int row;
        public int color;
        public ReminderEntry task;

        public Item(ReminderEntry task) {
            bind(task);
        }

        public final void bind(ReminderEntry task) {
            this.task = task;
            // Start point
            final int minutes = task.getMinuteOfDay();
            hour = minutes / 60;
            minute = minutes % 60;
            // Example: minute of day 570 gives hour 9 and minute 30; with 2 px per minute and
            // start hour 8, y is topOffset + 1140 - 960 = topOffset + 180.
            y = topOffset + minutes * minuteHeight - AppSettings.scheduleStartDayHourPref.value * 60 * minuteHeight;
            // Color
            color = ColorUtils.toFillColor(task.getColor());
        }

        /**
         * Built from the hour and minute stored at the last bind.
         */
        public final String formatTime() {
            return BidiFormatter.formatTimeOfDay(hour, minute, false);
        }
    }

    // ------------------------------------------------------
    // Member attributes
    // ------------------------------------------------------

    public ReminderAdapter adapter;

    /**
     * Offset of the icon origin from the circle centre; set by setHeight1mDp.
     */
    public int iconSize;
    public int circleRadius;
    public final int dotRadius;
    public float lineLength;
    /**
     * Horizontal distance between rows, set in onLayout.
     */
    public float rowStep;
    /**
     * Set by measureLabel.
     */
    public float textWidth;
    public float textHeight;

    public final Paint timePaint;
    public ArrayList<Item> items;
}
