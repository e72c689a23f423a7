/*
 * Draws one day's activity-log entries as coloured rectangles on a vertical timeline, and maps
 * touch points back to those rectangles and their buttons. onDataChanged syncs `items` with the
 * adapter's entries, reusing existing TimeLineItem objects. It then assigns each item an overlap
 * column (`level`) and rebuilds its text layout. onDraw paints the hour labels, the unselected
 * items, the selected item on top, and then the now and minute lines. onLayout fixes the
 * horizontal geometry and runs any onDataChanged call that was deferred because the view had no
 * width or adapter yet. Every horizontal position is mirrored when AppStartup.sRtl is set.
 */
package com.brariria.timeplanner.view.widgets.schedule;

import app.icons.IconLoader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import com.brariria.timeplanner.R;
import androidx.core.content.ContextCompat;
import app.util3.FontLoader;
import app.format.SpanHelper;
import app.format.BidiFormatter;
import app.presenter.AppStartup;
import app.presenter.SchedulePresenter;
import app.schedule.ActLogEntry;
import app.schedule.EntryPair;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.ThemeCache;
import util.ResourceHelper;
import app.chart.render.DayTimelineView;
import app.schedule.touch.ActLogTimeLineTouchHandler;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Timeline view in which one TimeLineItem stands for one ActLogEntry; at most one item is expected
 * to be `selected`, since drawing and hit testing both stop at the first selected item they find.
 */
public final class SchedDayActLogTimeLineView extends DayTimelineView {

    /**
     * Kept in the same order as the adapter's entries; onDataChanged reuses these objects by index
     * and onUpdate empties the list.
     */
    public final ArrayList<TimeLineItem> items;

    /**
     * Horizontal span of the item rectangles, set in onLayout; both stay 0 until the first layout.
     */
    public float left;
    public float right;
    public final float halfStroke;
    /**
     * Height a selected item is expanded to when its real span is shorter, leaving room for three
     * large icons and four paddings; e.g. icon 48 and padding 8 give 48*3+8*4 = 176.
     */
    public final int minRectHeight;
    public final int nodeRadius;

    public final Paint timePaint;
    public final TextPaint primaryTextPaint;
    public final TextPaint secondaryTextPaint;
    public final DashPathEffect dotPathEffect;

    public final float timeTextHeight;
    public final float timeTextWidth;
    public float titleTextHeight;
    public float titleTextSize;
    public final float textOffset;
    public float imageX;
    public float textX;


    public ActLogTimeLineTouchHandler adapter;


