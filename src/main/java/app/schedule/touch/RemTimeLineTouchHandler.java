/*
 * Turns touches on a day timeline of reminders and timers into selection, editing and
 * drag-to-reschedule. A short tap selects an item, opens its editor, or shows a popup or label. A
 * press held for 700 ms either starts dragging a fixed item or, on empty space, opens a new
 * reminder at the touched time. While dragging, AutoScrollTask reposts itself every 25 ms to
 * scroll at the edges and snap the item's hour and minute to the drag step. On release, endDrag
 * writes the new time into the timer or reminder and saves it. The handler shares touch points,
 * offsets and flags with the base class, so ACTION_DOWN must run before the long-press and drag
 * steps read them.
 */
package app.schedule.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.brariria.timeplanner.widgets.NestedPagerScrollView;
import com.brariria.timeplanner.view.widgets.schedule.SchedDayRemTimeLineView;

import app.presenter.OpenReminderTask;
import app.presenter.ReminderHelper;
import app.presenter.SchedulePresenter;

import app.assetpack.TaskUtils;

import app.ui.ViewPagerRecyclerAdapter;

import app.callback.DismissListener;

import app.export.ActManager;
import app.export.ReminderManager;

import app.schedule.CategoryEntry;
import app.schedule.Recurrence;
import app.schedule.ReminderEntry;
import app.schedule.TimerSchedule;

import app.settings.DateCache;
import app.settings.ThemeCache;
import app.settings.SettingsKeys;

import app.ui4.PopupMenus;

import app.core.AppContext;

import display.DisplayLength;

import app.dialog.DialogHelper;

import app.collections.ArrayUtils;


import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

/**
 * Bound to one timeline view: the constructor makes this object both the view's adapter and its
 * touch listener.
 */
@SuppressLint("ClickableViewAccessibility")
public final class RemTimeLineTouchHandler extends ScheduleTouchBase {

    /**
     * Also passed to the base class as zoomTimeLine, so scaling, snapping and minute conversion
     * measure this same view.
     */
    public final SchedDayRemTimeLineView timeLine;
    public final LongPressTask longPressTask;
    public final AutoScrollTask autoScrollTask;

    /**
     * Item drawn as header (highlighted). It is null when nothing is selected, and it is set or
     * cleared only through selectBlock and onDragEnd.
     */
    public SchedDayRemTimeLineView.RemItem selectedBlock;
    /**
     * Non-null only between startDrag and endDrag; AutoScrollTask does nothing and stops reposting
     * while it is null.
     */
    public SchedDayRemTimeLineView.RemItem draggedBlock;
    /**
     * Read by ACTION_MOVE to decide whether to track the finger, and by endDrag to decide whether
     * to commit.
     */
    public volatile boolean dragging;
    /**
     * Block position during a drag is this value minus dragOffset and scrollOffset.
     */
    public float blockTopOffset; // Позиция верха блока в начале перетаскивания
    /**
     * Set in startDrag to the view height minus its vertical padding and used as the upper clamp
     * for snapping.
     */
    public int dragMaxY; // Максимальная позиция блока при перетаскивании

    public RemTimeLineTouchHandler(final SchedulePresenter dataSource, final FragmentActivity context,
                                   final ViewPagerRecyclerAdapter pagerHost, final SchedDayRemTimeLineView timeLine,
                                   final NestedPagerScrollView scrollView, final FrameLayout zoomContainer) {
        // The base constructor installs the scroll view's touch listener and a one-shot layout
        // observer before this object is fully set up.
        super(dataSource, context, pagerHost, scrollView, timeLine);
        this.timeLine = timeLine;
        longPressTask = new LongPressTask();
        autoScrollTask = new AutoScrollTask();
        timeLine.setAdapter(this);
        timeLine.setOnTouchListener(this);
    }

