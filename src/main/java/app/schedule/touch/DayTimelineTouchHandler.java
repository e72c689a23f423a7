/*
 * Turns raw touches on the day timeline into taps, long presses, block moves and edge resizes, and
 * commits each finished edit. onTouch records the down point and either starts a resize at once (a
 * touch on part 3 or 4 of a selected block) or posts LongPressTask for 700 ms; an up or cancel
 * before that task fires is handled as a tap by onClick. LongPressTask calls beginMove, and both
 * beginMove and beginResize save the original entry on the presenter (rangeStart or rangeEnd, plus
 * rangeDate) and bind a copy to the block. DragMoveTask and ResizeTask then repost themselves
 * every 25 ms, snapping the copy to stepMinutes as the drag offset changes. They stop when endDrag
 * cancels them, and endDrag hands the minute shift between the copy and the original to m_2.Q().
 */
package app.schedule.touch;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.chart.render.DayTimelineView;
import app.core.AppContext;
import app.dialog.DialogHelper;
import display.DisplayLength;
import app.presenter.SchedulePresenter;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.BaseItem;
import app.tutorial.NavHelper;
import app.ui.ViewPagerRecyclerAdapter;
import app.ui4.PopupMenus;
import app.lang.StringUtils;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.widgets.NestedPagerScrollView;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActSchTimeLineView;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

/**
 * Performs tap/long-press/drag and block-resize handling on the day timeline view.
 */
