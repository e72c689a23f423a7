/*
 * Draws one day of notes as colored rectangles stacked on an hourly timeline, and maps touches on
 * them back to notes and their icons. onDataChanged turns the adapter's notes into NoteItem rows,
 * counts notes per hour and stretches each hour's height to fit them, then sets each row's top.
 * onLayout and onDraw then use those positions, with the selected row drawn last so it overlaps
 * the others. setScaleFactor sets hourHeight, minItemHeight, textScale and itemGap, and both
 * NoteItem.refresh and updateHoursCoords read them. The layout mirrors horizontally whenever
 * AppStartup.sRtl is set.
 */
package com.brariria.timeplanner.view.widgets.schedule;

import app.icons.IconLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import app.core.AppContext;

import androidx.core.content.ContextCompat;

import app.assetpack.TaskUtils;

import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;

import app.collections.ArrayUtils;

import app.drawables.LabelDrawable;

import app.util3.FontLoader;


import kotlin.jvm.internal.Intrinsics;

import app.schedule.IdSet;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;

import app.settings.AppSettings;
import app.settings.ThemeCache;

import app.format.SpanHelper;
import app.format.BidiFormatter;

import app.chart.render.DayTimelineView;

import app.schedule.touch.NoteTouchHandler;

import java.util.ArrayList;
import java.util.List;

public final class SchedDayNoteTimeLineView extends DayTimelineView {

    /**
     * Source of the notes, scroll view, page offset and presenter; while it is null, onDataChanged
     * does nothing and onDraw draws only the hour labels.
     */
    public NoteTouchHandler adapter;
    /** Padding of the note rect, from schedule_day_rect_padding */
    public final int padding;
    /**
     * strokeHalf is half the selection stroke width, so the selection outline can be inset by it
     * and stay inside the fill; iconSize is the square touch area used by hitTest.
     */
    public final float strokeHalf, textOffsetX, iconSize, contentPadding2;
    public final int imageOffsetX;
    /**
     * Pixel height of "00000" in timePaint, used to decide whether a row has room for its time
     * label.
     */
    public int textHeight;
    /**
     * Scale applied to the mode icon of unselected rows; set in setScaleFactor.
     */
    public float textScale;
    public final Paint fillPaint;
    public final TextPaint titlePaint;
    public final Paint timePaint;
    public final BitmapDrawable attachIcon;
    /**
     * Note count for each hour index, computed in onDataChanged and read by updateHoursCoords; 25
     * slots cover hour indices 0 through 24.
     */
    public final int[] notesPerHour;
    /**
     * One row per note of the day, kept in the adapter's order and reused across data changes.
     */
    public final ArrayList<NoteItem> items;

    /**
     * Horizontal extent of every row, set in onLayout; in RTL the padding sits on the right
     * instead of the left.
     */
    public float startX, endX;

    /**
     * hourHeight is the height of an unselected row, minItemHeight is the smallest height of a
     * selected row, and itemGap is the vertical space after each row.
     */
    public int hourHeight;
    public int minItemHeight;
    public int itemGap;

    public SchedDayNoteTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        imageOffsetX =
                res.getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        contentPadding2 =
                res.getDimensionPixelSize(R.dimen.schedule_day_content_padding);
        strokeHalf = 0.5f * res.getDimensionPixelSize(R.dimen.schedule_day_rect_stroke_size);

        // Touch square for hit testing: a large icon plus the rect padding on both sides.
        iconSize = ThemeCache.iconSizeLarge + 2f * getRectPadding();

        // Fill Paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Time Paint
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(ContextCompat.getColor(context, R.color.primary_text_lt));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextAlign(Paint.Align.LEFT);
        // Time Typeface
        timePaint.setTypeface(FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light"));
        final int timeTextSize = res.getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size);
        timePaint.setTextSize(timeTextSize);
        if (AppStartup.sRtl) {
            timePaint.setTextAlign(Paint.Align.RIGHT);
        }

        // Title Paint
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(ContextCompat.getColor(context, R.color.schedule_rect_secondary_text));
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        if (AppStartup.sRtl) {
            titlePaint.setTextAlign(Paint.Align.RIGHT);
        }