    public SchedDayActLogTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getRectPadding() is inherited and can already be called here because the superclass
        // constructor has run.
        minRectHeight = ThemeCache.iconSizeLarge * 3 + getRectPadding() * 4;
        nodeRadius = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_node_radius);
        halfStroke = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_stroke_size) * 0.5f;

        final int primaryTextColor = ContextCompat.getColor(context, R.color.schedule_rect_primary_text);
        final int secondaryTextColor = ContextCompat.getColor(context, R.color.schedule_rect_secondary_text);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(ContextCompat.getColor(context, R.color.primary_text_lt));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
        // With right alignment in RTL, the x passed to drawText is the right end of the label,
        // which is why textX is measured from the right edge in onLayout.
        timePaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        timePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size));

        primaryTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        primaryTextPaint.setColor(primaryTextColor);
        primaryTextPaint.setStyle(Paint.Style.FILL);
        primaryTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        secondaryTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(secondaryTextColor);
        secondaryTextPaint.setStyle(Paint.Style.FILL);
        secondaryTextPaint.setTypeface(
                FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold")
        );
        secondaryTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        // Dash pattern of one dot length then one gap; the selected outline uses it only while the
        // item is collapsed.
        dotPathEffect = new DashPathEffect(
                new float[]{
                        context.getResources().getDimension(R.dimen.schedule_day_rect_dot_size),
                        context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_dot_gap)
                },
                0
        );
        items = new ArrayList<>();

        // The stroke is 2*halfStroke wide, so insetting the outline rectangle by halfStroke keeps
        // the whole stroke inside the item.
        strokePaint.setStrokeWidth(2.0f * halfStroke);

        pendingScale = context.getResources().getDimensionPixelSize(
                R.dimen.schedule_day_rect_padding
        );
        sideMargin = pendingScale - timeGap;
        // Must run after the text paints exist, because this override sets their text sizes and
        // measures titleTextHeight.
        setScaleFactor(AppSettings.scheduleDayScalePref.get());

        // The horizontal image offset is multiplied by 2.5 with the 24-hour clock and by 4.0
        // otherwise; e.g. a 4 px offset gives 10 px or 16 px, and textOffset then adds
        // pendingScale and the small icon size.
        final float imgHorizOffset = context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset) *
                (TaskUtils.use24HourClock ? 2.5f : 4.0f);
        textOffset = pendingScale + imgHorizOffset + ThemeCache.iconSizeSmall;

        final Rect bounds = ThemeCache.tmpRect;
        // Measuring "00000" gives a fixed label size; timeTextWidth (that width plus
        // contentPadding) is also the horizontal shift applied per overlap level.
        timePaint.getTextBounds("00000", 0, 5, bounds);
        timeTextHeight = bounds.height();
        timeTextWidth = bounds.width() + contentPadding;

        // No data has been requested yet, so there is nothing to defer.
        pendingUpdate = false;
    }

    @Override
    public final void onDataChanged() {
        // Set before the early return so that onLayout repeats this call once both the adapter and
        // a width are available.
        pendingUpdate = true;

        final ActLogTimeLineTouchHandler adapter = this.adapter;
        // Layouts need viewWidth, so nothing is built before the first layout.
        if (adapter == null || viewWidth <= 0) return;

        if (adapter.getActLogEntries().size() == 0) {
            items.clear();
        } else {
            final List<ActLogEntry> dataSet = adapter.getActLogEntries();
            // Captured before the loop so that items appended during the loop are not mistaken for
            // reusable ones.
            final int lastIndex = items.size() - 1;
            final LocalDate currentDay = adapter.currentDay;
            items.ensureCapacity(dataSet.size());
            for (int i = 0, n = dataSet.size(); i < n; i++) {
                final ActLogEntry entry = dataSet.get(i);
                if (i <= lastIndex) {
                    final TimeLineItem timeLineItem = items.get(i);
                    // A reused item keeps its `selected` flag and its date; only the entry and the
                    // derived bounds change.
                    timeLineItem.first = entry;
                    timeLineItem.updateBounds();
                } else
                    items.add(new TimeLineItem(entry, currentDay));
            }
            // Remove excessive pairs
            while (m_2.d0(dataSet) < m_2.d0(items)) {
                items.remove(m_2.d0(items));
            }
            // Count the earlier items whose time intervals intersect this one
            for (int i = items.size() - 1; i >= 0; i--) {
                final TimeLineItem item = items.get(i);
                item.level = 0;
                for (int j = i - 1; -1 < j; j--) {
                    final TimeLineItem itemOther = items.get(j);
                    // If time intervals intersect move selected rect
                    if (itemOther.bottom - item.top > 0 &&
                            itemOther.bottom - item.top < item.bottom - item.top + itemOther.bottom - itemOther.top)
                        item.level++;
                }
            }
            // Each item takes one more than the highest level among the earlier items it
            // intersects, so overlapping items fan out into columns. The test is the open interval
            // check other.bottom > item.top and other.top < item.bottom, rewritten with heights.
            // Example: A 0..100 gets 0; B 50..150 overlaps A and gets 1; C 120..200 overlaps only
            // B and gets 2; D 300..400 gets 0. Edges that only touch do not count.
            for (int i = 0, n = items.size(); i < n; i++) {
                final TimeLineItem item = items.get(i);
                int maxLevel = -1;
                for (int j = i - 1; -1 < j; j--) {
                    final TimeLineItem itemOther = items.get(j);
                    // If time intervals intersect move selected rect
                    if (itemOther.bottom - item.top > 0 &&
                            itemOther.bottom - item.top < item.bottom - item.top + itemOther.bottom - itemOther.top)
                        maxLevel = Math.max(maxLevel, itemOther.level);
                }
                item.level = maxLevel + 1;
                // Must follow the level assignment, because the text layout width shrinks by
                // timeTextWidth for each level.
                item.updateLayout();
            }
        }

        invalidate();

        // Cleared only after a full pass, so an early return leaves the update pending.
        pendingUpdate = false;
    }

    public final ActLogTimeLineTouchHandler getAdapter() {
        return adapter;
    }

    @Override
    public final boolean isNowVisible() {
        // The now line and the now indicator belong only to the adapter's origin page.
        return adapter != null && adapter.isOriginPage();
    }

    @Override
    public final void onUpdate() {
        // Empties the list, so the next onDataChanged creates fresh items and no selection carries
        // over.
        items.clear();
    }

    /**
     * Paints one item. hideDots suppresses the drag nodes and the menu and edit buttons.
     * resizeEdge 0 or 1 darkens the top or bottom node, and onDraw passes -1 for unselected items.
     */
    public final void drawItem(
            final Canvas canvas, final TimeLineItem item,
            final boolean hideDots, final int resizeEdge
    ) {
        final boolean collapsed = item.isCollapsed();
        final int focusedColor = ((ActLogEntry) item.first).modeOrDefault().getColor();
        final float centerOffset = item.getCenterOffset();
        // Example: minRectHeight 176 and a real height of 60 give centerOffset (176-60)/2 = 58, so
        // the collapsed item is drawn from top-58 to bottom+58, i.e. 176 px tall.
        final float collapseOffset = collapsed ? centerOffset : 0;
        // Overlap columns shift unselected items by one time-label width each, toward the left
        // when AppStartup.sRtl is set and toward the right otherwise. A selected item
        // stays unshifted, drawn over the others.
        final float xOffset = item.level * timeTextWidth;
        final float xOffsetStable = AppStartup.sRtl ?
                (!item.selected ? -xOffset : 0) :
                item.selected ? 0 : xOffset;

        // A collapsed item first gets a background over the expanded height; the rectangle drawn
        // next in item.color still marks the real time span inside it.
        if (collapsed) {
            nowDotPaint.setColor(
                    m_2.l(
                            m_2.x1(item.color), 0.9f
                    )
            );
            canvas.drawRect(
                    left + xOffsetStable, item.top - centerOffset,
                    right + xOffsetStable, item.bottom + centerOffset,
                    nowDotPaint
            );
        }
        nowDotPaint.setColor(item.color);
        canvas.drawRect(
                left + xOffsetStable, item.top,
                right + xOffsetStable, item.bottom,
                nowDotPaint
        );

        final int type = ((ActLogEntry) item.first).flags;
        // Only flags 2 and 3 get a corner triangle, whose legs are a third of the drawn height;
        // e.g. a height of 90 gives 30 px legs.
        final boolean supportsTemplate = 2 <= type && type < 4;
        final int templateSize = item.getHeight() / 3;
        if (supportsTemplate) {
            final float sideX = (AppStartup.sRtl ? right : left) + xOffsetStable;
            final float coord1 = !collapsed ? item.top : item.top - centerOffset;
            nowDotPaint.setColor(
                    ((ActLogEntry) item.first).modeOrDefault().getColor()
            );
            Path path = new Path();
            // The triangle starts at the leading top corner (right edge in RTL) and runs down one
            // leg and inward along the other, taking the collapsed top when expanded.
            path.moveTo(sideX, coord1);
            path.lineTo(sideX, coord1 + templateSize);
            path.lineTo(sideX + (AppStartup.sRtl ? -templateSize : templateSize), coord1);
            path.lineTo(sideX, coord1);
            path.close();
            canvas.drawPath(path, nowDotPaint);
        }
        if (item.selected) {
            // The outline is inset by halfStroke and stretched by collapseOffset, so it follows
            // the expanded height of a collapsed item.
            final float stickTop = item.top + halfStroke - collapseOffset;
            final float stickBottom = item.bottom - halfStroke + (!collapsed ? 0 : centerOffset);
            if (collapsed) {
                strokePaint.setColor(focusedColor);
                strokePaint.setPathEffect(dotPathEffect);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
            } else {
                strokePaint.setColor(focusedColor);
                strokePaint.setPathEffect(null);
                strokePaint.setStrokeCap(Paint.Cap.BUTT);
            }
            canvas.drawRect(
                    left + halfStroke, stickTop,
                    right - halfStroke, stickBottom,
                    strokePaint
            );
        }
        if (item.selected && !hideDots) {
            // Draw drag nodes
            final float nodeX = AppStartup.sRtl ?
                    (right - left) * 0.5f : IconLoader.interpolate(right, left, 0.5f, pendingScale);
            // Top node
            if (item.top >= vertPadding &&
                    ((ActLogEntry) item.first).isActiveType() &&
                    type >= 0 && type < 2 && !item.hasNoId()) {
                nowDotPaint.setColor(resizeEdge == 0 ? m_2.m(focusedColor, 0.7f) : focusedColor);
                canvas.drawCircle(
                        nodeX,
                        item.top + halfStroke - collapseOffset,
                        nodeRadius,
                        nowDotPaint
                );
            }
            // Bottom node
            if (item.bottom <= (getTimeLineHeight() - vertPadding) &&
                    ((ActLogEntry) item.first).isActiveType() &&
                    type == 0 && !item.hasNoId()) {
                nowDotPaint.setColor(resizeEdge == 1 ? m_2.m(focusedColor, 0.7f) : focusedColor);
                canvas.drawCircle(
                        nodeX, item.bottom - halfStroke + collapseOffset,
                        nodeRadius,
                        nowDotPaint
                );
            }
        }
        // Time labels need at least 3.5 label heights. For flags 0 the bottom label is the end
        // date-time's hour and minute.
        if (item.showsText()) {
            final ActLogEntry entry = (ActLogEntry) item.first;
            final String startText;
            if (entry.flags == 0) {
                startText = m_2.y0(entry, false);
            } else {
                // The details are appended to the shared builder
                final StringBuilder builder = DateCache.textBuilder;
                builder.setLength(0);
                m_2.q(getContext(), entry, false);
                startText = builder.toString();
            }
            // Baseline sits one label height plus contentPadding below the drawn top, so the
            // glyphs stay inside the rectangle.
            canvas.drawText(
                    startText,
                    textX + xOffsetStable, item.top + timeTextHeight + contentPadding - collapseOffset,
                    timePaint
            );
            canvas.drawText(
                    entry.flags == 0 ? BidiFormatter.formatTimeOfDay(entry.getEndDateTime().getHourOfDay(),
                            entry.getEndDateTime().getMinuteOfHour(), false) :
                            m_2.y0(entry, false),
                    textX + xOffsetStable, item.bottom - contentPadding + collapseOffset,
                    timePaint
            );
        }

        // Draw category image
        if (item.getHeight() > minRectHeight * (item.showsText() ? 0.5f : 0.2f)) {
            final Drawable mIconDrawable =
                    m_2.Z(
                            ((ActLogEntry) item.first).modeOrDefault(),
                            getContext()
                    );
            if (mIconDrawable != null) {
                // A selected item draws the icon at full size. Otherwise the scale is capped at 1:
                // with labels it is (height - 2 label heights) / minRectHeight, and without labels
                // it is height / (1.3 * intrinsic height). E.g. a 40 px item with a 48 px icon
                // gives 40/62.4 ≈ 0.64.
                final float imgScale = !item.selected ?
                        item.showsText() ?
                                Math.min(
                                        (item.bottom - item.top - timeTextHeight * 2) / minRectHeight,
                                        1f
                                ) :
                                Math.min(
                                        (item.bottom - item.top) / (mIconDrawable.getIntrinsicHeight() * 1.3f),
                                        1f
                                ) : 1f;
                final boolean preferBigScale = imgScale == 1f;
                final float currentScale = preferBigScale ? 1f : imgScale;
                final float x = imageX + xOffsetStable;
                // Centres the icon vertically using its scaled height, so that scaling inside the
                // translated canvas keeps it centred.
                final float y = (item.top + item.bottom) * 0.5f - mIconDrawable.getIntrinsicHeight() * currentScale * 0.5f;
                canvas.save();
                canvas.translate(x, y);
                if (!preferBigScale) canvas.scale(imgScale, imgScale);
                mIconDrawable.draw(canvas);
                canvas.restore();
            }
        }

        if (item.textLayout != null) {
            // The text block starts textOffset from the leading edge and is centred within the
            // real top..bottom span, not within the collapsed height.
            final float x = xOffsetStable + (AppStartup.sRtl ?
                    viewWidth - textOffset : textOffset);
            final float y = (item.bottom - item.top - item.textLayout.getHeight()) * 0.5f + item.top;
            canvas.save();
            canvas.translate(x, y);
            item.textLayout.draw(canvas);
            canvas.restore();
        }

        if (!hideDots) {
            // The menu and edit buttons share the trailing column, one large icon plus padding in
            // from the edge.
            final float cX = AppStartup.sRtl ? left + getRectPadding() :
                    right - ThemeCache.iconSizeLarge - getRectPadding();
            // Draw menu button
            if (item.selected) {
                final float y = item.top + getRectPadding() - collapseOffset;
                canvas.save();
                canvas.translate(cX, y);
                canvas.drawBitmap(getMenuDrw().getBitmap(), 0, 0, menuIconPaint);
                canvas.restore();
            }
            // Draw edit button
            if (item.selected && !item.hasNoId() && item.editIcon != null) {
                // Places the edit icon one icon height plus padding above the expanded bottom.
                final float y = item.top + (item.bottom - item.top) - ThemeCache.iconSizeLarge - getRectPadding() + collapseOffset;
                canvas.save();
                canvas.translate(cX, y);
                canvas.drawBitmap(item.editIcon.getBitmap(), 0, 0, menuIconPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Finds the item under a touch point in three passes. First the selected item, with nodeRadius
     * slack so its nodes can be grabbed. Then every item from the end of the list. Last, short
     * unselected items (under half of minRectHeight) with contentPadding slack. Returns null when
     * no pass matches.
     */
    public final TimeLineItem findItemAt(float x, float y) {
        // Look for matched touch item
        TimeLineItem item = null;
        // Get focused item
        for (int i = 0, n = items.size(); i < n; i++) {
            final TimeLineItem touchItem = items.get(i);
            if (touchItem.selected) {
                item = touchItem;
                break;
            }
        }
        // Search between focused
        if (item != null && item.containsPoint(x, y, nodeRadius))
            return item;
        // Search all items
        for (int i = items.size() - 1; i >= 0; i--) {
            final TimeLineItem touchItem = items.get(i);
            if (touchItem.containsPoint(x, y, 0f)) {
                return touchItem;
            }
        }
        // Search short items
        final float extraX = contentPadding;
        for (int i = items.size() - 1; i >= 0; i--) {
            final TimeLineItem itemOther = items.get(i);
            // If item is rather small and non focused
            if (itemOther.bottom - itemOther.top < minRectHeight * 0.5f &&
                    !itemOther.selected && itemOther.containsPoint(x, y, extraX)) {
                return itemOther;
            }
        }
        return null;
    }

    /**
     * Names the control of the selected item under the point: 1 is the edit button at the bottom
     * corner (only for items with an id), 0 is the menu button at the top corner, 2 is the top
     * node and 3 is the bottom node. Returns null for unselected items and for taps elsewhere on
     * the selected one. Both buttons are squares labelAreaWidth on a side.
     */
    public final HitResult hitTest(final float x, final float y) {
        final TimeLineItem item = findItemAt(x, y);
        if (item != null) {
            // getTop and getHeight give the expanded span of a collapsed item, so the button
            // squares line up with where drawItem paints them.
            final float cY = item.getTop();
            final float cY2 = cY + item.getHeight();
            if (item.selected) {
                if (!item.hasNoId()) {
                    if (AppStartup.sRtl) {
                        final RectF r1 = new RectF(left, cY2 - labelAreaWidth,
                                labelAreaWidth + left, cY2);
                        if (r1.contains(x, y)) return new HitResult(item, r1, 1);
                    } else {
                        final RectF r1 = new RectF(right - labelAreaWidth, cY2 - labelAreaWidth,
                                right, cY2);
                        if (r1.contains(x, y)) return new HitResult(item, r1, 1);
                    }
                }
                if (AppStartup.sRtl) {
                    final RectF r0 = new RectF(
                            left, cY, left + labelAreaWidth, labelAreaWidth + cY
                    );
                    if (r0.contains(x, y)) return new HitResult(item, r0, 0);
                } else {
                    final RectF r0 = new RectF(
                            right - labelAreaWidth, cY, right,
                            labelAreaWidth + cY
                    );
                    if (r0.contains(x, y)) return new HitResult(item, r0, 0);
                }
                // Each node is hit anywhere inside a square of side 3 * nodeRadius around its
                // centre; e.g. a radius of 8 gives a 24 px square.
                final float nodeTouchOffset = nodeRadius * 1.5f;
                final float nodeX = IconLoader.interpolate(right, left, 0.5f, left);
                // Same entry conditions as the drawn top node; the bottom node check then also
                // requires flags 0.
                final boolean activeType = ((ActLogEntry) item.first).isActiveType() &&
                        ((ActLogEntry) item.first).flags >= 0 &&
                        ((ActLogEntry) item.first).flags < 2;

                // Test top node
                if (activeType && item.top >= vertPadding && !item.hasNoId()) {
                    final RectF tn = new RectF(
                            nodeX - nodeTouchOffset, cY - nodeTouchOffset, nodeX + nodeTouchOffset,
                            cY + nodeTouchOffset
                    );
                    if (tn.contains(x, y)) return new HitResult(item, tn, 2);
                }
                // Test bottom node
                if (activeType && ((ActLogEntry) item.first).flags == 0 &&
                        item.bottom <= (getTimeLineHeight() - vertPadding) && !item.hasNoId()) {
                    final RectF bn = new RectF(
                            nodeX - nodeTouchOffset, cY2 - nodeTouchOffset, nodeX + nodeTouchOffset,
                            cY2 + nodeTouchOffset
                    );
                    if (bn.contains(x, y)) return new HitResult(item, bn, 3);
                }
            }
        }
        return null;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // The order sets stacking: hour labels, unselected items in list order, then the selected
        // item, then the now and minute lines above all of them.
        drawHourLabels(canvas);
        final ActLogTimeLineTouchHandler adapter = this.adapter;
        if (adapter != null) {
            // Draw non focused items
            for (int i = 0, n = items.size(); i < n; i++) {
                final TimeLineItem item = items.get(i);
                if (!item.selected) drawItem(canvas, item, false, -1);
            }
            // Draw focused items at top
            TimeLineItem item = null;
            for (int i = 0, n = items.size(); i < n; i++) {
                final TimeLineItem touchItem = items.get(i);
                if (touchItem.selected) {
                    item = touchItem;
                    break;
                }
            }
            // adapter.dragging() is passed as hideDots, so the nodes and buttons vanish while it
            // returns true, and resizingEdge picks which node is darkened.
            if (item != null) drawItem(canvas, item, adapter.dragging(), adapter.resizingEdge());
            // Draw now line
            if (adapter.isOriginPage()) drawNowLine(canvas);
            // Draw minute line
            final int minuteOfDay = SchedulePresenter.getOffsetMinutes();
            // Offset from the first shown hour, scaled by minutesPerPixel; e.g. start hour 6,
            // minute 540, minutesPerPixel 2 and vertPadding 10 give 10 + 180*2 = 370.
            final float minuteLineY = (vertPadding +
                    (minuteOfDay - AppSettings.scheduleStartDayHourPref.value * 60) * minutesPerPixel);
            drawMinuteLine(canvas, minuteLineY, minuteOfDay);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(
            boolean changed, int left, int top,
            int right, int bottom
    ) {
        super.onLayout(changed, left, top, right, bottom);

        final float imgHorizOffset = getContext().getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        // Unlike the constructor's textOffset, this image offset is not scaled by the clock
        // format.
        final float pendingImageX = pendingScale + imgHorizOffset;
        // The pendingScale strip sits on the right when AppStartup.sRtl is set and on the
        // left otherwise; items fill the rest.
        if (AppStartup.sRtl) {
            // In RTL the pendingScale strip sits on the right, so items span
            // 0..viewWidth-pendingScale and text starts contentPadding inside the strip.
            this.left = 0;
            final int viewWidth = this.viewWidth;
            this.right = viewWidth - pendingScale;
            this.imageX = viewWidth - pendingImageX - ThemeCache.iconSizeSmall;
            this.textX = viewWidth - pendingScale - contentPadding;
        } else {
            this.left = pendingScale;
            this.right = viewWidth;
            this.imageX = pendingImageX;
            this.textX = pendingScale + contentPadding;
        }
        // Runs the data pass that onDataChanged deferred while viewWidth was 0.
        if (pendingUpdate) onDataChanged();
    }

    public final void setAdapter(ActLogTimeLineTouchHandler adapter) {
        this.adapter = adapter;
    }

    /**
     * Title size is the base dimension plus a term computed from the factor. titleTextHeight is
     * measured with the bold paint and gates updateLayout; items that already exist keep their old
     * layouts until their next updateLayout.
     */
    @Override
    public void setScaleFactor(float factor) {
        super.setScaleFactor(factor);

        final float baseFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.schedule_day_title_font_size);
        float result = m_2.D(getResources(), factor) + baseFontSize;
        this.titleTextSize = result;
        primaryTextPaint.setTextSize(result);
        secondaryTextPaint.setTextSize(titleTextSize);
        secondaryTextPaint.getTextBounds("00000", 0, 5, ThemeCache.tmpRect);
        this.titleTextHeight = Math.abs(ThemeCache.tmpRect.height());
    }

    /**
     * Pairs an ActLogEntry (first) with the day it is drawn on (second), and caches its pixel
     * span, column level, colour and text layout for drawing and hit testing.
     */
    public final class TimeLineItem extends EntryPair {

        /**
         * Pixel coordinates of the real time span within the view; a collapsed item is drawn
         * beyond them by getCenterOffset on each side.
         */
        public int top;
        public int bottom;
        public int color;
        public int level;
        public boolean selected;
        public StaticLayout textLayout;
        public BitmapDrawable editIcon;

        public TimeLineItem(ActLogEntry first, LocalDate second) {
            super(first, second);
            updateBounds();
        }

        /**
         * top is the entry's minute from minutesOnDay converted to pixels, minus the hidden hours
         * before the start hour. flags 1 moves top up by id2 milliseconds converted to whole
         * minutes, and other non-zero flags move it up by 60 minutes. Example with minutesOnDay
         * 600, start hour 0, minutesPerPixel 2, vertPadding 10 and id2 1,800,000 (30 min): bottom
         * = 1210 and top = 1150.
         */
        public final void updateBounds() {
            final int scrolled = AppSettings.scheduleStartDayHourPref.value * 60 * minutesPerPixel;
            top = vertPadding + minutesOnDay((ActLogEntry) first, (LocalDate) second) * minutesPerPixel - scrolled;
            final ActLogEntry entry = (ActLogEntry) first;
            switch (entry.flags) {
                case 0:
                    break;
                case 1:
                    top -= (int) (entry.id2 / 60000) * minutesPerPixel;
                    break;
                default:
                    top -= 60 * minutesPerPixel;
                    break;
            }
            // Only flags 0 has its own end: the end minute, plus the minutes to the end date when
            // the entry runs past this day; other flags end at the minute from minutesOnDay.
            int endMinutes = minutesOnDay(entry, (LocalDate) second);
            if (entry.flags == 0) {
                final LocalDate day = (LocalDate) second;
                if (entry.spansMidnight() && !entry.getEndDate().isEqual(day)) {
                    final int endMinuteOfDay = ResourceHelper.minutesOfDay(entry.getEndDateTime());
                    endMinutes = ResourceHelper.minutesBetween(day, entry.getEndDate()) + endMinuteOfDay;
                } else {
                    endMinutes = ResourceHelper.minutesOfDay(entry.getEndDateTime());
                }
            }
            bottom = vertPadding + endMinutes * minutesPerPixel - scrolled;
            // Keeps at least one minutesPerPixel of height, so that a zero-length entry is still
            // visible and hittable.
            if (bottom - top < minutesPerPixel)
                top = bottom - minutesPerPixel;
            color = m_2.l(m_2.x1(((ActLogEntry) first).modeOrDefault().getColor()), 0.95f);

            updateLayout();
        }

        public final int getCenterOffset() {
            // Half of the shortfall from minRectHeight, using integer division and never negative;
            // e.g. a height of 61 with 176 gives 57.
            return Math.abs(
                    Math.max(
                            0,
                            (minRectHeight - (bottom - top)) / 2
                    )
            );
        }

        public final int getHeight() {
            // Reports minRectHeight for collapsed items, so callers size by what is drawn.
            return isCollapsed() ? minRectHeight : bottom - top;
        }

        public final Object getEntry() {
            return first;
        }

        public final void setEntry(Object entry) {
            first = entry;
        }

        public final LocalDate getDate() {
            return (LocalDate) second;
        }

        public final int getTop() {
            // Top edge as drawn, raised by getCenterOffset while collapsed.
            return (isCollapsed() ? (top - getCenterOffset()) : top);
        }

        /**
         * Rebuilds the tinted edit icon and the text layout; the text is skipped (textLayout null)
         * unless the drawn height reaches two title heights and the view has a width.
         */
        public final void updateLayout() {
            editIcon = IconLoader.getTintedIcon(getContext(), IconLoader.iconSet, R.drawable.icb_edit, getTintColor(), 0);
            textLayout = null;

            if (getHeight() >= Math.abs(titleTextHeight * 2) && viewWidth > 0) {
                final float leftOffset = selected ? 0 : timeTextWidth * level;
                // A selected item keeps room for the button column (icon plus two paddings); an
                // unselected one reserves only one padding.
                final float textRightOffset = (selected ?
                        ThemeCache.iconSizeLarge + getRectPadding() * 2f :
                        getRectPadding());
                // Example: viewWidth 1000, textOffset 120, level 1, timeTextWidth 60 and padding 8
                // give 1000-120-60-8 = 812 px for an unselected item.
                final float layoutWidth = viewWidth - textOffset - leftOffset - textRightOffset;
                final int maxHeight = getHeight();

                // Create layout
                final String text = m_2.h0((ActLogEntry) first, true);
                // Items without an id get the "running" string as a first line above the text.
                final String textWithId = hasNoId() ? getContext().getText(R.string.running) + "\n" + text : text;
                final String description = ((ActLogEntry) first).title;
                final String note = ((ActLogEntry) first).label;
                // Text is fitted into the drawn height; the regular paint is used when the entry
                // has a title or label, and the bold paint otherwise.
                textLayout = SpanHelper.createFittedLayout(
                        textWithId, (int) layoutWidth, maxHeight,
                        (description != null && description.length() != 0) ||
                                (note != null && note.length() != 0) ?
                                primaryTextPaint : secondaryTextPaint
                );
            }
        }

        public final boolean isCollapsed() {
            // Only a selected item collapses; unselected short items keep their real height.
            return bottom - top < minRectHeight && selected;
        }

        public final boolean containsPoint(float x, float y, float extraX) {
            // Look for matched touch item
            final boolean touchTop = (y + extraX) > getTop() &&
                    (y - extraX) < (isCollapsed() ? (getCenterOffset() + bottom) : bottom);
            if (!touchTop) return false;

            // Only the leading edge is tested, shifted by the item's column; the trailing side is
            // unbounded, so later columns are reached through findItemAt's reverse order.
            final int offset = selected ? 0 : level;
            return AppStartup.sRtl ?
                    x < right - timeTextWidth * offset : x > timeTextWidth * offset + left;
        }

        public final boolean showsText() {
            // Time labels need 3.5 label heights: two labels plus spacing.
            return getHeight() >= timeTextHeight * 3.5f;
        }

    }

    /**
     * Result of hitTest: the item, the touched square, and the region code 0 to 3 as described
     * there.
     */
    public static final class HitResult {
        public final RectF bounds;
        public final TimeLineItem item;
        public final int type;

        public HitResult(TimeLineItem item, RectF bounds, int type) {
            this.item = item;
            this.bounds = bounds;
            this.type = type;
        }
    }

}
