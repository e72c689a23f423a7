/*
 * Draws one day's scheduled activities as blocks on the inherited hour timeline, and hit-tests
 * them for the touch handler set with setAdapter. The blocks mirror the entries that the adapter's
 * date cache holds for adapter.currentDay: onDataChanged rebinds them in order and gives each one
 * a column. onLayout fixes the horizontal edges and reruns an update that was deferred for lack of
 * width. A block's vertical place comes from its start and end minutes times minutesPerPixel,
 * offset by vertPadding and moved up by the configured start hour. onDraw paints the hour labels,
 * then the unselected blocks, then the selected one, then the now and minute lines. findBlock and
 * findBlockHit test in the same order blocks are drawn, so a touch reaches the block that is on
 * top.
 */
package com.brariria.timeplanner.view.widgets.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.activity.m_2;
import androidx.core.content.ContextCompat;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import app.chart.render.DayTimelineView;
import app.format.BidiFormatter;
import app.icons.IconLoader;
import app.presenter.AppStartup;
import app.presenter.SchedulePresenter;
import app.schedule.ActSchEntry;
import app.schedule.touch.DayTimelineTouchHandler;
import app.settings.AppSettings;
import app.settings.ThemeCache;
import app.util3.FontLoader;

/**
 * Day timeline of scheduled activities: each entry is a block from its start to its end minute.
 * Blocks that overlap in time are indented into columns so the earlier ones stay visible. The
 * selected block shows a menu and an edit button and drag nodes on its edges.
 */
public final class SchedDayActSchTimeLineView extends DayTimelineView {

    /**
     * Kept in the same order as getEntries, so an index matches between the two.
     */
    public final ArrayList<Block> blocks = new ArrayList<>(0);
    /**
     * Provides the shown day and its entries, and the block being resized; nothing is built or
     * drawn until it is set.
     */
    public DayTimelineTouchHandler adapter;

    public final Paint timePaint;
    public final TextPaint titlePaint;
    public final DashPathEffect dashEffect;
    public final BitmapDrawable editIcon;
    public final float halfStroke;
    public final int nodeRadius;
    public final int minBlockHeight;
    public final float timeTextHeight;
    public final float columnWidth;
    public final float textOffset;
    public float left, right, imageX, textX;