    /**
     * Posted 700 ms after ACTION_DOWN; cancelLongPressOnMove removes it after more than 30 px of
     * movement, and endDrag removes it on release.
     */
    public final class LongPressTask implements DismissListener {
        @Override
        public final void onDismiss() {
            // Cleared first so that the ACTION_UP which follows a fired long press is not also
            // handled as a click.
            longPressPending = false;
            if (selectedBlock != null) {
                // A held press inside the already selected block drags it; a press elsewhere drops
                // the old selection and falls through to whatever lies under the finger.
                if (selectedBlock.contains(touchX, touchY)) {
                    startDrag(selectedBlock);
                    return;
                } else {
                    onDragEnd();
                }
            }
            final SchedDayRemTimeLineView.RemItem item = timeLine.findItemAt(touchX, touchY);
            // startDrag returns false both for empty space and for a non-fixed item, but for a
            // non-fixed item it has already selected it. So the new-reminder path below runs only
            // when the press hit no item.
            if (!startDrag(item) && selectedBlock == null) {
                // Locks page swiping and scrolling, then stores the snapped minute of the touch so
                // the new reminder opens at that time.
                setScrollEnabled(false);
                onDragUpdate(touchY);
                androidx.activity.m_2.x0().goBack();
                final long dateMillis = SchedulePresenter.getStartMillis();
                final int minuteOfDay = SchedulePresenter.getOffsetMinutes();
                androidx.activity.m_2.n0().setListener(new OpenReminderTask(minuteOfDay, dateMillis, null));
            }
        }
    }

    public final class AutoScrollTask implements DismissListener {
        @Override
        public final void onDismiss() {
            if (draggedBlock == null) {
                return;
            }
            // dragOffset is positive when the finger moved up, and scrollOffset is positive when
            // the view scrolled up since the drag started. For example, a block starting at 400
            // with the finger moved down 50 px and no scroll gives 400 − (−50 + 0) = 450.
            final float blockY = blockTopOffset -
                    (dragOffset + scrollOffset); // Заданная со смещением позиция блока

            // May scroll the view and move dragPosition, and may set dragMoved even if the finger
            // is still.
            autoScrollAtEdge();

            if (dragMoved) {
                // Grid step is minutesPerPixel × stepMinutes pixels, for example 2 × 5 = 10 px.
                // The result is clamped between 0 and dragMaxY.
                final int snappedY = snapToGrid(
                        blockY, zoomTimeLine.minutesPerPixel * stepMinutes,
                        0, dragMaxY
                );
                final SchedDayRemTimeLineView.RemItem item = draggedBlock;
                boolean changed = false;
                if (item != null) {
                    // Near the bottom this can reach 1440 or more, giving hour 24; endDrag treats
                    // that as a move to the end of the day.
                    final int minuteOfDay = toMinuteOfDay(snappedY);
                    final int hour = minuteOfDay / 60;
                    final int minute = minuteOfDay % 60;
                    // Время меняется только при попадании на шаг перетаскивания
                    if ((item.hour != hour || item.minute != minute) && minuteOfDay % stepMinutes == 0) {
                        item.setTime(hour, minute);
                        changed = true;
                    }
                }
                // Redraws only when the snapped time actually differs from the item's current
                // time.
                if (changed) {
                    scrollView.invalidate();
                    timeLine.invalidate();
                }
                // Reset so that later ticks without finger movement or edge scrolling skip the
                // snapping work.
                dragMoved = false;
            }
            // Keeps the loop alive while dragging; endDrag removes this callback.
            TaskUtils.getCallbackManager().postDelayed(25L, autoScrollTask);
        }
    }

    @Override
    public final void onDragUpdate(final Float pageY) {
        // A null position is ignored. Otherwise the snapped minute is stored in a preference and
        // the zoom view is redrawn.
        if (pageY != null) {
            applyDragPosition(pageY);
            zoomTimeLine.invalidate();
        }
    }

    @Override
    public final void onDragEnd() {
        // Clears only the selection highlight; drag state is reset separately in endDrag.
        if (selectedBlock != null) {
            selectedBlock.isHeader = false;
            selectedBlock.updateViews();
            timeLine.invalidate();
            selectedBlock = null;
        }
    }

