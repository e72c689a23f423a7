/*
 * Abstract Android view that draws one month as a seven-column grid with a weekday header, shaded
 * days from the neighbouring months, per-day value drawables and subclass-drawn extras, and turns
 * taps, double taps, long presses and scale steps into selection, listener calls and view
 * switches. setMonth derives the grid from the month and its MonthDays: the first-day column, row
 * count, today and the restored selection. onLayout derives cell sizes and, on first layout, loads
 * the saved scale, and onDraw reads all these fields to paint. Cells use 1-based row-major indices
 * that mirrorIndex flips within each row when AppStartup.sRtl is set, so touch, selection and
 * drawing share one index space. Scale changes go through setScaleFactor, which resizes paints,
 * baselines and items and recounts the item rows that fit, using layout sizes once they are known.
 */
package app.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.m_2;
import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;

import app.presenter.AppStartup;
import app.presenter.MonthDays;
import app.presenter.SchedulePresenter;

import app.assetpack.TaskUtils;

import androidx.core.content.ContextCompat;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.ThemeCache;
import app.ui3.CalendarView;

import app.callback.ScaleScrollListener;
import app.callback.MonthActionListener;

import app.util3.FontLoader;
import app.drawable.DayValueDrawable;
import app.prefs.PrefItem;
import app.mvp.ActivityHolder;
import app.core.AppContext;
import app.collections.ArrayUtils;
import app.collections.ListUtils;
import app.calendar.DayOfWeekConstants;

import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import org.joda.time.base.AbstractPartial;

/**
 * Subclasses supply only the item text size limit and the per-cell extras; every gesture callback
 * is final, so hit-testing and selection behave the same in all of them.
 */