    public SchedDayActSchTimeLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Room for three large icons and four paddings; for example, icons of 24 px and padding of
        // 4 px give 88 px.
        minBlockHeight = ThemeCache.iconSizeLarge * 3 + getRectPadding() * 4;
        nodeRadius = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_node_radius);
        // Half the outline width, used to draw the selected outline inside the block's edges.
        halfStroke = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_stroke_size) * 0.5f;
        final Paint.Align align = AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT;

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(ContextCompat.getColor(context, R.color.primary_text_lt));
        timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
        timePaint.setTextAlign(align);
        timePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size));

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(ContextCompat.getColor(context, R.color.schedule_rect_secondary_text));
        titlePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold"));
        titlePaint.setTextAlign(align);

        // Dashes of the dot size separated by the dot gap, starting with no phase offset.
        dashEffect = new DashPathEffect(new float[]{
                context.getResources().getDimension(R.dimen.schedule_day_rect_dot_size),
                context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_dot_gap)}, 0);
        // The inherited stroke paint gets the full width again from the half kept here.
        strokePaint.setStrokeWidth(2.0f * halfStroke);
        editIcon = IconLoader.getTintedIcon(context.getResources(), R.drawable.icb_edit, getTintColor(), 0);

        // In this view pendingScale holds the block padding: blocks start that far from the side
        // where the hour labels are.
        pendingScale = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_padding);
        sideMargin = pendingScale - timeGap;
        // Called after titlePaint exists, because setScaleFactor sets the title text size.
        setScaleFactor(AppSettings.scheduleDayScalePref.get());
        // The title starts after the padding, two and a half image offsets and one small icon,
        // measured from the start edge.
        textOffset = pendingScale + context.getResources().getDimensionPixelSize(
                R.dimen.schedule_day_rect_img_horiz_offset) * 2.5f + ThemeCache.iconSizeSmall;
        // Five digits give the height of a time label and the indent of one column.
        timePaint.getTextBounds("00000", 0, 5, textBounds);
        timeTextHeight = textBounds.height();
        // For example, five digits 40 px wide plus a content padding of 8 px shift each column by
        // 48 px.
        columnWidth = textBounds.width() + contentPadding;
        // Cleared so the first layout does not build blocks before a data change asks for them.
        pendingUpdate = false;
    }

    public final void setAdapter(final DayTimelineTouchHandler adapter) {
        this.adapter = adapter;
    }

    /** The day's entries, as loaded by the presenter for the month of the shown day. */
    public final List<ActSchEntry> getEntries() {
        // Requires the adapter to be set; the raw list from the cache is cast without a check.
        final List list = adapter.dataSource.dateCache.getItemsForDate(adapter.currentDay);
        // A day with no cached list gets an empty list, so the callers' loops just do nothing.
        return list == null ? new ArrayList<>(0) : (List<ActSchEntry>) list;
    }

    @Override
    public final boolean isNowVisible() {
        // The now line belongs only to the origin page.
        return adapter != null && adapter.isOriginPage();
    }

    @Override
    public final void onUpdate() {
        // The blocks are emptied, so the next onDataChanged builds new ones and no selection
        // carries over.
        blocks.clear();
    }

    @Override
    public final void onDataChanged() {
        // Raised first, so a call made before the adapter or the width exist reruns from onLayout.
        pendingUpdate = true;
        if (adapter == null || viewWidth <= 0) return;
        final List<ActSchEntry> entries = getEntries();
        // Existing blocks are rebound in place, so a selection survives a refresh.
        for (int i = 0; i < entries.size(); i++) {
            if (i < blocks.size()) blocks.get(i).bindEntry(entries.get(i));
            else blocks.add(new Block(entries.get(i)));
        }
        while (blocks.size() > entries.size()) blocks.remove(blocks.size() - 1);
        // Each block goes one column past the highest earlier block it overlaps.
        for (int i = 0; i < blocks.size(); i++) {
            final Block block = blocks.get(i);
            // Overlap is tested in pixels, and blocks that only touch do not overlap. Example: A
            // 9:00 to 10:00, B 9:30 to 11:00, C 10:30 to 12:00 in that order: A gets 0, B overlaps
            // A and gets 1, C overlaps only B and gets 2.
            int column = -1;
            for (int j = i - 1; j >= 0; j--) {
                final Block other = blocks.get(j);
                if (other.bottom > block.top && other.top < block.bottom) column = Math.max(column, other.column);
            }
            block.column = column + 1;
        }
        invalidate();
        // Cleared only after a full rebuild; the early return above leaves it set for onLayout.
        pendingUpdate = false;
    }

    /** Whether x lies on the hour labels rather than on the blocks. */
    public final boolean isOnTimeScale(final float x) {
        return isInsideBounds(x);
    }

    /** The selected block first (its nodes reach past its edges), then the others, last on top. */
    public final Block findBlock(final float x, final float y) {
        for (final Block block : blocks) {
            // The selected block's vertical test is widened by the node radius, so its drag nodes
            // are reachable past its edges.
            if (block.selected && block.contains(x, y, nodeRadius)) return block;
        }
        // Searched from the end, because later blocks are drawn over earlier ones.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).contains(x, y, 0f)) return blocks.get(i);
        }
        return null;
    }

    /**
     * Part 0 is the menu button and 1 the edit button of the selected block, 2 the icon of any
     * block, 3 and 4 the top and bottom drag nodes of the selected block.
     */
    public final BlockHit findBlockHit(final float x, final float y) {
        final Block block = findBlock(x, y);
        if (block == null) return null;
        final float top = block.getTopEdge();
        // The bottom includes any overflow, matching what drawBlock paints.
        final float bottom = block.bottom + (block.hasOverflow() ? block.getOverflowHeight() : 0);
        final float xShift = block.getShift();
        if (block.selected) {
            // The buttons sit in a column labelAreaWidth wide at the right edge, or at the left in
            // the mirrored layout; the menu square is at the top and the edit square at the
            // bottom.
            final float bx = AppStartup.sRtl ? left : right - labelAreaWidth;
            final RectF menu = new RectF(bx, top, bx + labelAreaWidth, top + labelAreaWidth);
            if (menu.contains(x, y)) return new BlockHit(block, 0, menu);
            final RectF edit = new RectF(bx, bottom - labelAreaWidth, bx + labelAreaWidth, bottom);
            if (edit.contains(x, y)) return new BlockHit(block, 1, edit);
            final float nodeX = (left + right) * 0.5f;
            // The node touch square is 1.5 radii out from the node centre: a 10 px radius gives a
            // 30 px square.
            final float reach = nodeRadius * 1.5f;
            final RectF topNode = new RectF(nodeX - reach, top - reach, nodeX + reach, top + reach);
            // Menu and edit are tested before the nodes, so where they overlap the button wins;
            // nodes exist only for entries whose flags are 0.
            if (block.entry.flags == 0 && topNode.contains(x, y)) return new BlockHit(block, 3, topNode);
            final RectF bottomNode = new RectF(nodeX - reach, bottom - reach, nodeX + reach, bottom + reach);
            if (block.entry.flags == 0 && bottomNode.contains(x, y)) return new BlockHit(block, 4, bottomNode);
        }
        final float iconX = imageX + xShift;
        // The icon hit box is a fixed small-icon square centred on the block, whatever scale the
        // icon is drawn at.
        final float iconY = (top + bottom) * 0.5f - ThemeCache.iconSizeSmall * 0.5f;
        final RectF icon = new RectF(iconX, iconY, iconX + ThemeCache.iconSizeSmall, iconY + ThemeCache.iconSizeSmall);
        if (icon.contains(x, y)) return new BlockHit(block, 2, icon);
        // A touch inside a block that hits none of its parts gives null here, even though
        // findBlock found a block.
        return null;
    }

    public final void drawBlock(final Canvas canvas, final Block block) {
        final float top = block.getTopEdge();
        final float bottom = block.bottom + (block.hasOverflow() ? block.getOverflowHeight() : 0);
        final float xShift = block.getShift();
        final int color = block.entry.modeOrDefault().getColor();
        // The inherited now-dot paint doubles as the fill paint, so its colour is set again before
        // each use.
        nowDotPaint.setColor(block.color);
        // The fill moves by the column shift; a selected block has no shift and covers the blocks
        // behind it.
        canvas.drawRect(left + xShift, top, right + xShift, bottom, nowDotPaint);
        if (block.selected) {
            // A block drawn taller than its time gets a dotted outline.
            strokePaint.setColor(color);
            strokePaint.setPathEffect(block.hasOverflow() ? dashEffect : null);
            strokePaint.setStrokeCap(block.hasOverflow() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            // Insetting by half the stroke keeps the whole outline inside the block.
            canvas.drawRect(left + halfStroke, top + halfStroke, right - halfStroke, bottom - halfStroke, strokePaint);
            if (block.entry.flags == 0) {
                // The adapter's resizeEdge is 0 for the top node and 1 for the bottom; the node
                // being dragged is coloured through m_2.m with 0.7.
                final int edge = adapter.resizeBlock == block ? adapter.resizeEdge : -1;
                final float nodeX = (left + right) * 0.5f;
                nowDotPaint.setColor(edge == 0 ? m_2.m(color, 0.7f) : color);
                canvas.drawCircle(nodeX, top + halfStroke, nodeRadius, nowDotPaint);
                nowDotPaint.setColor(edge == 1 ? m_2.m(color, 0.7f) : color);
                canvas.drawCircle(nodeX, bottom - halfStroke, nodeRadius, nowDotPaint);
            }
            // The icons sit one padding inside the button column and one padding from the top and
            // bottom edges.
            final float bx = (AppStartup.sRtl ? left : right - labelAreaWidth) + getRectPadding();
            canvas.drawBitmap(getMenuDrw().getBitmap(), bx, top + getRectPadding(), menuIconPaint);
            canvas.drawBitmap(editIcon.getBitmap(), bx, bottom - ThemeCache.iconSizeLarge - getRectPadding(), menuIconPaint);
        }
        // The time labels need 3.5 label heights: with 20 px labels a block must be at least 70 px
        // tall.
        final boolean showsTime = bottom - top >= timeTextHeight * 3.5f;
        if (showsTime && block.entry.flags == 0) {
            final int start = block.entry.getStartMinuteOfDay();
            // id2 holds the end minute of the day: 630 prints as hour 10, minute 30, just as a
            // start of 570 gives 9:30.
            final int end = (int) block.entry.id2;
            canvas.drawText(BidiFormatter.formatTimeOfDay(start / 60, start % 60, false),
                    textX + xShift, top + timeTextHeight + contentPadding, timePaint);
            canvas.drawText(BidiFormatter.formatTimeOfDay(end / 60, end % 60, false),
                    textX + xShift, bottom - contentPadding, timePaint);
        }
        final Drawable icon = m_2.Z(block.entry.modeOrDefault(), getContext());
        // No icon on blocks shorter than a tenth of the minimum block height.
        if (icon != null && bottom - top > minBlockHeight * 0.1f) {
            // Icons only shrink, to fit the block less the time labels.
            final float scale = Math.min((bottom - top - (showsTime ? timeTextHeight * 2 : 0))
                    / (icon.getIntrinsicHeight() * 1.3f), 1f);
            canvas.save();
            // The icon is centred vertically by its scaled height and drawn in the translated,
            // scaled canvas, which restore then undoes.
            canvas.translate(imageX + xShift, (top + bottom) * 0.5f - icon.getIntrinsicHeight() * scale * 0.5f);
            canvas.scale(scale, scale);
            icon.draw(canvas);
            canvas.restore();
        }
        // The title needs one and a half times its text size in height.
        if (bottom - top >= titlePaint.getTextSize() * 1.5f) {
            final String task = m_2.k0(block.entry, block.entry.ids()); // a pinned task's title, as on the month page
            final String label = task != null ? task : block.entry.getName(); // else the typed name, else the category's
            final String text = label != null && !label.isEmpty() ? label
                    : m_2.I(block.entry.modeOrDefault(), getContext());
            // The title width is the view width less the title offset, the column indent, and the
            // button column when selected or one padding otherwise; when nothing is left no title
            // is drawn.
            final float maxWidth = viewWidth - textOffset - columnWidth * block.column
                    - (block.selected ? labelAreaWidth : getRectPadding());
            if (text != null && maxWidth > 0) {
                canvas.drawText(TextUtils.ellipsize(text, titlePaint, maxWidth, TextUtils.TruncateAt.END).toString(),
                        xShift + (AppStartup.sRtl ? viewWidth - textOffset : textOffset),
                        (top + bottom) * 0.5f + titlePaint.getTextSize() * 0.35f, titlePaint);
            }
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // The hour labels go first, so the blocks cover them.
        drawHourLabels(canvas);
        if (adapter != null) {
            // The selected block is drawn last, over the others.
            Block selected = null;
            for (final Block block : blocks) {
                // Only the last selected block is held back to be drawn on top.
                if (block.selected) selected = block;
                else drawBlock(canvas, block);
            }
            if (selected != null) drawBlock(canvas, selected);
            if (adapter.isOriginPage()) drawNowLine(canvas);
            final int minuteOfDay = SchedulePresenter.getOffsetMinutes();
            // A negative value from getOffsetMinutes draws no minute line.
            if (minuteOfDay >= 0) {
                // The start hour is subtracted as in Block.refresh: with a start hour of 6, minute
                // 480 lies 120 minutes times minutesPerPixel below vertPadding.
                drawMinuteLine(canvas, vertPadding + (minuteOfDay
                        - AppSettings.scheduleStartDayHourPref.value * 60) * minutesPerPixel, minuteOfDay);
            }
        }
        // Runs after all the drawing above, so anything the superclass draws lies on top.
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        final float imgX = pendingScale + getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        // In the mirrored layout the blocks run from the left edge to one padding short of the
        // right; otherwise from one padding in to the right edge. The icon and time text sit at
        // the matching side.
        if (AppStartup.sRtl) {
            left = 0;
            right = viewWidth - pendingScale;
            imageX = viewWidth - imgX - ThemeCache.iconSizeSmall;
            textX = viewWidth - pendingScale - contentPadding;
        } else {
            left = pendingScale;
            right = viewWidth;
            imageX = imgX;
            textX = pendingScale + contentPadding;
        }
        // An update put off because the width was unknown runs now that onLayout has set the
        // edges.
        if (pendingUpdate) onDataChanged();
    }

    @Override
    public void setScaleFactor(final float factor) {
        super.setScaleFactor(factor);
        titlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.schedule_day_title_font_size)
                + m_2.D(getResources(), factor));
        // Each block's top and bottom are recomputed after the inherited scale change.
        for (final Block block : blocks) block.refresh();
    }

    public final class Block {
        public ActSchEntry entry;
        public boolean selected;
        public int top, bottom, color, column;

        public Block(final ActSchEntry entry) {
            bindEntry(entry);
        }

        public final void bindEntry(final ActSchEntry entry) {
            this.entry = entry;
            refresh();
        }

        /** Places the block from its entry's times on the shown day. */
        public final void refresh() {
            // Without an adapter there is no day, and the multi-day rules below are skipped.
            final LocalDate day = adapter != null ? adapter.currentDay : null;
            int start = entry.getStartMinuteOfDay();
            // Entries by part of day have no end minute and take an hour.
            int end = entry.flags == 0 ? (int) entry.id2 : start + 60;
            // A multi-day entry runs from the top of the days after its first and to the bottom
            // of the days before its last.
            if (day != null && entry.rule != null && entry.rule.startDate != null
                    && entry.rule.startDate.isBefore(day) && entry.hasEndDate()) start = 0;
            // An entry that ends after this day runs to the day's last minute, 1440.
            if (day != null && entry.hasEndDate() && entry.getEndDate().isAfter(day)) end = 24 * 60;
            // Example: a start hour of 6 with minutesPerPixel 2 moves everything up by 720 px, so
            // an entry at 9:00 gets top = vertPadding + 1080 - 720.
            final int scrolled = AppSettings.scheduleStartDayHourPref.value * 60 * minutesPerPixel;
            top = vertPadding + start * minutesPerPixel - scrolled;
            bottom = vertPadding + end * minutesPerPixel - scrolled;
            // A zero-length or very short entry still gets a height of one minutesPerPixel, taken
            // upward from its bottom.
            if (bottom - top < minutesPerPixel) top = bottom - minutesPerPixel;
            // The fill colour is derived from the entry mode's colour, passed through m_2.x1 and
            // then m_2.l with 0.95.
            color = m_2.l(m_2.x1(entry.modeOrDefault().getColor()), 0.95f);
        }

        /** A selected block shorter than the minimum is drawn taller by this much at each end. */
        public final boolean hasOverflow() {
            // Only a selected block gets the extra height, since its buttons need room.
            return selected && bottom - top < minBlockHeight;
        }

        public final int getOverflowHeight() {
            // Half the shortfall goes to each end: a minimum of 88 px and a 40 px block give 24 px
            // above and below.
            return Math.max(0, (minBlockHeight - (bottom - top)) / 2);
        }

        public final int getTopEdge() {
            return hasOverflow() ? top - getOverflowHeight() : top;
        }

        /** Columns shift unselected blocks, to the left in the mirrored layout. */
        public final float getShift() {
            // A selected block is drawn at the first column's position.
            final float shift = selected ? 0 : column * columnWidth;
            return AppStartup.sRtl ? -shift : shift;
        }

        public final boolean contains(final float x, final float y, final float slop) {
            final float bottomEdge = bottom + (hasOverflow() ? getOverflowHeight() : 0);
            // The slop widens only the vertical test.
            if (y + slop <= getTopEdge() || y - slop >= bottomEdge) return false;
            final float shift = selected ? 0 : column * columnWidth;
            // Only the start edge is tested, with the column shift; the far side of a block
            // reaches the edge of the view.
            return AppStartup.sRtl ? x < right - shift : x > left + shift;
        }
    }

    public static final class BlockHit {
        public final Block block;
        /** 0 menu, 1 edit, 2 icon, 3 top node, 4 bottom node */
        public final int part;
        public final RectF bounds;

        public BlockHit(final Block block, final int part, final RectF bounds) {
            this.block = block;
            this.part = part;
            this.bounds = bounds;
        }
    }
}
