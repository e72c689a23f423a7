/*
 * The base class holds the shared touch state (touchX, touchY, longPressPending, quickTap,
 * lastTapTime). onTouch records the down position, posts longPressTask for later and, on release,
 * runs onClick unless the hold already ran. onClick and LongPressTask both end in selectItem,
 * onDragUpdate or onDragEnd, which keep selectedItem, the notes' selected flags and the stored
 * selected minute in step and redraw the timeline.
 */
package app.schedule.touch;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.view.widgets.schedule.SchedDayNoteTimeLineView;
import com.brariria.timeplanner.widgets.NestedPagerScrollView;

import java.util.ArrayList;
import java.util.List;

import app.assetpack.TaskUtils;
import app.callback.DismissListener;
import app.presenter.SchedulePresenter;
import app.schedule.NoteEntry2;
import app.settings.AppSettings;
import app.ui.ViewPagerRecyclerAdapter;
import app.ui4.PopupMenus;

/**
 * Touch handler for the note timeline. A tap selects a note or presses its buttons, a quick second
 * tap opens it, and a 700 ms hold on empty space opens a new note at the touched hour. Notes sit
 * in hour rows, so they are not dragged.
 */
@SuppressLint("ClickableViewAccessibility")
public final class NoteTouchHandler extends ScheduleTouchBase {

    public final SchedulePresenter presenter;
    public final SchedDayNoteTimeLineView timeLine;
    /**
     * The same instance is posted in onTouch and passed to cancel in cancelLongPress.
     */
    public final LongPressTask longPressTask = new LongPressTask();
    /**
     * At most one note has its selected flag set, because selectItem first clears the previous one
     * through onDragEnd.
     */
    public SchedDayNoteTimeLineView.NoteItem selectedItem;

    public NoteTouchHandler(final SchedulePresenter presenter, final FragmentActivity activity,
                            final ViewPagerRecyclerAdapter pagerAdapter, final SchedDayNoteTimeLineView timeLine,
                            final NestedPagerScrollView scrollView, final FrameLayout root) {
        super(presenter, activity, pagerAdapter, scrollView, timeLine);
        this.presenter = presenter;
        this.timeLine = timeLine;
        // The timeline is given this handler both as its adapter and as its touch listener, so its
        // touches arrive at onTouch.
        timeLine.setAdapter(this);
        timeLine.setOnTouchListener(this);
    }

    /** The notes of the shown day, as loaded by the presenter for its month. */
    public final List<NoteEntry2> getNotesForDay() {
        // A day with no entry in the cache gives null, which becomes an empty list so callers can
        // iterate without a check.
        final List list = dataSource.dateCache.getItemsForDate(currentDay);
        return list == null ? new ArrayList<>(0) : (List<NoteEntry2>) list;
    }

    public final class LongPressTask implements DismissListener {
        @Override
        public final void onDismiss() {
            // Cleared first, so the release that follows this hold does not also run onClick as a
            // tap.
            longPressPending = false;
            final SchedDayNoteTimeLineView.NoteItem item = timeLine.findItemAtY(touchY);
            if (item != null) {
                selectItem(item);
            } else if (selectedItem == null) {
                // With no note under the finger and none selected, the touched hour is stored as
                // the selected minute before the new note opens.
                onDragUpdate(touchY);
                androidx.activity.m_2.x0().goBack();
                SchedulePresenter.openNewEvent();
            } else {
                // Holding on empty space while a note is selected only deselects it.
                onDragEnd();
            }
        }
    }

    /** Stores the start of the hour row under pageY as the selected minute. */
    @Override
    public final void onDragUpdate(final Float pageY) {
        if (pageY == null) return;
        final int[] coords = timeLine.getHoursCoords();
        int hour = AppSettings.scheduleStartDayHourPref.value;
        while (hour < AppSettings.scheduleEndDayHourPref.value - 1 && coords[hour + 1] <= pageY) hour++;
        AppSettings.schedSelMinOfDayTransPref.set(hour * 60);
        timeLine.invalidate();
    }