public abstract class MonthView extends View implements GestureDetector.OnGestureListener,
                                                        GestureDetector.OnDoubleTapListener,
                                                        ScaleScrollListener {

    /**
     * Width in pixels of the today and selected cell borders drawn at the end of onDraw.
     */
    public final float strokeSize;
    /**
     * horizPadding insets date text from the cell edge and, with itemPadding, narrows
     * contentWidth.
     */
    public final float horizPadding, itemPadding;

    /* Scale & dimens */
    public float scaleFactor;
    /**
     * itemSize is the pixel side of one item row and valueSize the side given to each
     * DayValueDrawable; setScaleFactor sets both.
     */
    public int itemSize, valueSize;
    /**
     * rowSpacing is the band reserved at the top of each cell for the date line; itemGap is the
     * space between stacked items.
     */
    public float itemGap, rowSpacing;
    /**
     * Number of whole item rows that fit in a cell below rowSpacing, set by updateVisibleRows.
     */
    public int visibleRows;

    public int viewWidth, viewHeight;
    public float cellWidth, cellHeight;
    /**
     * contentWidth is the usable width inside a cell after padding; textLeftOffset is the x of the
     * date text relative to the cell's left edge.
     */
    public float contentWidth, textLeftOffset;

    /**
     * firstDayOffset is the 1-based logical column of the month's first day, so 0-based day d sits
     * at logical cell index firstDayOffset + d.
     */
    public int firstDayOffset, daysInMonth, daysInPrevMonth;
    /**
     * rowCount stays 6 until setMonth computes it; -1 in todayColumn and todayIndex means the
     * shown month does not contain today.
     */
    public int rowCount = 6, todayColumn = -1, todayIndex = -1;

    /* Selection model */
    public volatile int selectedCell = -1;

    /**
     * setMonth replaces this; getSelectedLd and onSingleTapUp add day offsets to it.
     */
    public LocalDate currentDate = new LocalDate(2200, 1, 1);
    /**
     * setMonth adds a fixed constant to this offset and compares the result with the pager's
     * current item to decide whether to restore the saved selection.
     */
    public int monthOffset;
    public MonthDays state;

    public final int headerHeight;
    public float headerBaselineY, itemBaselineY, valueBaselineY;

    /**
     * One entry per value in state.durations, indexed by 0-based day; an entry is null when that
     * day's value is not drawn.
     */
    public DayValueDrawable[] dayValues;

    /**
     * True only when the scale is above 0.5.
     */
    public boolean showItems;
    public boolean drawValue;

    public final TextPaint valueTextPaint;
    public final Typeface boldTypeface, lightTypeface;
    public final Paint gridPaint, fillPaint;
    public final TextPaint dateTextPaint, headerTextPaint, moreTextPaint, smallTextPaint;
    public final RectF cellRect;
    public final GestureDetector gestureDetector;
    public final ViewPager2 viewPager;

    public final MonthActionListener actionListener;

    /**
     * The constructor reads the fixed dimensions, loads both typefaces and builds every paint
     * once; onDraw only changes colours and styles, and it restores the header and date paints
     * after the today highlight.
     */
    public MonthView(Context context, ViewPager2 viewPager, MonthActionListener actionListener) {
        super(context);
        this.viewPager = viewPager;
        this.actionListener = actionListener;

        headerHeight = getResources()
                .getDimensionPixelSize(R.dimen.header_date_height);
        strokeSize = getResources()
                .getDimensionPixelSize(R.dimen.schedule_day_rect_stroke_size);
        horizPadding = getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_cell_horiz_padding);
        itemPadding = getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_item_horiz_padding);

        // Both typefaces are kept because onDraw swaps dateTextPaint to bold for today's date and
        // back to light afterwards.
        boldTypeface = FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold");
        lightTypeface = FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light");

        /** Grid paint */
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.SQUARE);
        /** Item Date text paint */
        dateTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        dateTextPaint.setColor(TaskUtils.textColor);
        dateTextPaint.setStyle(Paint.Style.FILL);
        // When AppStartup.sRtl is set, cells run right to left, so date, header and value
        // text are anchored at the right side of each cell.
        dateTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        dateTextPaint.setTypeface(lightTypeface);
        /** Header text paint */
        headerTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        headerTextPaint.setColor(TaskUtils.textColor);
        headerTextPaint.setStyle(Paint.Style.FILL);
        headerTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        headerTextPaint.setTypeface(boldTypeface);
        headerTextPaint.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_day_text_size));
        /** Plus sign text paint */
        moreTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        moreTextPaint.setColor(TaskUtils.primaryColor);
        moreTextPaint.setStyle(Paint.Style.FILL);
        moreTextPaint.setTextAlign(Paint.Align.CENTER);
        /** Secondary text paint */
        smallTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        smallTextPaint.setColor(TaskUtils.textColor);
        // Secondary text is drawn at half opacity.
        smallTextPaint.setAlpha(127);
        smallTextPaint.setStyle(Paint.Style.FILL);
        // Secondary text takes the alignment opposite to the date text in both directions.
        smallTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
        /** Fill paint */
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
        /** Item value paint */
        valueTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        valueTextPaint.setColor(ContextCompat
                .getColor(context, R.color.schedule_rect_primary_text));
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setTypeface(lightTypeface);
        valueTextPaint.setTextAlign(AppStartup.sRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // The light typeface is thickened with fake bold for values.
        valueTextPaint.setFakeBoldText(true);
        /** Reusable cell rectangle */
        cellRect = new RectF();

        // The view is its own gesture and double-tap listener; long press stays enabled so
        // onLongPress can fire.
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /** Scrolling */

    @Override
    public final void enableScrolling() {
        // Re-enables pager paging; disableScrolling below is the counterpart that onLongPress
        // uses.
        setScrollEnable(true);
    }

    @Override
    public final void disableScrolling() {
        setScrollEnable(false);
    }

    /**
     * Disabling does two things: it stops the pager from intercepting the current gesture, and it
     * stops the pager from paging on later swipes until scrolling is enabled again.
     */
    public final void setScrollEnable(boolean enable) {
        viewPager.requestDisallowInterceptTouchEvent(!enable);
        viewPager.setUserInputEnabled(enable);
    }

    /** Scaling */

    private void setNewScaleFactor(float scale) {
        // Only a changed scale is applied and written to the month scale preference, so repeating
        // the same value does nothing.
        final boolean isEqual = (scaleFactor == scale);
        if (!isEqual) {
            setScaleFactor(scale);
            final PrefItem scalePref = AppSettings.schedMonthScalePref;
            TaskUtils.getPrefRepo().putFloat(scale, scalePref.key);
        }
    }

    private void setScaleFactor(float scale) {
        scaleFactor = scale;
        // Despite the name, this is true for scale 1 and above; it selects the dimension item gap,
        // the max-based baseline gap and full-height values.
        final boolean isMinScale = (scale >= 1);
        itemGap = isMinScale ? getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_item_gap) : 1f;
        /** Calculate item side size */
        final int baseSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_base_item_size);
        final int scaledSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_scaled_item_size);
        // Item size grows linearly with scale, base plus scale times the scaled dimension,
        // truncated to int.
        itemSize = (int) (baseSize + scale * scaledSize);
        /** Scale paints */
        final int baseDayTextSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.schedule_month_date_base_text_size);
        float dayTextSize = baseDayTextSize + 1.5f * m_2.D(getResources(), scale);
        final int moreMaxTextSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.sched_more_max_text_size);
        /** Check overflow */
        if (viewHeight > 0) {
            // Before the first layout viewHeight is 0 and no clamp applies. Afterwards, sizes are
            // capped by the height of a cell in a six-row month: viewHeight 1260 and headerHeight
            // 60 give 200, so day text is at most 40 and items at most 110.
            final float minCellHeight = getMinCellHeight();
            dayTextSize = Math.min(dayTextSize, 0.2f * minCellHeight);
            itemSize = (int) Math.min(itemSize, 0.55f * minCellHeight);
        }
        /** Apply day text size */
        dateTextPaint.setTextSize(dayTextSize);
        moreTextPaint.setTextSize(0.9f * dayTextSize);
        smallTextPaint.setTextSize(Math.min(0.6f * dayTextSize, moreMaxTextSize));
        /** Calculate base baseline */
        final Rect tmpRect = ThemeCache.tmpRect;
        // The bounds of a digit string give the date line height, which the baselines below and
        // valueSize are built from.
        dateTextPaint.getTextBounds("00000", 0, 5, tmpRect);
        // With text height 30, itemGap 4 and scale at least 1, the gap is max(12, 12) = 12, so
        // itemBaselineY is 42 and rowSpacing is 54.
        final float baselineGap = isMinScale ? Math.max(0.4f * tmpRect.height(), 3f * itemGap)
                : 4f * itemGap;
        itemBaselineY = tmpRect.height() + baselineGap;
        // rowSpacing and itemSize must be final before updateVisibleRows runs below, because it
        // divides the space left under rowSpacing.
        rowSpacing = itemBaselineY + baselineGap;
        /** Calculate value size */
        valueSize = (int) (isMinScale ? tmpRect.height() : 0.9f * tmpRect.height());
        /** Calculate rows */
        updateVisibleRows();
        /** Value text size */
        final float itemTextSize = (isMinScale) ? 0.8f * itemSize : 0.9f * itemSize;
        // The subclass limit caps the value text however large items grow.
        valueTextPaint.setTextSize(Math.min(itemTextSize, getItemTextSizeLimit()));
        /** Calculate centering baseline value */
        valueTextPaint.getTextBounds("00000", 0, 5, tmpRect);
        // exactCenterY of the digit bounds is negative above the baseline, so subtracting it
        // centres the digits vertically in an item of height itemSize.
        valueBaselineY = 0.5f * itemSize - tmpRect.exactCenterY();
        /** Visibility */
        showItems = scale > 0.5f;
        /** Apply new value size */
        if (dayValues != null) {
            // Drawables that setMonth created earlier are resized in place to the new valueSize.
            final int dayValueSize = valueSize;
            for (DayValueDrawable dayValue : dayValues)
                if (dayValue != null) dayValue.setSize(dayValueSize);
        }
    }

    /**
     * Upper bound on valueTextPaint's text size, supplied by each subclass.
     */
    public abstract float getItemTextSizeLimit();

    /**
     * Cell height for six rows, the largest count setMonth can produce, used as the worst case
     * when clamping sizes.
     */
    private float getMinCellHeight() {
        return ((float) (viewHeight - headerHeight)) / 6f;
    }

    public final void updateVisibleRows() {
        // Rows are counted in whole item-plus-gap steps below rowSpacing: cellHeight 200,
        // rowSpacing 54, itemSize 40 and itemGap 4 give floor(146 / 44) = 3.
        visibleRows = (int) Math.floor((cellHeight - rowSpacing) / (itemSize + itemGap));
    }

    /** Cell selection */

    @Override
    public final boolean onDown(MotionEvent e) {
        // The press position is stored because the tap, double-tap and long-press handlers
        // hit-test from it rather than from their own events; returning true keeps the detector
        // receiving the rest of the gesture.
        downX = e.getX();
        downY = e.getY();
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) { /* Empty stub */ }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // cellIndex is in display order. mirrorIndex turns it back to logical order before
        // firstDayOffset is subtracted, giving a 0-based day that is negative, or past the month's
        // end, for shaded cells.
        final int cellIndex = getCellIndexAt(downX, downY);
        selectCell(cellIndex);
        final int dayIndex = mirrorIndex(cellIndex) - firstDayOffset;
        final MonthDays state = this.state;
        final List daySchedules;
        // The day's items are looked up in state.items by that day index; a missing state or list
        // leaves them null, and then the listener is not called.
        if (state != null && state.items != null) {
            daySchedules = (List) ListUtils.getOrNull(dayIndex, state.items);
        } else daySchedules = null;
        if ((dayIndex >= 0)
                && (dayIndex <= (daysInMonth - 1))
                && daySchedules != null && !daySchedules.isEmpty()) {
            /** Pass the day's items to the listener */
            final Rect wRect = new Rect();
            // The listener receives the view's on-screen top shifted below the header, together
            // with its left edge.
            getGlobalVisibleRect(wRect);
            actionListener.onDayItemsClick(daySchedules,
                    currentDate.plusDays(dayIndex),
                    cellIndex,
                    (int) cellWidth,
                    (int) cellHeight,
                    rowCount,
                    wRect.top + headerHeight,
                    wRect.left);
        }
        return true;
    }

    public final void selectCell(int cellIndex) {
        // Reselecting the same cell, or choosing a cell outside the month, changes nothing.
        if (cellIndex != selectedCell) {
            final int day = mirrorIndex(cellIndex) - firstDayOffset;
            final boolean isEnabled = day + 1 >= 1 && day + 1 <= daysInMonth;
            if (isEnabled) {
                selectedCell = cellIndex;
                // The chosen date is persisted so that setMonth can restore the selection when
                // this month is again the pager's current page.
                AppSettings.schedSelLdMillisTransPref
                        .set(LocalMillis.of(getSelectedLd()));
                invalidate();
            }
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Double taps are ignored until setMonth supplies state.
        if (state == null) return false;
        final int cellIndex = getCellIndexAt(downX, downY);
        // Only a double tap on the cell that is already selected switches the calendar view,
        // through the presenter's view.
        if (selectedCell == cellIndex) { // Switch view
            final ActivityHolder presenter = AppContext.getSchedulePresenter();
            if (presenter != null) {
                final CalendarView calendarView = (CalendarView)
                        presenter.getView();
                if (calendarView != null) {
                    // prepareSwitch runs before switchView.
                    calendarView.prepareSwitch();
                    calendarView.switchView();
                }
            }
        }
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        final int cellIndex = getCellIndexAt(downX, downY);
        final int day = mirrorIndex(cellIndex) - firstDayOffset;
        final boolean isEnabled = day + 1 >= 1 && day + 1 <= daysInMonth;
        if (isEnabled) {
            // Pager paging is turned off before the edit is attempted, so the pager cannot take
            // over the gesture.
            disableScrolling();
            selectCell(cellIndex);
            // Whether an edit may start depends on the concrete subclass; for three of the
            // subclasses it also depends on a feature flag read from AppStartup.
            boolean startedEdit = (this instanceof CenteredLabelRenderer)
                    || ((this instanceof DateLabelRenderer) && AppStartup.isFeatureEnabled(4))
                    || ((this instanceof TextLabelRenderer) && AppStartup.isFeatureEnabled(9))
                    || ((this instanceof NameLabelRenderer) && AppStartup.isFeatureEnabled(3));
            final SchedulePresenter presenter;
            // If the presenter accepts the menu action, scrolling is left disabled here; in every
            // other case it is re-enabled so paging works again.
            if (startedEdit
                    && (presenter = AppContext.getSchedulePresenter()) != null
                    && presenter.handleMenuAction()) {
                m_2.x0().goBack();
            } else enableScrolling();
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        return false;
    }

    public float downX, downY;

    /** Touch */

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While the pager's input is off, every event is consumed without reaching the detector;
        // otherwise the detector's result is returned.
        return !viewPager.isUserInputEnabled() || gestureDetector.onTouchEvent(event);
    }

    @Override
    public final void onScale(float scaleFactor, float focusX, float focusY) {
        // The incoming value is added to the current scale as a step, and the sum is clamped to
        // 0.25..3.25 before it is applied.
        final float newScaleFactor = this.scaleFactor + scaleFactor;
        setNewScaleFactor(Math.min(Math.max(newScaleFactor, 0.25f), 3.25f));
        // A redraw is requested here only when the stored scale equals the unclamped sum, so a
        // step that hits a bound does not invalidate.
        final boolean isEqual = (this.scaleFactor == newScaleFactor);
        if (isEqual) invalidate();
    }

    /** Rendering */

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /** Calculate sizes */
        final int newWidth = right - left;
        final int newHeight = bottom - top;
        // Cell sizes, text offset and header baseline are recomputed only when the size changes;
        // contentWidth below is updated on every layout.
        final boolean screenChanged = (newWidth != viewWidth || newHeight != viewHeight);
        if (screenChanged) {
            viewWidth = newWidth;
            viewHeight = newHeight;
            // Seven columns share the width evenly: a width of 700 gives cellWidth 100.
            cellWidth = (float) newWidth / 7;
            // In RTL the date text anchor sits horizPadding in from the cell's right edge.
            textLeftOffset = AppStartup.sRtl ? cellWidth - horizPadding : horizPadding;
            // Cell height uses the current rowCount, which is 6 until setMonth sets it.
            cellHeight = (float) (newHeight - headerHeight) / rowCount;
            // A zero scale means none has been applied yet, so the saved month scale is loaded;
            // setScaleFactor then sees a positive viewHeight and clamps sizes to the cells.
            final boolean isFirstInit = (scaleFactor == 0);
            if (isFirstInit) { // Read saved setting
                setScaleFactor(AppSettings.schedMonthScalePref.get());
            } else // Update visible rows when size changed
                updateVisibleRows();
            /** Header baseline */
            final Rect tmpRect = ThemeCache.tmpRect;
            headerTextPaint.getTextBounds("00000", 0, 5, tmpRect);
            // The header digits are centred vertically in the header band, in the same way
            // valueBaselineY centres item text.
            headerBaselineY = 0.5f * headerHeight - tmpRect.exactCenterY();
        }
        // For cellWidth 100, horizPadding 6 and itemPadding 4, this gives floor(84) = 84.
        contentWidth = (float) Math.floor(cellWidth - 2 * horizPadding - itemPadding);
    }

    public final void setMonth(LocalDate month, MonthDays state, boolean drawValue) {
        currentDate = month;
        this.state = state;
        this.drawValue = drawValue;
        // Last day of the shown month, used for daysInMonth and as the upper bound of the restored
        // selection.
        final LocalDate maxDate = month.dayOfMonth().withMaximumValue();
        /** Calculate 1st day */
        LocalDate lastCal = month.minusDays(month.getDayOfMonth() - 1);
        final int dayOffset = lastCal.getDayOfWeek() - DayOfWeekConstants.firstDayOfWeek;
        // A month starting on weekday 3 with firstDayOfWeek 1 gives dayOffset 2 and firstDayOffset
        // 3; a negative difference wraps by adding 7, so weekday values 1..7 land in 1..7.
        firstDayOffset = (dayOffset < 0 ? dayOffset + 7 : dayOffset) % 7 + 1;
        daysInPrevMonth = month.minusMonths(1).dayOfMonth().getMaximumValue();
        // rowCount below counts the leading shaded cells plus the month's days, rounded up to
        // whole weeks: firstDayOffset 3 with 31 days gives 33 cells and so 5 rows, while
        // firstDayOffset 1 with 28 days gives exactly 4.
        daysInMonth = maxDate.getDayOfMonth();
        /** Calculate rows count */
        rowCount = (firstDayOffset - 1 + daysInMonth) / 7 + (((firstDayOffset - 1 + daysInMonth) % 7) == 0 ? 0 : 1);
        /** Calculate cell height */
        cellHeight = (float) (viewHeight - headerHeight) / rowCount;
        // Visible item rows depend on cellHeight, which changes with rowCount.
        updateVisibleRows();
        /** Selected day */
        final boolean isMainItem = (monthOffset + 36500) == viewPager.getCurrentItem();
        if (isMainItem) { // Select specific day
            final AbstractPartial selLd = AppSettings.getSchedSelLdDate();
            if (selLd != null && !selLd.isBefore(month)
                    && !selLd.isAfter(maxDate)) {
                // Days from the shown date to the saved one, plus firstDayOffset, give the logical
                // cell, which is then mirrored into display order.
                final int selCell = mirrorIndex(
                        Days.daysBetween(currentDate, selLd).getDays() + firstDayOffset);
                if (selCell != selectedCell) selectedCell = selCell;
            }
        }
        /** Create values */
        DayValueDrawable[] dayValues = null;
        // A null durations array leaves dayValues null, so no values are drawn.
        if (state.durations != null) {
            final int dayValueSize = valueSize;
            final int valueMode = AppSettings.moonMonthModePref.get().intValue();
            final double[] values = state.durations;
            dayValues = new DayValueDrawable[values.length];
            for (int i = 0; i < dayValues.length; i++) {
                final double value = values[i];
                // A non-whole value gets no drawable unless the value mode is 2: in any other mode
                // 2.5 yields null and 3.0 yields a drawable.
                dayValues[i] = (valueMode != 2 && value != (int) value)
                        ? null : new DayValueDrawable(value, dayValueSize);
            }
        }
        this.dayValues = dayValues;
        /** Calculate today */
        LocalDate today = DateCache.getToday();
        // Today is marked only when its year and month match the shown month.
        final boolean monthEqual = (today.getYear() == month.getYear())
                && today.getMonthOfYear() == month.getMonthOfYear();
        if (monthEqual) {
            today = DateCache.getToday();
            // todayColumn is the 0-based weekday column, matching the header loop, and todayIndex
            // is the 0-based day of the month.
            int todayOffset = (today.getDayOfWeek() - DayOfWeekConstants.firstDayOfWeek) + 1;
            todayOffset = todayOffset < 1 ? todayOffset + 7 : todayOffset;
            todayColumn = todayOffset - 1;
            todayIndex = today.getDayOfMonth() - 1;
        } else {
            todayColumn = -1;
            todayIndex = -1;
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final MonthDays state = this.state;
        // Nothing is drawn until setMonth has supplied state.
        if (state == null) return;
        /** Draw header */
        fillPaint.setColor(TaskUtils.primaryLightColor);
        cellRect.set(0F, 0F, viewWidth, headerHeight);
        canvas.drawRect(cellRect, fillPaint);
        /** Header text */
        float curX;
        for (int col = 0; col < 7; col++) {
            // In RTL, column 0 is drawn at the right edge, so the header follows the same mirrored
            // order as the cells.
            curX = AppStartup.sRtl
                    ? (viewWidth - col * cellWidth) - horizPadding
                    : col * cellWidth + horizPadding;
            // Today's weekday name is drawn in the primary text colour, and the paint is reset
            // right after.
            if (col == todayColumn) {
                headerTextPaint.setColor(TaskUtils.primaryTextColor);
            }
            canvas.drawText(
                    TaskUtils.shortWeekdayNames[DayOfWeekConstants.weekDays[col]],
                    curX, headerBaselineY, headerTextPaint);
            if (col == todayColumn) {
                headerTextPaint.setColor(TaskUtils.textColor);
            }
        }
        /** Draw selected day rect */
        if (selectedCell != -1) {
            // The selected cell is filled with the header colour still set on fillPaint; this
            // happens before any day text is drawn, so the text lands on top.
            getCellBounds(selectedCell, cellRect);
            canvas.drawRect(cellRect, fillPaint);
            boolean showCreate = true;
            if (dayValues != null) {
                // wDay is the 1-based day of the selected cell; "+" is drawn when there are no
                // values or that day has no drawable.
                final int wDay = mirrorIndex(selectedCell) - firstDayOffset + 1;
                final int day = wDay > daysInMonth ? daysInMonth - wDay : wDay;
                showCreate = ArrayUtils.getOrNull(day - 1, dayValues) == null;
            }
            if (showCreate)
                canvas.drawText("+",
                        cellRect.right - cellRect.width() / 2,
                        cellRect.top + itemBaselineY,
                        moreTextPaint);
        }
        /** Calculate preX offset */
        final float startX = AppStartup.sRtl
                ? viewWidth - cellWidth : 0;
        // preX walks cell by cell from the first column, moving right in LTR and left in RTL by
        // increment.
        float preX = startX;
        float increment = AppStartup.sRtl ? -cellWidth : cellWidth;
        /** Draw previous month days */
        float curY = headerHeight;
        cellRect.set(preX, curY, preX + cellWidth, curY + cellHeight);
        fillPaint.setColor(TaskUtils.ternaryLightColor);
        // Leading cells show the previous month's last days in order: firstDayOffset 3 and a
        // 30-day previous month draw 29, then 30.
        for (int col = firstDayOffset - 2; col > -1; col--) {
            /** Draw background */
            canvas.drawRect(cellRect, fillPaint);
            /** Draw date text */
            canvas.drawText(AppContext.formatNumber(daysInPrevMonth - col),
                    preX + textLeftOffset, curY + itemBaselineY, dateTextPaint);
            /** Increment row X relative */
            preX += increment;
            cellRect.offset(increment, 0f);
        }
        // curIndex is the logical cell index of the current day; when it is a multiple of 7 the
        // row ends and drawing wraps to startX on the next row. With firstDayOffset 3, the fifth
        // day (index 7) ends the first row.
        int curIndex = firstDayOffset;
        int day = 0;
        boolean needToday;
        /** Draw current month days */
        while (day < daysInMonth) {
            needToday = day == todayIndex;
            // Today's date is drawn bold and underlined in the primary text colour; the paint is
            // restored at the end of the iteration.
            if (needToday) {
                dateTextPaint.setColor(TaskUtils.primaryTextColor);
                dateTextPaint.setTypeface(boldTypeface);
                dateTextPaint.setUnderlineText(true);
            }
            /** Draw date text */
            canvas.drawText(AppContext.formatNumber(day + 1),
                    preX + textLeftOffset, curY + itemBaselineY, dateTextPaint);
            /** Draw center value */
            if (AppSettings.moonMonthModePref.get().intValue() != 0 && dayValues != null) {
                DayValueDrawable dayValue = ArrayUtils.getOrNull(day, dayValues);
                if (dayValue != null) {
                    canvas.save();
                    final int valueOffset = dayValue.size;
                    // The drawable is centred horizontally in the cell and vertically within the
                    // rowSpacing band at the cell's top.
                    canvas.translate(preX + cellWidth / 2 - valueOffset / 2,
                            curY + (rowSpacing - valueOffset) / 2);
                    dayValue.draw(canvas);
                    canvas.restore();
                }
            }
            /** Draw cell extras */
            drawCellExtras(canvas, preX, curY, day);
            /** Increment row X relative */
            preX += increment;
            /** Increment column with row Y relative */
            if ((curIndex++ % 7) == 0) {
                curY += cellHeight;
                preX = startX;
            }
            if (needToday) { // Restore paint
                dateTextPaint.setColor(TaskUtils.textColor);
                dateTextPaint.setTypeface(lightTypeface);
                dateTextPaint.setUnderlineText(false);
            }
            /** Increment day */
            day++;
        }
        // After the last day, preX and curY point at the first trailing cell.
        cellRect.set(preX, curY, preX + cellWidth, curY + cellHeight);
        fillPaint.setColor(TaskUtils.ternaryLightColor);
        // The loop count lastDay - firstDayOffset + 1 equals the cells left after the leading
        // cells and the month: 5 rows, firstDayOffset 3 and 31 days give 35 - 31 - 3 + 1 = 2
        // cells, numbered 1 and 2.
        final int lastDay = rowCount * 7 - daysInMonth;
        /** Draw next month days */
        for (int i = 1; i <= lastDay - firstDayOffset + 1; i++) {
            /** Draw background */
            canvas.drawRect(cellRect, fillPaint);
            /** Draw date text */
            canvas.drawText(AppContext.formatNumber(i),
                    preX + textLeftOffset, curY + itemBaselineY, dateTextPaint);
            /** Increment row X relative */
            preX += increment;
            cellRect.offset(increment, 0F);
        }
        /** Draw grid */
        gridPaint.setStrokeWidth(1F);
        gridPaint.setColor(TaskUtils.dividerColor);
        int curPos;
        /** Draw top border */
        canvas.drawLine(0, 0, viewWidth, 0, gridPaint);
        // This line separates the header from the grid one pixel above the first row.
        canvas.drawLine(0, headerHeight - 1, viewWidth, headerHeight - 1, gridPaint);
        /** Draw grid */
        for (curPos = 1; curPos < 7; curPos++) { // Vertical
            // Vertical lines span both the header and the body.
            canvas.drawLine(curPos * cellWidth, 0, curPos * cellWidth, viewHeight, gridPaint);
        }
        for (curPos = 1; curPos < 7; curPos++) { // Horizontal
            // Six horizontal lines are drawn whatever rowCount is.
            curY = curPos * cellHeight + headerHeight;
            canvas.drawLine(0, curY, viewWidth, curY, gridPaint);
        }
        /** Draw today border */
        if (todayIndex != -1) {
            // The today border uses the primary text colour on a light theme and white otherwise.
            gridPaint.setColor(AppStartup.sLightTheme
                    ? TaskUtils.primaryTextColor : Color.WHITE);
            gridPaint.setStrokeWidth(strokeSize);
            // Today's logical cell is mirrored into display order before its bounds are read.
            final int todayCellId = mirrorIndex(firstDayOffset + todayIndex);
            getCellBounds(todayCellId, cellRect);
            drawCellBorder(canvas, cellRect);
        }
        /** Draw selected border */
        if (selectedCell != -1) {
            // The selection border is drawn last, so it lies over the today border when both mark
            // the same cell.
            gridPaint.setColor(TaskUtils.primaryColor);
            gridPaint.setStrokeWidth(strokeSize);
            getCellBounds(selectedCell, cellRect);
            drawCellBorder(canvas, cellRect);
        }
    }

    /**
     * Draws per-day content for an in-month day; cellX and cellY are the cell's top-left corner in
     * view coordinates.
     */
    public abstract void drawCellExtras(Canvas canvas, float cellX, float cellY, int dayIndex);

    /** Border */

    public final void drawCellBorder(Canvas canvas, RectF rect) {
        // The border is four separate lines stroked with gridPaint's current colour and width.
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, gridPaint);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, gridPaint);
        canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, gridPaint);
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, gridPaint);
    }

    /** Util */

    public final int getCellIndexAt(float x, float y) {
        // For headerHeight 60, cellHeight 200, cellWidth 100 and a touch at (250, 470): row
        // floor(410 / 200) = 2, column 2, index 2 * 7 + 2 + 1 = 17. A touch in the header gives a
        // negative row, so the index falls below 1 and its day is rejected.
        return (int) Math.floor((y - headerHeight) / cellHeight) * 7
                + (int) Math.floor(x / cellWidth) + 1;
    }

    public final void getCellBounds(int index, RectF outRect) {
        // This is the inverse of getCellIndexAt: index 17 gives row 2 and left 200, so the rect
        // starts at headerHeight + 400.
        final int row = (index - 1) / 7;
        final float left = cellWidth * ((index - row * 7) - 1);
        final float top = cellHeight * row;
        outRect.set(left, headerHeight + top,
                left + cellWidth, headerHeight + top + cellHeight);
    }

    private LocalDate getSelectedLd() {
        LocalDate resultDate = currentDate;
        // wDay is the 1-based day of the selected cell, and day - 1 is added to currentDate; a
        // cell past the month's end turns into a negative day.
        final int wDay = mirrorIndex(selectedCell) - firstDayOffset + 1;
        final int day = wDay > daysInMonth ? daysInMonth - wDay : wDay;
        resultDate = resultDate.plusDays(day - 1);
        return resultDate;
    }

    private int getFirstCellOfMonthIndex() {
        // 0-based position of the month's first day in logical order.
        return firstDayOffset - 1;
    }

    /** Mirror cell index by row */
    public static int mirrorIndex(int cellIndex) {
        // With RTL, index 1 becomes 7 and index 9 (row 1, column 1) becomes 13; index 0 and -1
        // pass unchanged, so the no-selection value survives.
        if (AppStartup.sRtl && cellIndex >= 1) {
            cellIndex -= 1;
            cellIndex = (cellIndex / 7) * 7
                    + (7 - (cellIndex % 7));
        }
        return cellIndex;
    }

    /** Getters & Setters */

    public final int getMonthOffset() { return monthOffset; }

    public final void setMonthOffset(int monthOffset) { this.monthOffset = monthOffset; }

    public final MonthDays getState() { return state; }

    public final void setState(MonthDays state) { this.state = state; }

    public final boolean getDrawValue() { return drawValue; }

    public final void setDrawValue(boolean drawValue) { this.drawValue = drawValue; }

    public final int getSelectedCell() {
        return selectedCell;
    }

    /**
     * Writes the index directly, without the month range check, persisted date or redraw that
     * selectCell performs.
     */
    public final void setSelectedCell(int selectedCell) {
        this.selectedCell = selectedCell;
    }

    public static final int NO_OFFSET = 0;
}