@SuppressLint("ClickableViewAccessibility")
public final class DayTimelineTouchHandler extends ScheduleTouchBase
        implements DragActionListener {
    /**
     * The three tasks are built before the handler registers itself as the view's adapter and
     * touch listener, so they exist before the view can call back into this handler.
     */
    public DayTimelineTouchHandler(
            final SchedulePresenter dataSource,
            final FragmentActivity activity,
            final ViewPagerRecyclerAdapter pagerAdapter,
            final SchedDayActSchTimeLineView timeLine,
            final NestedPagerScrollView scrollView,
            final FrameLayout rootView) {
        super(dataSource, activity, pagerAdapter, scrollView, timeLine);
        this.timeLine = timeLine;

        moveTask = new LongPressTask();
        dragTask = new DragMoveTask();
        resizeTask = new ResizeTask();

        timeLine.setAdapter(this);
        timeLine.setOnTouchListener(this);
    }

    @Override
    public void onDragUpdate(Float position) {
        // Resets the presenter mode to 0 on every call, including the onDragUpdate(null) calls
        // that selectBlock and LongPressTask use only to reset state.
        dataSource.setMode(0);
        if (position != null) applyDragPosition(position);
        // Copied to a local so both calls go to the same listener; calling onDragEnd then
        // onDragStart restarts its drag state around the new position.
        final DragActionListener listener = this.listener;
        if (listener != null) {
            listener.onDragEnd();
            listener.onDragStart();
        }

        // The tint that onDragStart paints on the scroll view is cleared only on the current day
        // page.
        if (isCurrentDayPage()) scrollView.setBackgroundColor(0);
        zoomTimeLine.invalidate();
    }

    @Override
    public void onDragStart() {
        // The tinted background is applied only while a listener is attached.
        if (listener != null) {
            scrollView.setBackgroundColor(TaskUtils.secondaryLightTransColor);
        }

        zoomTimeLine.invalidate();
    }

    @Override
    public void onDragEnd() {
        // Clears the selection flag on the block and drops the reference; selectBlock relies on
        // this to deselect the old block before it marks a new one.
        if (selectedBlock != null) {
            selectedBlock.selected = false;
            selectedBlock.refresh();
            selectedBlock = null;
            timeLine.invalidate();
        }
    }

    @Override
    public boolean isPinchBlocked(final float eventX, final float eventY) {
        // Reads the presenter from AppContext rather than dataSource. If it or its filter is null,
        // or the filter does not both allow none and have a scheduled type, pinches are never
        // blocked.
        final SchedulePresenter fragment = AppContext.getSchedulePresenter();
        final ActivityFilter filter;
        final boolean allows = fragment != null
                && (filter = fragment.filter) != null
                && filter.allowsNone() && filter.hasScheduledType();

        if (allows) {
            // Cache the scroll view's position on screen
            if ((DayTimelineView.cachedScale == -1.0f
                   || DayTimelineView.cachedHeight == -1.0f)
                    && isCurrentDayPage()) {
                // The screen position is held in static fields shared by all instances. It is
                // measured on the current day page when either cached value is still -1 and is
                // reused on every later call.
                final int[] coords = {0, 0};
                scrollView.getLocationOnScreen(coords);
                // cachedScale receives the scroll view's screen x and cachedHeight its screen y.
                DayTimelineView.cachedScale = coords[0];
                DayTimelineView.cachedHeight = coords[1];
            }

            final boolean isLand = context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            // Landscape is checked first; portrait is the default/else path, so an unknown
            // orientation (ORIENTATION_UNDEFINED) keeps its portrait hit-test
            if (isLand) {
                // Blocked when x lies left of the view or beyond its right edge; for example, with
                // cachedScale 100 and width 600, x 50 or x 750 is blocked and x 400 is not.
                if (eventX < DayTimelineView.cachedScale
                        || eventX > DayTimelineView.cachedScale + zoomTimeLine.getWidth()) {
                    return true;
                }
            } else {
                // In portrait the same test runs on y against the scroll view's height.
                if (eventY < DayTimelineView.cachedHeight
                        || eventY > DayTimelineView.cachedHeight + scrollView.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void cancelLongPress() {
        TaskUtils.getCallbackManager().cancel(moveTask);
    }

    @Override
    public void endDrag() {
        // Resize path: stop the ResizeTask loop, turn scrolling back on and zero the offsets so
        // the next gesture starts from rest.
        if (resizing) {
            resizing = false;
            TaskUtils.getCallbackManager().cancel(resizeTask);
            final SchedDayActSchTimeLineView.Block block = resizeBlock;
            if (block != null) {
                resizeBlock = null;
                setScrollEnabled(true);
                dragOffset = scrollOffset = 0.0f;
                final ActSchEntry item = block.entry;
                final int resizeEdge = this.resizeEdge;
                // Check previous item for changes
                final BaseItem possibleItem = dataSource.rangeEnd;
                // rangeEnd holds the original entry saved by beginResize, while block.entry is the
                // copy that ResizeTask edited.
                final LocalDate prevDate = dataSource.rangeDate;
                if (possibleItem != null && prevDate != null
                        && possibleItem instanceof ActSchEntry) {
                    final ActSchEntry prevItem = (ActSchEntry) possibleItem;
                    // The top edge compares start minutes and the bottom edge compares id2 values.
                    // For example, an original start of 540 and an edited start of 570 give a
                    // modShift of 30, while 0 means the edge ended where it began and nothing is
                    // sent.
                    final int prevMOD = resizeEdge == 0
                            ? prevItem.getStartMinuteOfDay() : ((int) prevItem.id2);
                    final int modShift;
                    if ((modShift = (resizeEdge == 0
                            ? item.getStartMinuteOfDay() : ((int) item.id2))
                            - prevMOD) != 0) {
                        androidx.activity.m_2.Q().resizeEntry(prevItem, modShift, resizeEdge);
                    }
                }
                // -1 marks that no edge is being resized.
                this.resizeEdge = -1;
            }
        }
        // Move path: mirrors the resize path but uses rangeStart from beginMove and always
        // compares start minutes, because a move keeps the entry's length.
        if (moving) {
            moving = false;
            TaskUtils.getCallbackManager().cancel(dragTask);
            final SchedDayActSchTimeLineView.Block block = movingBlock;
            if (block != null) {
                movingBlock = null;
                setScrollEnabled(true);
                dragOffset = scrollOffset = 0.0f;
                final ActSchEntry item = block.entry;
                // Check previous item for changes
                final BaseItem possibleItem = dataSource.rangeStart;
                final LocalDate prevDate = dataSource.rangeDate;
                if (possibleItem != null && prevDate != null
                        && possibleItem instanceof ActSchEntry) {
                    final ActSchEntry prevItem = (ActSchEntry) possibleItem;
                    final int modShift;
                    final int prevMOD = prevItem.getStartMinuteOfDay();
                    // For example, dragging a start of 600 to 630 sends a shift of 30 to
                    // moveEntry; a block dropped back on its old start sends nothing.
                    if ((modShift = item.getStartMinuteOfDay() - prevMOD) != 0) {
                        androidx.activity.m_2.Q().moveEntry(prevItem, modShift);
                    }
                }
            }
        }
        // Runs after either path so that a still-queued long press cannot fire after the gesture
        // ends.
        cancelLongPress();
        longPressPending = false;
    }

    @Override
    public void onClick(View clickedView) {
        TaskUtils.getToastPresenter().dismiss();

        // A tap on the time scale only updates the drag position, and only when pager touch is
        // enabled; it also clears any selection.
        if (timeLine.isOnTimeScale(touchX)) {
            if (isPagerTouchEnabled()) onDragUpdate(touchY);
            onDragEnd();
        } else {
            final SchedDayActSchTimeLineView.BlockHit touched = timeLine.findBlockHit(touchX, touchY);
            if (touched != null) {
                final ActSchEntry block = touched.block.entry;
                // Parts 3 and 4 have no case here: they act as resize handles on ACTION_DOWN, and
                // a tap on them does nothing in this switch.
                switch (touched.part) {
                    // Part 0 opens the block's popup menu at an anchor built from the hit bounds;
                    // nothing opens without a main activity or an anchor.
                    case 0: {
                        AppContext.closePopups();
                        final MainActivity activity = AppContext.getMainActivity();
                        if (activity != null) {
                            final View anchor = activity.getPopupAnchor(clickedView, touched.bounds);
                            if (anchor != null) {
                                PopupMenus.showActSchedulePopup(block, currentDay, true, anchor);
                            }
                        }
                        break;
                    }

                    case 1:
                        NavHelper.showEntry(block, currentDay);
                        break;

                    case 2:
                        // Only a quick second tap on an enabled entry opens it. Any other tap
                        // passes m_2.X0 a text anchored on the block with DisplayLength.LONG; the
                        // text comes from m_2.F0 for enabled entries, or from m_2.I with the
                        // entry's mode otherwise.
                        if (quickTap && block.isEnabled()) {
                            NavHelper.openEntry(block, null);
                        } else {
                            final MainActivity activity = AppContext.getMainActivity();
                            if (activity != null) {
                                final View anchor = activity.getPopupAnchor(clickedView, touched.bounds);
                                if (anchor != null) {
                                    TaskUtils.getToastPresenter();
                                    androidx.activity.m_2.X0(block.isEnabled()
                                                    ? androidx.activity.m_2.F0(block, clickedView.getContext())
                                                    : androidx.activity.m_2.I(block.modeOrDefault(), context),
                                            anchor, DisplayLength.LONG);
                                }
                            }
                        }
                }
            } else {
                // Select block
                final SchedDayActSchTimeLineView.Block oldBlock = selectedBlock;
                // selectBlock is skipped when the tapped block is already selected, so a second
                // tap keeps the selection and can reach the quick-tap check below.
                final SchedDayActSchTimeLineView.Block newBlock = timeLine.findBlock(touchX, touchY);
                if (newBlock == null || selectedBlock != newBlock) selectBlock(newBlock);
                // Tapping empty space leaves no selection and only moves the drag position.
                if (selectedBlock == null) {
                    if (isPagerTouchEnabled()) onDragUpdate(touchY);
                } else {
                    // A quick second tap on the same enabled, selected block opens its pinned tasks for
                    // the current day.
                    if (StringUtils.areEqual(oldBlock, selectedBlock) && quickTap
                            && selectedBlock != null && selectedBlock.entry.isEnabled()) {
                        androidx.activity.m_2.Q().showCategoryAt(selectedBlock.entry,
                                LocalMillis.of(currentDay));
                    }
                }
            }
        }
        // Cleared after every click, so quick-tap status comes only from the ACTION_UP that set
        // it.
        quickTap = false;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Every action returns true, so this handler consumes the whole gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // touchX and touchY are view coordinates used for hit tests; the raw values feed
                // the move threshold and the drag offset.
                touchX = event.getX();
                touchY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // Check for a block part under the touch
                final SchedDayActSchTimeLineView.BlockHit touched = timeLine.findBlockHit(touchX, touchY);
                if (touched != null) {
                    // Indicate block pressed
                    timeLine.setMaxRippleRadius(touched.bounds.width() * 1.2f);
                    timeLine.startRipple(touched.bounds.centerX(), touched.bounds.centerY());

                    // Check resize
                    if (selectedBlock != null) {
                        // A resize starts only from a block that is already selected. Part 3 drags
                        // the top edge and part 4 the bottom edge, and a started resize skips the
                        // long-press timer entirely.
                        final int block = touched.part;
                        if (block == 3 && beginResize(0)) return true;
                        if (block == 4 && beginResize(1)) return true;
                    }
                }
                // The long press fires after 700 ms unless cancelLongPressOnMove or endDrag
                // removes it first; until then longPressPending marks a following up or cancel as
                // a tap.
                longPressPending = true;
                TaskUtils.getCallbackManager().postDelayed(700L, moveTask);

                return true;

            case MotionEvent.ACTION_MOVE:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());

                if (moving || resizing) {
                    // dragOffset is positive when the finger moves up. Pressing at raw y 500 and
                    // moving to 460 gives 40, so the drag tasks place the block 40 px higher.
                    dragPosition = view.getY() + event.getY();
                    dragOffset = downRawY - event.getRawY();
                    // dragMoved tells the 25 ms tasks to recompute; they clear it after each pass.
                    dragMoved = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());

                // A cancel still counts as a tap if the long press has not fired, but never as a
                // quick tap.
                if (longPressPending) onClick(view);
                lastTapTime = SystemClock.elapsedRealtime();
                timeLine.endRipple(); endDrag();
                return true;

            case MotionEvent.ACTION_UP:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());

                if (longPressPending) {
                    final long now = SystemClock.elapsedRealtime();
                    // A tap within 300 ms of the previous up or cancel is a quick tap; for
                    // example, ups at 1000 ms and 1250 ms make the second one quick.
                    if (now - lastTapTime < 300L) quickTap = true;
                    onClick(view);
                }
                // Updated on every up, including ups that ended a drag.
                lastTapTime = SystemClock.elapsedRealtime();
                // endDrag commits any move or resize and cancels the pending long press.
                timeLine.endRipple(); endDrag();
                return true;
        }
        return true;
    }

    // -- Internal methods --

    public void selectBlock(final SchedDayActSchTimeLineView.Block block) {
        // Clears drag state and the previous selection first, so passing null only deselects.
        onDragUpdate(null); onDragEnd();
        if (block != null) {
            selectedBlock = block;
            selectedBlock.selected = true;
            selectedBlock.refresh();
            timeLine.invalidate();

            // Store current item
            dataSource.setCurrentItem(block.entry);
        }
    }

    public boolean beginMove(final SchedDayActSchTimeLineView.Block touched) {
        if (touched != null) {
            final ActSchEntry item = touched.entry;
            final boolean cannotDrag;
            // Only entries with zero flags that are enabled and either repeating or not recurring
            // may be dragged. Other entries get a toast and are only selected, and the method
            // returns false.
            if (item.flags == 0 && item.isEnabled() && (item.isRepeating() || !item.isRecurring())) {
                cannotDrag = false;
            } else {
                DialogHelper.showToast(TaskUtils.getToastPresenter(),
                        context.getString(R.string.cannot_drag_toast), null, 6);
                cannotDrag = true;
            }
            if (cannotDrag) {
                selectBlock(touched);
            } else {
                selectBlock(touched);
                movingBlock = touched;
                scrollStartY = scrollView.getScrollY();
                dragPosition = scrollStartY + edgeZone;

                // The length in whole minutes, kept so that each snapped start can set end = start
                // + length; for example, 5,400,000 ms gives 90.
                durationMinutes = touched.entry.getLengthMillis() / (60 * 1000);
                blockStartY = touched.top;
                // The lowest top the block can reach without its bottom crossing the bottom
                // padding; with height 1450, padding 25 and a 60 px block it is 1365.
                maxTop = timeLine.getHeight() - timeLine.vertPadding
                        - (touched.bottom - touched.top);
                contentHeight = scrollView.getHeight();

                movingBlock.getOverflowHeight();

                // Store current item
                final SchedulePresenter fragment = dataSource;
                // The original entry goes to the presenter and the block is rebound to a copy, so
                // drags edit only the copy until endDrag compares the two.
                fragment.rangeStart = item;
                fragment.rangeDate = currentDay;
                movingBlock.bindEntry(item.copy());

                moving = true;
                dragMoved = false;
                timeLine.invalidate();
                setScrollEnabled(false);

                androidx.activity.m_2.x0().goBack();
                // Runs the first tick directly; DragMoveTask then reposts itself every 25 ms while
                // movingBlock is set.
                dragTask.onDismiss();
                return true;
            }
        }
        return false;
    }

    public boolean beginResize(final int edge) {
        // Any other edge returns true, even if selectedBlock is null; in that case ResizeTask
        // finds no block and does not repost.
        if (edge == -1) return false;

        resizing = true;
        resizeBlock = selectedBlock;
        resizeEdge = edge;
        scrollStartY = scrollView.getScrollY();
        dragPosition = (float) scrollStartY + edgeZone;

        // The pixel height of one snap step; for example, 2 × 15 gives 30.
        final int deltaY = timeLine.minutesPerPixel * stepMinutes;
        if (resizeBlock != null) {
            if (edge == 0) {
                int maxStart;
                resizeStartY = resizeBlock.top;
                final int blockEnd = resizeBlock.bottom;
                final int max_1 = blockEnd - zoomTimeLine.vertPadding;

                // For the top edge, the limit is one step above the last grid line at or before
                // the bottom. With bottom 200, padding 10 and step 30 the result is 190 - 10 - 30
                // + 10 = 160, so the block keeps at least one step of length.
                maxStart = max_1 - max_1 % deltaY - deltaY + zoomTimeLine.vertPadding;
                resizeLimit = Math.min(maxStart,
                        zoomTimeLine.getHeight() - zoomTimeLine.vertPadding);
            } else {
                // For the bottom edge, the limit is one step below the first grid line at or after
                // the top, measured without the padding. Top 105 with padding 10 and step 30 gives
                // 95, rounded up to 120, for a limit of 150; a top of 100 is already on the grid
                // and gives 120.
                resizeStartY = resizeBlock.bottom;
                final float max_1 = (float) resizeBlock.top - zoomTimeLine.vertPadding;
                final float max_2 = max_1 % deltaY;
                final int maxEnd = (max_2 == 0.0f) ? ((int) max_1)
                                   : AppContext.roundToInt(max_1 - max_2) + deltaY;

                resizeLimit = Math.max(maxEnd + deltaY, 0);
            }
            // Store current item
            final SchedulePresenter fragment = dataSource;
            final ActSchEntry item = resizeBlock.entry;
            // As in beginMove, the original entry is saved in rangeEnd and the block edits a copy.
            fragment.rangeEnd = item;
            fragment.rangeDate = currentDay;
            resizeBlock.bindEntry(item.copy());
        }

        contentHeight = scrollView.getHeight();

        setScrollEnabled(false);

        androidx.activity.m_2.x0().goBack();
        // Runs the first tick directly; ResizeTask reposts itself every 25 ms while resizeBlock is
        // set.
        resizeTask.onDismiss();

        return true;
    }

    public final class LongPressTask implements DismissListener {
        @Override
        public void onDismiss() {
            // Clearing the flag first stops the coming up or cancel from also treating the gesture
            // as a tap.
            longPressPending = false;
            onDragUpdate(null);
            // A long press inside the current selection moves it; outside, the selection is
            // dropped before trying the block under the finger.
            if (selectedBlock != null) {
                if (selectedBlock.contains(touchX, touchY, 0.0f)) {
                    beginMove(selectedBlock);
                    return;
                }
                onDragEnd();
            }
            // When beginMove fails on a block it still selects it, so the add-record path below
            // runs only for a long press on empty space.
            if (!beginMove(timeLine.findBlock(touchX, touchY))
                    && selectedBlock == null) {
                setScrollEnabled(false);
                onDragUpdate(touchY);
                // When addActivityRecord(false) returns false, the code calls m_2.x0().goBack()
                // and turns scrolling back on.
                if (!SchedulePresenter.addActivityRecord(false)) {
                    androidx.activity.m_2.x0().goBack();
                    setScrollEnabled(true);
                }
            }
        }
    }

    /**
     * Moves the selected block along the drag.
     * Whenever the movement exceeds the time interval, the real event data structure gets the
     * next start and end time.
     */
    public final class DragMoveTask implements DismissListener {
        @Override
        public void onDismiss() {
            if (movingBlock != null) {
                // The block top follows the finger from its starting position, corrected by
                // scrollOffset for auto-scroll; autoScrollAtEdge runs on every tick, whether or
                // not the finger moved.
                final float top = blockStartY - (dragOffset + scrollOffset);
                autoScrollAtEdge();
                if (dragMoved) {
                    final int snapPx = zoomTimeLine.minutesPerPixel * stepMinutes;
                    // The snapped top is limited to the range 0 to maxTop.
                    final int snapped = snapToGrid(top, snapPx, 0, maxTop);

                    final SchedDayActSchTimeLineView.Block block = movingBlock;
                    final boolean moved;
                    if (block != null) {
                        final ActSchEntry item = block.entry;
                        final int minute = toMinuteOfDay(snapped);
                        // The copy changes only when the snapped minute differs from its start and
                        // lies on the step grid. The end moves with it so the length stays
                        // durationMinutes; for example, start 600 with length 90 snapped to 630
                        // gives an end of 720.
                        if (minute != item.getStartMinuteOfDay() && minute % stepMinutes == 0) {
                            item.startMinute = minute;
                            item.setEndMinuteNormalized(minute + durationMinutes);
                            block.bindEntry(item);
                            moved = true;
                        } else {
                            moved = false;
                        }
                    } else {
                        moved = false;
                    }

                    if (moved) {
                        scrollView.invalidate();
                        timeLine.invalidate();
                    }
                    dragMoved = false;
                }
                // Reposting stops once endDrag clears movingBlock and cancels the callback.
                TaskUtils.getCallbackManager().postDelayed(25L, dragTask);
            }
        }
    }

    /**
     * Moves the dragged edge of the block being resized.
     * Whenever the movement exceeds the time interval, the real event data structure gets the
     * new start or end time.
     */
    public final class ResizeTask implements DismissListener {
        @Override
        public void onDismiss() {
            final SchedDayActSchTimeLineView.Block block = resizeBlock;
            if (block != null) {
                // Uses the same position rule as DragMoveTask, applied to the starting y of the
                // dragged edge.
                final float edgeY = resizeStartY - (dragOffset + scrollOffset);
                autoScrollAtEdge();

                if (dragMoved) {
                    final int bound;
                    if (resizeEdge == 0) {
                        // The top edge rounds down to the grid and is then clamped between
                        // vertPadding and resizeLimit. With edge y 75, padding 10 and a 30 px
                        // step: 65 - 5 + 10 = 70. A negative boundY gives a negative remainder in
                        // Java, rounding toward zero, and the clamp then holds it at vertPadding.
                        final float boundY = edgeY - timeLine.vertPadding;
                        final float boundModuloY = boundY % (timeLine.minutesPerPixel * stepMinutes);
                        final int startY = AppContext.roundToInt(boundY - boundModuloY)
                                + zoomTimeLine.vertPadding;

                        bound = Math.max(Math.min(startY, resizeLimit),
                                timeLine.vertPadding);
                    } else {
                        // The bottom edge snaps between resizeLimit and the bottom padding.
                        final int snapPx = zoomTimeLine.minutesPerPixel * stepMinutes;
                        final int minEdge = resizeLimit;
                        final int maxEdge = timeLine.getHeight() - timeLine.vertPadding;
                        bound = snapToGrid(edgeY, snapPx, minEdge, maxEdge);
                    }

                    final SchedDayActSchTimeLineView.Block target = resizeBlock;
                    boolean resized = false;
                    if (target != null) {
                        final ActSchEntry item = target.entry;
                        if (item != null) {
                            final int minute = toMinuteOfDay(bound);
                            // Only grid minutes are applied. The top edge changes startMinute
                            // alone and the bottom edge goes through setEndMinuteNormalized, so
                            // the opposite end stays put.
                            if (minute % stepMinutes == 0) {
                                if (resizeEdge == 0) {
                                    if (minute != item.getStartMinuteOfDay()) {
                                        item.startMinute = minute;
                                        resized = true;
                                    }
                                } else if (minute != (int) item.id2) {
                                    item.setEndMinuteNormalized(minute);
                                    resized = true;
                                }
                            }
                        }
                    }

                    // The pixel edge is set to the snapped bound and the ripple follows it; for
                    // the bottom edge the ripple also moves below any overflow height.
                    if (resized) {
                        if (resizeEdge == 0) {
                            block.top = bound;
                            timeLine.moveRippleTo((float) block.getTopEdge());
                        } else {
                            block.bottom = bound;
                            timeLine.moveRippleTo(block.bottom + (block.hasOverflow() ? block.getOverflowHeight() : 0));
                        }
                        // Every block in timeLine.blocks is refreshed, not only the resized one.
                        for (SchedDayActSchTimeLineView.Block other : timeLine.blocks) {
                            other.refresh();
                        }
                        timeLine.invalidate();
                    }
                    dragMoved = false;
                }
                TaskUtils.getCallbackManager().postDelayed(25L, resizeTask);
            }
        }
    }

    // -- Attributes --

    public final SchedDayActSchTimeLineView timeLine;

    /**
     * Posted 700 ms after each down; cancelLongPress removes it.
     */
    public final LongPressTask moveTask;

    public final DragMoveTask dragTask;
    /**
     * moving and resizing flag an active gesture for ACTION_MOVE and endDrag.
     */
    public volatile boolean moving;

    public SchedDayActSchTimeLineView.Block movingBlock;
    /**
     * Captured by beginMove: the length in whole minutes, the starting top in pixels and the
     * largest allowed top.
     */
    public int durationMinutes;
    public float blockStartY;
    public int maxTop;

    public final ResizeTask resizeTask;
    public volatile boolean resizing;
    public SchedDayActSchTimeLineView.Block resizeBlock;
    /**
     * -1 when idle, 0 for the top edge, 1 for the bottom edge.
     */
    public int resizeEdge = -1;
    public float resizeStartY;
    /**
     * For the top edge this is the largest allowed top, and for the bottom edge the smallest
     * allowed bottom; beginResize sets both.
     */
    public int resizeLimit;

    /**
     * Set only through selectBlock and cleared by onDragEnd.
     */
    public SchedDayActSchTimeLineView.Block selectedBlock;

    /**
     * Optional; onDragUpdate and onDragStart check it for null.
     */
    public DragActionListener listener;
}
