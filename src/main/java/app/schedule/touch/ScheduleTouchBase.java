/*
 * Shared base for timeline touch handlers. It holds view references and gesture state, and
 * provides pinch zoom, scroll correction after relayout, grid snapping, conversion from y position
 * to minute of day, edge auto-scroll and locking of scrolling and paging. Subclasses supply pinch
 * blocking, drag ending, long-press cancelling and selection handling. The constructor installs a
 * one-shot global layout listener that sets the edge zone, step size and scroll position once
 * sizes are known. During a pinch, onScale stores a scroll correction and registers a
 * layout-change listener, which applies that correction once after the view is laid out again.
 */
package app.schedule.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.widgets.NestedPagerScrollView;

import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;

import app.assetpack.TaskUtils;

import app.chart.render.DayTimelineView;

import app.format.BidiFormatter;

import app.settings.AppSettings;
import app.settings.DateCache;

import app.ui.ViewPagerRecyclerAdapter;

import app.core.AppContext;

import app.callback.ScaleScrollListener;

import app.prefs.PrefItem;

import app.dialog.DialogHelper;

import app.util3.ViewUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@SuppressLint("ClickableViewAccessibility")
public abstract class ScheduleTouchBase implements View.OnClickListener,
        View.OnTouchListener,
        View.OnLayoutChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        ScaleScrollListener {

    public final SchedulePresenter dataSource;
    public final Context context;
    public final ViewPagerRecyclerAdapter pagerHost;
    public final NestedPagerScrollView scrollView;
    public final DayTimelineView zoomTimeLine;

    public LocalDate currentDay;

    /**
     * Largest auto-scroll step in pixels per tick, read from a dimension resource.
     */
    public final int maxScrollSpeed;
    public float scrollCorrection; // Для плавного масштабирования

    /**
     * Drag step in minutes: 1 until the first layout, then 1, 2, 5 or 10, set by updateStepSize.
     */
    public int stepMinutes;
    /**
     * −1 until updateStepSize runs on first layout.
     */
    public int gridStepPx; // Шаг сетки в пикселях

    public float dragOffset; // Смещение пальца по вертикали от точки нажатия

    /**
     * Compared with the pager's current page to tell whether this is the current-day page or the
     * origin page.
     */
    public int pageOffset;

    public float touchX, touchY;
    public float downRawX, downRawY;
    public float dragPosition; // Позиция пальца в координатах прокручиваемого содержимого
    public float scrollOffset; // Смещение прокрутки от начала перетаскивания
    public int scrollStartY;
    public int edgeZone;  // Высота зоны автопрокрутки у верхнего и нижнего края
    public int contentHeight;
    public long lastTapTime;
    public boolean dragMoved;
    /**
     * True from ACTION_DOWN until the long press fires or is cancelled; while true, a release
     * counts as a click.
     */
    public boolean longPressPending;
    public boolean quickTap;

    public ScheduleTouchBase(
            final SchedulePresenter dataSource,
            final FragmentActivity context,
            final ViewPagerRecyclerAdapter pagerHost,
            final NestedPagerScrollView scrollView,
            final DayTimelineView zoomTimeLine
    ) {
        this.dataSource = dataSource;
        this.context = context;
        this.pagerHost = pagerHost;
        this.scrollView = scrollView;
        this.zoomTimeLine = zoomTimeLine;
        currentDay = DateCache.getToday();
        maxScrollSpeed = context.getResources().getDimensionPixelSize(R.dimen.schedule_max_scroll_speed);
        stepMinutes = 1;
        gridStepPx = -1;
        // The scroll view gets its own listener, which decides whether the scroll view scrolls or
        // the touch ends a selection.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public abstract boolean isPinchBlocked(final float x, final float y);

    public abstract void endDrag();

    public abstract void cancelLongPress();

    public abstract void onDragUpdate(final Float pageY);

    public abstract void onDragEnd();

    //region Pinch

    @Override
    public final void onScale(final float delta, final float x, final float y) {
        // Skipped entirely when the subclass blocks the pinch at the focus point.
        if (isPinchBlocked(x, y)) {
            return;
        }
        final float scaleFactor = zoomTimeLine.scaleFactor + delta;
        // Scale is clamped to the range 0.25 to 3.25.
        zoomTimeLine.setNewScaleFactor(
                Math.min(Math.max(scaleFactor, 0.25f), 3.25f)
        );
        // Continues only when the stored factor equals the unclamped target, so a pinch at either
        // limit adjusts nothing further.
        if (zoomTimeLine.scaleFactor == scaleFactor) {
            TaskUtils.getSnackPresenter().dismiss();
            final int contentHeight = zoomTimeLine.getHeight();
            final int screenHeight = zoomTimeLine.getTimeLineHeight();
            float py = scrollView.getScrollY();
            if (isCurrentDayPage()) {
                // On the current-day page, the focus point shifts the reference position by its
                // offset from the cached height.
                py = py + (y - DayTimelineView.cachedHeight);
            }
            // Equals screenHeight × py / contentHeight − py. For example, 2400 × 500 / 2000 − 500
            // = 100 px. When both py and contentHeight are 0 the result is NaN and is ignored.
            final float scrollToY = (screenHeight / (contentHeight / py)) - py;
            if (!Float.isNaN(scrollToY)) {
                scrollCorrection = scrollToY;
            }

            final int oldStep = stepMinutes;
            updateStepSize();
            // The new drag step is announced only on the current-day page and only when it
            // changed.
            if (oldStep != stepMinutes && isCurrentDayPage()) {
                DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                        context.getString(R.string.step_drag) + " " + BidiFormatter.formatCountsWithUnits(0, stepMinutes), null, 6);
            }
            // The correction is applied in onLayoutChange after the requested relayout.
            zoomTimeLine.addOnLayoutChangeListener(this);
            zoomTimeLine.pendingUpdate = true;
            zoomTimeLine.requestLayout();
        }
    }

    //endregion

    //region Callbacks

    @Override
    public final void onScaleEnd() {
        setScrollEnabled(true);
    }

    @Override
    public final void onScaleCancel() {
        // A cancelled pinch ends any drag, clears the selection and leaves scrolling locked.
        endDrag();
        onDragEnd();
        setScrollEnabled(false);
    }

    @Override
    public final void onGlobalLayout() {
        // Removed at once, so this setup runs only on the first layout.
        ViewUtils.removeGlobalLayoutListener(scrollView, this);
        edgeZone = scrollView.getHeight() / 6;
        updateStepSize();
        restoreScrollPosition();
    }

    @Override
    public final void onLayoutChange(
            final View v, final int left, final int top, final int right, final int bottom,
            final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Applies the stored correction once, then clears it and unregisters, so each scale step
        // corrects exactly once.
        scrollView.scrollBy(0, AppContext.roundToInt(scrollCorrection));
        scrollCorrection = 0;
        zoomTimeLine.removeOnLayoutChangeListener(this);
    }

    //endregion Callbacks

    //region Utils

    public final void updateStepSize() {
        // Grid step is 10 × minutesPerPixel below scale 1.625 and 5 × minutesPerPixel otherwise.
        // Drag step comes from the saved scale: at least 2.5 gives 1 minute, at least 1.5 gives 2,
        // at least 0.75 gives 5, and below that 10.
        gridStepPx =
                zoomTimeLine.scaleFactor < 1.625f ?
                        zoomTimeLine.minutesPerPixel * 10 : zoomTimeLine.minutesPerPixel * 5;
        final float factor = AppSettings.scheduleDayScalePref.get();
        stepMinutes =
                (factor >= 2.5f) ? 1 : (factor >= 1.5f) ? 2 : (factor >= 0.75f) ? 5 : 10;
    }

    /**
     * Integer arithmetic. For example, start hour 6, padding 20, minutesPerPixel 2 and y 140 give
     * 360 + 60 = 420 (07:00). Positions near the bottom can exceed 1439.
     */
    public final int toMinuteOfDay(final int blockY) {
        return AppSettings.scheduleStartDayHourPref.value * 60 +
                (blockY - zoomTimeLine.vertPadding) / zoomTimeLine.minutesPerPixel;
    }

    public final int snapToGrid(final float pageY, final int stepPx, final int min, final int max) {
        // Rounds down to the grid measured from the padding, clamps low before re-adding the
        // padding and clamps high after. For example, padding 20, step 10 and pageY 57 give 37 − 7
        // = 30, then 50. Java's % keeps the sign, so −3 becomes 0 and then min.
        final float y = pageY - zoomTimeLine.vertPadding;
        final float remainder = y % stepPx;
        return Math.min(
                Math.max(AppContext.roundToInt(y - remainder), min) + zoomTimeLine.vertPadding, max
        );
    }

    public final boolean isCurrentDayPage() {
        // True when pageOffset plus the fixed base equals the pager's current page index.
        return pageOffset + 1095000 == pagerHost.getCurrentPage();
    }

    public final boolean isOriginPage() {
        return pageOffset == 0;
    }

    public final void cancelLongPressOnMove(final float x, final float y) {
        final double distance = ReminderHelper.distance(downRawX, downRawY, x, y);
        // A long press survives small jitter; only raw movement of more than 30 px cancels it.
        if (longPressPending && distance > 30.0) {
            cancelLongPress();
            longPressPending = false;
        }
    }

    public final void setScrollEnabled(final boolean isEnabled) {
        // Locking forbids parent interception for both the scroll view and the pager and also
        // turns off the pager's user input; unlocking reverses all three.
        scrollView.requestDisallowInterceptTouchEvent(!isEnabled);
        final ViewPager2 viewPager = pagerHost.getViewPager();
        viewPager.requestDisallowInterceptTouchEvent(!isEnabled);
        viewPager.setUserInputEnabled(isEnabled);
    }

    public final void restoreScrollPosition() {
        if (isCurrentDayPage()) {
            final PrefItem.IntPref scrollPos = AppSettings.schedTimelineScrollPosPref;
            // A saved position is applied only once the scroll view has a height, and is then
            // cleared so it restores only once.
            if (scrollPos.get() != 0 && scrollView.getHeight() != 0) {
                scrollView.scrollTo(0, scrollPos.get());
                scrollPos.set(0);
                return;
            }
        }
        if (isOriginPage()) {
            // На исходной странице прокрутка до текущего часа
            final DateTime fromDateTime = new DateTime();
            final int currentByMinutes = fromDateTime.getMinuteOfDay();
            // Minutes from the display start hour to the start of the current hour. For example,
            // at 14:37 with start hour 6 this gives 840 − 360 = 480.
            final int safetyGap =
                    // Текущее дата-время
                    currentByMinutes - currentByMinutes % 60
                            // Стартовый час отображения
                            - AppSettings.scheduleStartDayHourPref.value * 60;
            final int dayHeight = zoomTimeLine.vertPadding +
                    safetyGap * zoomTimeLine.minutesPerPixel - zoomTimeLine.hourFontSize / 2;
            // Before the display start hour the height is negative and nothing scrolls.
            if (dayHeight > 0) {
                scrollView.scrollTo(0, dayHeight);
            }
        }
    }

    public final boolean isPagerTouchEnabled() {
        return pagerHost.getViewPager().isUserInputEnabled();
    }

    public final void resetTimeLine() {
        zoomTimeLine.onDataChanged();
    }

    public void applyDragPosition(final float pageY) {
        // Stores the snapped minute under the finger, clamped to the content height minus the
        // padding.
        AppSettings.schedSelMinOfDayTransPref.set(
                toMinuteOfDay(snapToGrid(pageY, gridStepPx, 0, zoomTimeLine.getHeight() - zoomTimeLine.vertPadding))
        );
    }

    public final void autoScrollAtEdge() {
        float delta = 0;
        final int scrollY = scrollView.getScrollY();
        final float relativeY = dragPosition - scrollY; // Координата в видимой области!
        // Speed grows linearly toward the edge: the full maxScrollSpeed at the edge, and 0.2 ×
        // maxScrollSpeed at the inner border of the zone. For example, max 40 and edgeZone 200
        // give k = 0.16, so relativeY 50 gives −32.
        final float k = (maxScrollSpeed * 0.8f) / edgeZone;

        if (relativeY < edgeZone) {
            // The top zone scrolls only when not already at the top. The bottom zone marks
            // dragMoved even when it can no longer scroll.
            if (scrollY > 0) {
                delta = -(maxScrollSpeed - relativeY * k);
                dragMoved = true;
            }
        } else if (relativeY > contentHeight - edgeZone) {
            if (scrollY + contentHeight < zoomTimeLine.getHeight()) {
                delta = maxScrollSpeed - (contentHeight - relativeY) * k;
            }
            dragMoved = true;
        }

        if (delta != 0) {
            // The finger's content position moves with the scroll, and the offset is recomputed
            // from the drag start; the cast to int truncates the pixel step.
            dragPosition += delta;
            scrollView.scrollBy(0, (int) delta);
            scrollOffset = scrollStartY - (scrollY + delta);
        }
    }

    //endregion Utils
}