    @Override
    public final boolean isPinchBlocked(final float focusX, final float focusY) {
        return false; // Не блокировать Pinch
    }

    @Override
    public final void cancelLongPress() {
        // Only removes the pending callback; callers reset longPressPending themselves.
        TaskUtils.getCallbackManager().removeCallbacks(longPressTask);
    }

    @Override
    public final void endDrag() {
        // Commits only if a drag is running, but the long press is cancelled on every call, which
        // comes from each UP, CANCEL and scale cancel.
        if (dragging) {
            dragging = false;
            TaskUtils.getCallbackManager().removeCallbacks(autoScrollTask);
            final SchedDayRemTimeLineView.RemItem item = draggedBlock;
            if (item != null) {
                draggedBlock = null;
                final Recurrence entry = item.entry;
                // Обновляем время в зависимости от типа
                final int blockHours = item.hour;
                // Блок перетащен на конец суток
                final boolean day_moved = blockHours == 24;
                // The time comes from the hour and minute that AutoScrollTask last snapped onto
                // the item.
                final int blockMin = item.minute;
                if (entry instanceof TimerSchedule) {
                    // Timer branch: how the dropped time is applied depends on timer.mode.
                    ReminderHelper.beforeActMove();
                    final TimerSchedule timer = (TimerSchedule) entry;
                    switch (timer.mode) {
                        case 0:
                            // In mode 0 with flags 0 the drop changes the duration, not the start.
                            // endMinutes acts as a 0/1 sign. For example, with sign 1, getStep 600
                            // and a drop at 630, deltaM is 30 and the duration grows by 30. A
                            // negative result is made positive and flips the sign, and a zero
                            // result resets the sign to 0.
                            if (timer.current.flags == 0) {
                                final int oldTotalMin = timer.getStep();
                                final int totalMinutes = blockHours * 60 + blockMin;
                                final int sign = timer.endMinutes;
                                final int deltaM = (sign == 1 ? totalMinutes - oldTotalMin : oldTotalMin - totalMinutes);
                                int s_dur = timer.duration + deltaM;
                                if (s_dur < 0) {
                                    s_dur *= -1;
                                    timer.endMinutes = sign ^ 1;
                                } else if (s_dur == 0) {
                                    timer.endMinutes = 0;
                                }
                                timer.duration = s_dur;
                            } else if (blockHours >= 24) {
                                final int sign = timer.endMinutes;
                                int s_dur = timer.duration + (sign == 0 ? -1440 : 1440);
                                if (s_dur < 0) {
                                    s_dur *= -1;
                                    timer.endMinutes = sign ^ 1;
                                } else if (s_dur / 1440 == 0) {
                                    timer.endMinutes = 0;
                                }
                                timer.duration = s_dur;
                                timer.startMinutes = blockMin;
                            } else {
                                timer.startMinutes = blockHours * 60 + blockMin;
                            }
                            break;
                        case 1:
                            // Mode 1 moves only the start; a drop at 24:15 wraps to minute 15.
                            timer.startMinutes = blockHours * 60 + blockMin;
                            if (timer.startMinutes >= 1440) {
                                timer.startMinutes = blockMin;
                            }
                            break;
                        case 2:
                        case 3:
                            // End is rebuilt from the new start plus the kept duration and capped
                            // at 1440. For example, start 1380 and duration 120 give an end of
                            // 1440, not 1500.
                            final int durationMinutes = timer.getDuration(); // Сохраняем текущую длительность
                            timer.startMinutes = blockHours * 60 + blockMin;
                            if (timer.startMinutes >= 1440) {
                                timer.startMinutes = blockMin;
                            }
                            timer.endMinutes = Math.min(timer.startMinutes + durationMinutes, 1440);
                            break;
                    }
                    // Stored in the repository first, then upserted.
                    ActManager.actRepository().addEntry(timer);
                    ActManager.upsertAct(timer);
                } else if (entry instanceof ReminderEntry) {
                    // Reminder branch: the minute of day is rewritten, and a drop past midnight
                    // wraps it to minutes only.
                    ReminderHelper.beforeReminderMove();
                    final ReminderEntry reminder = (ReminderEntry) entry;
                    final int durationMinutes = reminder.getDuration();
                    reminder.minuteOfDay = blockHours * 60 + blockMin;
                    if (reminder.minuteOfDay >= 1440) {
                        // Only recurring reminders move their start date forward a day, and
                        // next-day ones also move their end millis forward; a one-off reminder
                        // just wraps its time.
                        if (reminder.isRecurring()) {
                            if (reminder.isNextDay()) {
                                reminder.state.endMillis = LocalMillis.of(new LocalDate(reminder.state.endMillis, DateTimeZone.UTC)
                                        .plusDays(1));
                            }
                            reminder.state.startDate = reminder.state.startDate.plusDays(1);
                        }
                        reminder.minuteOfDay = blockMin;
                    }
                    // Only repeat types 3 and 4 keep an end minute; it is recomputed from the
                    // preserved duration and capped at 1440.
                    if (reminder.repeatType == 3 || reminder.repeatType == 4) {
                        reminder.endMinute = Math.min(reminder.minuteOfDay + durationMinutes, 1440);
                    }
                    ReminderManager.getReminderRepo().addEvent(reminder);
                    ReminderManager.updateReminder(reminder);
                }
                // At hour 24, a recurring entry is deselected with a "moved to next day" toast,
                // and a one-off entry is rebound to its updated entry with a "moved to start of
                // day" toast.
                if (day_moved) {
                    if (entry.isRecurring()) {
                        onDragEnd();
                        DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                                context.getString(R.string.rem_moved_next_day_toast), null, 6);
                    } else {
                        item.bind(entry);
                        DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                                context.getString(R.string.rem_moved_start_day_toast), null, 6);
                    }
                    // With the reminder filter on, an end-of-day move triggers a full refresh,
                    // while other moves only clear the presenter caches.
                    if (SettingsKeys.schedFilter.isReminderFilter()) {
                        final SchedulePresenter dataSource = AppContext.getSchedulePresenter();
                        if (dataSource != null) {
                            dataSource.refreshView(3);
                        }
                    }
                } else {
                    // Every item's views are refreshed, not only the moved one.
                    for (final SchedDayRemTimeLineView.RemItem i : timeLine.remItems) {
                        i.updateViews();
                    }
                    timeLine.invalidate(); // Обновить View
                    if (SettingsKeys.schedFilter.isReminderFilter()) {
                        final SchedulePresenter dataSource = AppContext.getSchedulePresenter();
                        if (dataSource != null) {
                            dataSource.clearCaches();
                        }
                    }
                }
            }
            // Restores scrolling and zeroes both offsets so the next drag measures from its own
            // start.
            setScrollEnabled(true);
            dragOffset = 0.0F;
            scrollOffset = 0.0F;
        }
        cancelLongPress();
        longPressPending = false;
    }

    @Override
    public final void onClick(final View v) {
        // Runs from onTouch on UP or CANCEL only while the long press is still pending, which
        // means a short tap.
        TaskUtils.getToastPresenter().clearAll();
        // Only the x coordinate is tested. A tap in this band records the tapped minute (if paging
        // is enabled) and clears the selection.
        if (timeLine.isInsideBounds(touchX)) {
            if (isPagerTouchEnabled()) {
                onDragUpdate(touchY);
            }
            onDragEnd();
        } else {
            final SchedDayRemTimeLineView.HitResult hitResult = timeLine.findHitAt(touchX, touchY);
            if (hitResult != null) {
                final Recurrence entry = hitResult.item.entry;
                switch (hitResult.zone) {
                    // Zone 0 opens the schedule popup menu anchored to the hit rectangle, for the
                    // page's current day.
                    case 0: {
                        AppContext.clearSelection();
                        final LocalDate day = currentDay;
                        final MainActivity activity = AppContext.getMainActivity();
                        if (activity != null) {
                            final View targetV = activity.getPopupAnchor(v, hitResult.rect);
                            if (targetV != null) {
                                PopupMenus.showReminderSchedulePopup(
                                        entry, day, true, targetV
                                );
                            }
                        }
                        break;
                    }
                    case 1: {
                        // quickTap means this tap began within 300 ms of the previous release;
                        // together with a fixed entry, it opens the editor directly.
                        if (quickTap && entry.isFixed()) {
                            ReminderHelper.openEditor(entry);
                        } else {
                            final MainActivity activity = AppContext.getMainActivity();
                            if (activity != null) {
                                final View targetV = activity.getPopupAnchor(v, hitResult.rect);
                                if (targetV != null) {
                                    String text = null;
                                    // Label text: for fixed entries it depends on type (1 alarm, 2
                                    // captcha alarm plus the short day name at entry.order,
                                    // otherwise notification); for non-fixed timers it is the
                                    // category text.
                                    if (entry.isFixed()) {
                                        final Context context = v.getContext();
                                        switch (entry.type) {
                                            case 1:
                                                text = context.getString(R.string.alarm);
                                                break;
                                            case 2:
                                                final StringBuilder builder = DateCache.textBuilder;
                                                // The shared builder is emptied before reuse, so
                                                // leftover text from an earlier use does not leak
                                                // in.
                                                builder.setLength(0);
                                                builder.append(context.getString(R.string.alarm_captcha))
                                                        .append(':').append('\n');
                                                final String[] names = ThemeCache.shortDayNames;
                                                String name;
                                                // A missing name array or a null lookup falls back
                                                // to an empty day name.
                                                if (names == null || (name = ArrayUtils.getOrNull(entry.order, names)) == null) {
                                                    name = "";
                                                }
                                                text = builder.append(name).toString();
                                                break;
                                            default:
                                                text = context.getString(R.string.notification);
                                                break;
                                        }
                                    } else {
                                        final TimerSchedule timer = (entry instanceof TimerSchedule) ?
                                                (TimerSchedule) entry : null;
                                        if (timer != null) {
                                            final CategoryEntry category = timer.current.modeOrDefault();
                                            if (category != null) {
                                                text = androidx.activity.m_2.I(category, context);
                                            }
                                        }
                                    }
                                    // Nothing is shown when no text was resolved, for example for
                                    // a non-fixed entry that is not a timer or has no category.
                                    if (text != null) {
                                        TaskUtils.getToastPresenter();
                                        androidx.activity.m_2.X0(
                                                text, targetV, DisplayLength.MEDIUM
                                        );
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                final SchedDayRemTimeLineView.RemItem oldSelection = selectedBlock;
                final SchedDayRemTimeLineView.RemItem item = timeLine.findItemAt(touchX, touchY);
                // Tapping the already selected item keeps the selection; tapping empty space
                // passes null, which clears the selection.
                if (item == null || selectedBlock != item) {
                    selectBlock(item);
                }
                // With nothing selected, the tapped time is recorded as the selected minute, but
                // only while page swiping is enabled.
                if (selectedBlock == null) {
                    if (isPagerTouchEnabled()) {
                        onDragUpdate(touchY);
                    }
                } else if (AppContext.areSame(oldSelection, selectedBlock) && quickTap) { // Quick tap enter-edit
                    if (selectedBlock != null) {
                        if (selectedBlock.entry.isFixed()) {
                            ReminderHelper.openEditor(selectedBlock.entry);
                        } else {
                            DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                                    context.getString(R.string.cannot_edit_toast), null, 6);
                        }
                    }
                }
            }
        }
        // Reset after every click so quickTap applies to one tap only.
        quickTap = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Returns true for every action, so the view keeps receiving the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // View-local coordinates are used for hit tests. Raw screen coordinates are used
                // for movement distance and drag offset, which stay stable while the view scrolls
                // under the finger.
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                final SchedDayRemTimeLineView.HitResult hitResult = timeLine.findHitAt(touchX, touchY);
                if (hitResult != null) {
                    // Ripple is centered on the hit rectangle and can grow to 1.2 times its width.
                    timeLine.setMaxRippleRadius(hitResult.rect.width() * 1.2f);
                    timeLine.startRipple(hitResult.rect.centerX(), hitResult.rect.centerY());
                }
                // Запуск ожидания долгого нажатия
                longPressPending = true;
                // After 700 ms without a release or a move of more than 30 px, LongPressTask runs.
                TaskUtils.getCallbackManager().postDelayed(700L, longPressTask);
                return true;
            case MotionEvent.ACTION_UP:
                // Movement is checked before deciding on a click, so a drag of more than 30 px is
                // never treated as a tap.
                cancelLongPressOnMove(event.getRawX(), event.getRawY());
                if (longPressPending) {
                    // Quick tap when the previous release was under 300 ms ago.
                    if (SystemClock.elapsedRealtime() - lastTapTime < 300L) {
                        quickTap = true;
                    }
                    onClick(v); // Callback клика
                }
                lastTapTime = SystemClock.elapsedRealtime();
                timeLine.endRipple();
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelLongPressOnMove(event.getRawX(), event.getRawY());
                if (longPressPending) {
                    // Unlike UP, a cancel never sets quickTap.
                    onClick(v); // Callback клика
                }
                lastTapTime = SystemClock.elapsedRealtime();
                timeLine.endRipple();
                endDrag();
                return true;
            case MotionEvent.ACTION_MOVE:
                // During a drag, MOVE only records positions; AutoScrollTask applies them on its
                // next tick.
                cancelLongPressOnMove(event.getRawX(), event.getRawY());
                if (dragging) {
                    dragPosition = v.getY() + event.getY(); // Позиция в координатах содержимого
                    dragOffset = downRawY - event.getRawY(); // Обновление смещения от каждого MOVE
                    dragMoved = true;
                    return true;
                }
        }
        return true;
    }

    /**
     * Clears the old highlight first, so at most one item is highlighted, and then reports the
     * newly selected entry to the presenter.
     */
    public final void selectBlock(final SchedDayRemTimeLineView.RemItem newBlock) {
        onDragEnd();
        if (newBlock == null) {
            return;
        }
        TaskUtils.getSnackPresenter().dismiss();
        selectedBlock = newBlock;
        newBlock.isHeader = true;
        newBlock.updateViews();
        timeLine.invalidate();
        dataSource.setCurrentItem(newBlock.entry);
    }

    /**
     * Returns true only for fixed entries. A non-fixed item gets a toast and is just selected.
     */
    public final boolean startDrag(final SchedDayRemTimeLineView.RemItem item) {
        boolean started = false;
        if (item != null) {
            if (!item.entry.isFixed()) {
                DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                        context.getString(R.string.cannot_drag_toast), null, 6);
                selectBlock(item);
            } else {
                // Запустить drag
                selectBlock(item);
                draggedBlock = item;
                if (item.entry != null) {
                    scrollStartY = scrollView.getScrollY();
                    // Starting at the top of the visible area plus edgeZone puts the finger just
                    // outside the top edge zone, so the first tick does not scroll.
                    dragPosition = scrollStartY + edgeZone;
                    dragMaxY = timeLine.getHeight() - timeLine.vertPadding;
                    blockTopOffset = item.y; // Запоминаем позицию нового блока
                    contentHeight = scrollView.getHeight();
                    dragging = true;
                    dragMoved = false;
                    timeLine.invalidate();
                    setScrollEnabled(false);
                    androidx.activity.m_2.x0().goBack();
                    // Runs the first tick immediately; it then reposts itself every 25 ms.
                    autoScrollTask.onDismiss();
                }
                started = true;
            }
        }
        return started;
    }
}