        attachIcon = IconLoader.getIcon(
                context.getResources(), R.drawable.icb_attach, getTintColor(), 0);
        Intrinsics.checkNotNull(attachIcon);
        // Indexed by hour from 0 to 24.
        notesPerHour = new int[25];

        items = new ArrayList<>(0);
        strokePaint.setStrokeWidth(2f * strokeHalf);
        final Rect rect = ThemeCache.tmpRect;
        // Measures digits in the time font to get a text height that does not depend on the label
        // itself.
        timePaint.getTextBounds("00000", 0, "00000".length(), rect);
        textHeight = rect.height();
        padding = res.getDimensionPixelSize(R.dimen.schedule_day_rect_padding);
        // sideMargin and timeGap belong to DayTimelineView.
        sideMargin = padding - timeGap;
        final int imgOffset =
                context.getResources().getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        // Text starts after the padding, the small icon and a number of image offsets: 2.5 offsets
        // when TaskUtils.use24HourClock is set, 4 otherwise.
        textOffsetX = TaskUtils.use24HourClock ? padding + 2.5f * imgOffset + ThemeCache.iconSizeSmall
                : padding + 4.0f * imgOffset + ThemeCache.iconSizeSmall;
        ThemeCache.tmpRect.width();
        // Must run after textHeight is measured, because setScaleFactor uses textHeight to compute
        // textScale.
        setScaleFactor(AppSettings.scheduleDayScalePref.get());
        // Clears the flag that the superclass setScaleFactor may have raised, so the first layout
        // does not rebuild with no adapter set.
        pendingUpdate = false;
    }

    /**
     * Cached layout and draw state for one note: its vertical position, height, column within its
     * hour, color, time label, wrapped text and icons.
     */
    public final class NoteItem {

        public NoteEntry2 note;
        public boolean selected;

        public int height;
        public int top;
        public String label;
        public StaticLayout textLayout;
        public int color;
        public int column;

        public BitmapDrawable editIcon;
        public LabelDrawable badge;

        public NoteItem(NoteEntry2 note) {
            this.note = note;
            bind(note);
            height = hourHeight;
        }

        /**
         * The hit band runs from the row's top to the end of its trailing gap and excludes both
         * ends, so a touch in the gap below still selects the row above.
         */
        public final boolean containsY(float y) {
            return y > top && y < top + height + itemGap;
        }

        /**
         * Returns 0 when there is no adapter, no presenter, no count set, or no entry for this
         * note id.
         */
        public final int getAttachCount() {
            if (adapter == null || adapter.presenter == null) return 0;
            IdSet counts = ReminderHelper.getInstance().counts;
            if (counts == null) return 0;
            Integer c = counts.ids.get(note.id);
            return c != null ? c : 0;
        }

        /**
         * Rebuilds everything that depends on selection, width and scale: the text layout, the
         * height, the time label and the attachment badge.
         */
        public final void refresh() {
            badge = null;
            editIcon = IconLoader.loadIcon(getContext(),
                    IconLoader.instance, R.drawable.icb_edit, getTintColor(), 0);
            label = null; 
            textLayout = null;
            final int attachCount = getAttachCount();
            if (viewWidth > 0) {
                // An unselected row without attachments reserves only the rect padding at its
                // trailing edge; otherwise it reserves labelAreaWidth for the icons.
                final float freeDim = !selected && attachCount <= 0 ? getRectPadding() : labelAreaWidth;
                final float maxWidth = viewWidth - textOffsetX - freeDim;
                // A selected row may grow to the smaller of half the scroll view and the distance
                // from the note's hour to the configured end hour. For example, end hour 22, note
                // hour 20 and minutesPerPixel 2 give 2 * 60 * 2 = 240 px.
                final int maxHeight = selected ?
                        Math.min(
                            adapter != null && adapter.scrollView != null ?
                                    adapter.scrollView.getHeight() / 2 : Integer.MAX_VALUE,
                            (AppSettings.scheduleEndDayHourPref.value - note.getDayOfYear() / 60) *
                                    60 * minutesPerPixel)
                        : hourHeight;
                if (note.title != null && !note.title.isEmpty() || note.content != null && !note.content.isEmpty())
                    textLayout = SpanHelper.createFittedLayout(AppContext.getNoteText(note),
                            (int) maxWidth, maxHeight, titlePaint);
            }
            // Selected rows with text at least hourHeight tall take the text height plus twice the
            // padding, but never less than minItemHeight. Selected rows with shorter or no text
            // take minItemHeight when scaleFactor is at most 1, otherwise hourHeight. Unselected
            // rows always take hourHeight.
            height = selected ? textLayout != null && textLayout.getHeight() >= hourHeight ?
                    Math.max(minItemHeight, textLayout.getHeight() + 2 * getRectPadding())
                    : scaleFactor <= 1.0f ? minItemHeight : hourHeight
                    : hourHeight;
            // Must come after the height is set, because hasRoomForText reads it.
            if (hasRoomForText()) label = BidiFormatter.formatTimeOfDay(
                    note.getDayOfYear() / 60, note.getDayOfYear() % 60, false);
            if (attachCount > 0) {
                // Two-digit counts use a different horizontal offset than single-digit counts.
                badge = new LabelDrawable(getContext(), 2,
                        attachCount > 9 ? getContext().getResources()
                                .getDimensionPixelSize(R.dimen.attachment_drw_2dig_offset)
                                : getContext().getResources()
                                .getDimensionPixelSize(R.dimen.attachment_drw_1dig_offset),
                        0f, getTintColor());
                badge.text = ReminderHelper.formatTwoDigits(attachCount);
                badge.invalidateSelf();
            }
        }

        /**
         * Resets the column, so onDataChanged must recompute columns after rebinding rows.
         */
        public final void bind(NoteEntry2 note) {
            this.note = note;
            column = 0;
            // Row fill is derived from the mode color returned by ModeRegistry.modeOrDefault for
            // the note's category, passed through m_2.x1 and then m_2.l with 0.95f.
            color = m_2.l(m_2.x1(ModeRegistry.modeOrDefault(note.categoryId).getColor()), 0.95f);
            refresh();
        }

        /**
         * True when the height exceeds the time text plus three paddings plus half a small icon.
         * For example, textHeight 20, padding 8 and iconSizeSmall 24 need a height above 56.
         */
        public final boolean hasRoomForText() {
            final float targetTextHeight = textHeight + 3 * getRectPadding() + 0.5f * ThemeCache.iconSizeSmall;
            return height > targetTextHeight;
        }
    }

    /**
     * Result of hitTest: the row that was touched, the icon rectangle that was hit, and which icon
     * it was.
     */
    public static final class HitResult {
        public final NoteItem item;
        public final RectF rect;
        public final int kind; // 0 = menu, 1 = attach/edit
        public HitResult(NoteItem item, RectF rect, int kind) {
            this.item = item;
            this.rect = rect;
            this.kind = kind;
        }
    }

    /**
     * Each hour after the start gets the default height of 60 * minutesPerPixel, or more if the
     * notes in the hour before it need more. Each of those notes takes hourHeight plus itemGap.
     * For example, with a default of 120, hourHeight 100, itemGap 8 and 3 notes, the hour spans
     * 324 px.
     */
    @Override
    public final void updateHoursCoords() {
        ArrayUtils.zeroFill(getHoursCoords());
        int currHour = 60 * minutesPerPixel;
        final int startLabelOffset = AppSettings.scheduleStartDayHourPref.value;
        final int endLabelOffset = AppSettings.scheduleEndDayHourPref.value;
        // Start drawing from offset
        int prevHourBottom = vertPadding;
        // Only indices from the start hour to the end hour are filled; all others stay 0 after the
        // zero fill.
        getHoursCoords()[startLabelOffset] = prevHourBottom;
        for (int i = startLabelOffset + 1; i <= endLabelOffset; i++) {
            final int hourNotesCount = notesPerHour[i - 1];
            if (hourNotesCount > 0) {
                final int expectedHeight = hourNotesCount * hourHeight + hourNotesCount * itemGap;
                if (expectedHeight > currHour)
                    currHour = expectedHeight;
            }
            prevHourBottom += currHour;
            // Entry i is the bottom of hour i - 1, which is also the top of hour i.
            getHoursCoords()[i] = prevHourBottom;
            currHour = 60 * minutesPerPixel;
        }
    }

    @Override
    public final void onDataChanged() {
        // The flag is raised first, so an early return leaves it set and onLayout runs this method
        // again once the view has a width.
        pendingUpdate = true;
        if (adapter == null || viewWidth <= 0) return;

        // Update model
        if (adapter.getNotesForDay().size() == 0) items.clear();
        else {
            final List<NoteEntry2> notes = adapter.getNotesForDay();
            final int prevModelSize = m_2.d0(items);
            items.ensureCapacity(notes.size());
            for (int i = 0, m = m_2.d0(notes); i <= m; i++) {
                final NoteEntry2 note = notes.get(i);
                if (i <= prevModelSize) {
                    items.get(i).bind(note);
                } else items.add(new NoteItem(note));
            }
            for (int i = m_2.d0(items); m_2.d0(notes) < i; i--)
                items.remove(m_2.d0(items));
        }
        // Recalculate columns
        ArrayUtils.zeroFill(notesPerHour);
        for (NoteItem item : items) {
            // A row's column is the number of other rows in the same hour whose column equals its
            // own at that moment, read as the rows are visited in order.
            item.column = (int) items.stream().filter(i ->
                    !Intrinsics.areEqual(i, item) &&
                            item.note.getDayOfYear() / 60 == i.note.getDayOfYear() / 60 &&
                            item.column == i.column).count();
            // The value from getDayOfYear() divided by 60 is the hour index used across this view.
            notesPerHour[item.note.getDayOfYear() / 60]++;
        }

        // Recalculate content height
        updateHoursCoords();

        // Needs the hour coordinates computed just above. For example, column 1 with hourHeight
        // 100 and itemGap 8 in an hour starting at 500 gives a top of 608.
        for (NoteItem item : items) {
            final int hourOffset = getHoursCoords()[item.note.getDayOfYear() / 60];
            item.top = item.column * (hourHeight + itemGap) + hourOffset;
        }
        requestLayout();
        pendingUpdate = false;
    }

    public final NoteTouchHandler getAdapter() { return adapter; }

    @Override
    public final boolean isNowVisible() {
        return adapter != null && adapter.isOriginPage();
    }

    /**
     * Drops every row; onDataChanged builds them again from the adapter.
     */
    @Override
    public final void onUpdate() {
        items.clear();
    }

    /**
     * Draws one row: fill, selection outline, time label, mode icon, wrapped text, then the menu,
     * attachment or edit icons.
     */
    public final void drawItem(Canvas canvas, NoteItem item) {
        final float bottom = item.top + item.height;
        final float contentHeight = item.selected ? ThemeCache.iconSizeSmall : ThemeCache.iconSizeSmall * textScale;
        // contentHeight is the drawn size of the mode icon: the full small icon size when
        // selected, scaled by textScale otherwise.
        final boolean hasRoomForText = item.hasRoomForText();
        // When AppStartup.sRtl is set, icon and text positions are mirrored toward the
        // right edge.
        final float imageX = AppStartup.sRtl ? endX - imageOffsetX - contentHeight : startX + imageOffsetX;
        // Draw body
        fillPaint.setColor(item.color);
        // The fill spans startX to endX, while the time label and the note text are placed from
        // contentPadding2 and textOffsetX.
        canvas.drawRect(startX, item.top, endX, bottom, fillPaint);
        if (item.selected) {
            strokePaint.setColor(
                ModeRegistry.modeOrDefault(item.note.categoryId).getColor()
            );
            // The outline is inset by half the stroke width, so the whole stroke stays inside the
            // row.
            canvas.drawRect(startX + strokeHalf, item.top + strokeHalf, endX - strokeHalf,
                    bottom - strokeHalf, strokePaint);
        }

        // Draw label
        if (item.label != null && !item.label.isEmpty()) {
            timePaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
            // The time sits on the row's baseline, one padding above its bottom.
            canvas.drawText(item.label, AppStartup.sRtl ? endX - contentPadding2 : startX + contentPadding2,
                    bottom - getRectPadding(), timePaint);
        }

        // Draw mode icon
        final Context context = getContext();
        final BitmapDrawable modeIcon = m_2.Z(
                ModeRegistry.modeOrDefault(item.note.categoryId), context);
        if (modeIcon != null) {
            // With room for the time label, the icon is pinned one padding below the top;
            // otherwise its position comes from IconLoader.alignWithin with factor 0.5 over the
            // row height.
            final float top = hasRoomForText ? item.top + getRectPadding()
                    : IconLoader.alignWithin(item.height, contentHeight, 0.5f, item.top);
            canvas.save();
            canvas.translate(imageX, top);
            if (!item.selected)
                canvas.scale(textScale, textScale);
            modeIcon.draw(canvas);
            canvas.restore();
        }

        // Draw note text
        if (item.textLayout != null) {
            final float dateX = AppStartup.sRtl ? viewWidth - textOffsetX : textOffsetX;
            // The text block is centered vertically in the row.
            final float dateY = item.top + 0.5f * (item.height - item.textLayout.getHeight());
            canvas.save();
            canvas.translate(dateX, dateY);
            item.textLayout.draw(canvas);
            canvas.restore();
        }

        // Draw menu
        final float menuX = AppStartup.sRtl ? startX + getRectPadding() :
                endX - ThemeCache.iconSizeLarge - getRectPadding();
        int attachCount = item.getAttachCount();
        if (item.selected) {
            canvas.save();
            final float menuDrwY = item.top + getRectPadding();
            canvas.translate(menuX, menuDrwY);
            canvas.drawBitmap(getMenuDrw().getBitmap(), 0, 0, menuIconPaint);
            canvas.restore();
        }
        // The icon shifts by half a padding for one-digit counts and by a full padding for two
        // digits, toward the row's inner side.
        if (attachCount > 0) {
            final float attachDrwSize = ThemeCache.iconSizeLarge;
            final float attachShift = getRectPadding() * (attachCount > 9 ? 1f : 0.5f);
            final float attachDrwX = menuX + (!AppStartup.sRtl ? -attachShift : attachShift);
            final float attachDrwY = bottom - attachDrwSize - getRectPadding();
            canvas.save();
            canvas.translate(attachDrwX, attachDrwY);
            attachIcon.draw(canvas);
            // Moves the origin to the icon's bottom-right corner, where the count badge is drawn.
            canvas.translate(attachDrwSize, attachDrwSize);
            // Draw count
            if (item.badge != null) {
                item.badge.draw(canvas);
            }
            canvas.restore();
        } else if (item.selected) {
            if (item.editIcon != null) {
                final float attachDrwSize = ThemeCache.iconSizeLarge;
                final float attachDrwY = bottom - attachDrwSize - getRectPadding();
                canvas.save();
                canvas.translate(menuX, attachDrwY);
                canvas.drawBitmap(item.editIcon.getBitmap(), 0, 0, menuIconPaint);
                canvas.restore();
            }
        }
    }

    /**
     * The selected row is checked first because it is drawn on top. The other rows are checked
     * from last to first, so the row drawn later wins where rows overlap.
     */
    public final SchedDayNoteTimeLineView.NoteItem findItemAtY(float y) {
        NoteItem top = items.stream().filter(it -> it.selected).findFirst().orElse(null);
        if (top != null && top.containsY(y)) return top;
        for (int i = items.size() - 1; i >= 0; i--) {
            NoteItem it = items.get(i);
            if (it.containsY(y)) return it;
        }
        return null;
    }

    /**
     * Only the y coordinate chooses the row; x matters only for the icon squares at the trailing
     * edge (the left edge in RTL). Returns null when no row or no icon is hit.
     */
    public final SchedDayNoteTimeLineView.HitResult hitTest(float x, float y) {
        final SchedDayNoteTimeLineView.NoteItem item = findItemAtY(y);
        if (item == null) return null;
        final float top = item.top;
        final float bottom = item.top + item.height;
        RectF attachRect = AppStartup.sRtl ? new RectF(0f, bottom - iconSize, iconSize, bottom) :
                new RectF(viewWidth - iconSize, bottom - iconSize, viewWidth, bottom);
        // An unselected row reacts only on its bottom attachment square, and only when it has
        // attachments.
        if (!item.selected && item.getAttachCount() > 0) {
            if (attachRect.contains(x, y))
                return new SchedDayNoteTimeLineView.HitResult(item, attachRect, 1);
        } else if (item.selected) {
            // A selected row reacts on its top menu square, then on its bottom square, whether
            // that shows attachments or the edit icon.
            RectF editRect = AppStartup.sRtl ? new RectF(0f, top, iconSize, top + iconSize) :
                    new RectF(viewWidth - iconSize, top, viewWidth, top + iconSize);
            if (editRect.contains(x, y))
                return new SchedDayNoteTimeLineView.HitResult(item, editRect, 0);
            if (attachRect.contains(x, y))
                return new SchedDayNoteTimeLineView.HitResult(item, attachRect, 1);
        }
        return null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        drawHourLabels(canvas);
        if (adapter != null) {
            // The current-time line is drawn only on the page with offset 0.
            final boolean isCurrent = adapter.pageOffset == 0;
            // 1) draw non-selected
            for (int i = 0; i <= m_2.d0(items); i++) {
                NoteItem item = items.get(i);
                if (!item.selected) drawItem(canvas, item);
            }
            // 2) draw selected on top
            NoteItem selectedItem = items.stream().filter(it -> it.selected).findFirst().orElse(null);
            if (selectedItem != null)
                drawItem(canvas, selectedItem);
            if (isCurrent) {
                final int o = SchedulePresenter.getOffsetMinutes();
                drawMinuteLine(canvas, hourOffset(o), o);
            }
        }
        // Called last, so anything the superclass draws goes over the rows.
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int imgOffset = getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_day_rect_img_horiz_offset);
        if (AppStartup.sRtl) {
            startX = 0;
            endX = viewWidth - padding;
        } else {
            startX = padding;
            endX = viewWidth;
        }
        // Runs an update deferred while the width was still zero or while an earlier update was
        // pending.
        if (pendingUpdate) this.onDataChanged();
    }

    /**
     * Maps a minute of the day to the top of its hour. For example, 615 maps to index 10.
     */
    public final int hourOffset(int pos) {
        return getHoursCoords()[pos / 60];
    }

    public final void setAdapter(NoteTouchHandler adapter) {
        this.adapter = adapter;
    }

    /**
     * Besides the superclass work, sets the title text size and the four row metrics used by
     * refresh and updateHoursCoords.
     */
    @Override
    public void setScaleFactor(float factor) {
        super.setScaleFactor(factor);
        final float titleTextSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_day_title_font_size);
        final float textSize = titleTextSize + m_2.D(getResources(), factor);
        titlePaint.setTextSize(textSize);

        final int defHourHeight = 60 * minutesPerPixel;
        int newHourHeight;
        // Zooming in makes hourHeight smaller: 0.8 of the default at factor 2 and above, 0.9 from
        // 1.75. Below factor 1 it grows by 1 / factor, up to twice the default; for example,
        // factor 0.8 gives 1.25 times the default.
        if (factor >= 2.0f) {
            newHourHeight = AppContext.roundToInt(0.8f * defHourHeight);
        } else if (factor >= 1.75f) {
            newHourHeight = AppContext.roundToInt(0.9f * defHourHeight);
        } else if (factor >= 1.0f) {
            newHourHeight = defHourHeight;
        } else {
            newHourHeight = (int) (Math.min(2.0f, 1 / factor) * defHourHeight);
        }
        hourHeight = newHourHeight;
        if (factor >= 2.0f) {
            minItemHeight = newHourHeight;
        } else if (factor >= 0.75f) {
            minItemHeight = AppContext.roundToInt(1.5f * newHourHeight);
        } else {
            minItemHeight = 2 * newHourHeight;
        }
        // Below factor 1 the icon scale is fixed at 0.75; otherwise it is whatever fits under the
        // time text in hourHeight, capped at 1.
        textScale = factor < 1.0f ? 0.75f : Math.min(1f, (hourHeight - 3f * getRectPadding() - textHeight) / ThemeCache.iconSizeSmall);
        // Each half-gap dimension is halved with integer division and then doubled, so an odd
        // value loses one pixel; for example, 5 becomes 4.
        itemGap = 2 * (factor > 1.5f ? getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_max)/2 :
                factor > 0.5f ? getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_mid)/2 :
                getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_part_item_half_gap_scale_min)/2);
    }
}