    @Override
    public final void onDragEnd() {
        // Does nothing when no note is selected, so it can be called before any selection change.
        if (selectedItem != null) {
            selectedItem.selected = false;
            selectedItem = null;
            timeLine.onDataChanged();
        }
    }

    @Override
    public final boolean isPinchBlocked(final float x, final float y) {
        // Notes never block pinching.
        return false;
    }

    @Override
    public final void cancelLongPress() {
        TaskUtils.getCallbackManager().cancel(longPressTask);
    }

    @Override
    public final void endDrag() {
        cancelLongPress();
        // Cancelling the posted task alone would leave longPressPending set, so it is cleared here
        // too.
        longPressPending = false;
    }

    public final void selectItem(final SchedDayNoteTimeLineView.NoteItem item) {
        // Clearing first keeps a single selection; a null item therefore only deselects.
        onDragEnd();
        if (item == null) return;
        selectedItem = item;
        item.selected = true;
        // A selected note grows to show its text, so the rows are laid out again.
        timeLine.onDataChanged();
        dataSource.setCurrentItem(item.note);
    }

    @Override
    public final void onClick(final View v) {
        TaskUtils.getToastPresenter().dismiss();
        if (timeLine.isInsideBounds(touchX)) {
            if (isPagerTouchEnabled()) onDragUpdate(touchY);
            onDragEnd();
        } else {
            final SchedDayNoteTimeLineView.HitResult hit = timeLine.hitTest(touchX, touchY);
            if (hit != null) {
                // Button kind 0 shows the note's popup anchored to the button's rectangle; any
                // other kind passes the note to saveEvent, as a quick second tap does.
                if (hit.kind == 0) PopupMenus.showNotePopup(hit.item.note, currentDay, v, hit.rect);
                else dataSource.saveEvent(hit.item.note);
            } else {
                final SchedDayNoteTimeLineView.NoteItem old = selectedItem;
                final SchedDayNoteTimeLineView.NoteItem item = timeLine.findItemAtY(touchY);
                // Tapping the selected note again leaves it selected, so old equal to selectedItem
                // marks a second tap on the same note.
                if (item == null || item != old) selectItem(item);
                if (selectedItem == null) {
                    if (isPagerTouchEnabled()) onDragUpdate(touchY);
                } else if (old == selectedItem && quickTap) {
                    // A quick second tap on the selected note opens it.
                    dataSource.saveEvent(selectedItem.note);
                }
            }
        }
        // Reset after every click, so one quick tap is counted once.
        quickTap = false;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                final SchedDayNoteTimeLineView.HitResult hit = timeLine.hitTest(touchX, touchY);
                if (hit != null) {
                    // The ripple may grow to 1.2 times the button width, for example 48 px for a
                    // 40 px button.
                    timeLine.setMaxRippleRadius(hit.rect.width() * 1.2f);
                    timeLine.startRipple(hit.rect.centerX(), hit.rect.centerY());
                }
                longPressPending = true;
                // If the finger is still down after 700 ms and nothing cancelled the task, the
                // hold runs.
                TaskUtils.getCallbackManager().postDelayed(700L, longPressTask);
                return true;
            case MotionEvent.ACTION_MOVE:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());
                // Once the hold task has run it has cleared longPressPending, so the release is
                // not also treated as a tap.
                if (longPressPending) {
                    // A release within 300 ms of the previous one is a quick tap.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && SystemClock.elapsedRealtime() - lastTapTime < 300L) quickTap = true;
                    onClick(v);
                }
                // Recorded on every release, including cancel; releases at 1000 ms and 1250 ms
                // differ by 250 ms, under 300, so the second is a quick tap.
                lastTapTime = SystemClock.elapsedRealtime();
                timeLine.endRipple();
                // Cancels a hold still pending, so it cannot fire after the finger lifts.
                endDrag();
                return true;
        }
        // Other actions are consumed too, so the timeline keeps receiving the gesture.
        return true;
    }
}
