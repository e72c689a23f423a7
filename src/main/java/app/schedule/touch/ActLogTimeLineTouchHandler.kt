/*
 * Turns touches on a day's activity-log timeline into selection, taps, popup menus, and drag or
 * resize edits of log entries. onTouch records the down point and then does one of two things: it
 * starts a resize at once when an edge of the selected block is hit, or it posts a 700 ms
 * long-press timer that may start a drag. A release before that timer fires is handled as a tap by
 * onClick. Dragging and resizing run as self-reposting 25 ms loops that read the finger offset
 * written by ACTION_MOVE, snap it to the minute grid and edit a copy of the entry. endDrag stops
 * the loops, compares the copy with the original kept in the data source, and reports the change
 * in minutes.
 */
package app.schedule.touch

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.fragment.app.FragmentActivity
import app.assetpack.TaskUtils
import app.callback.DismissListener
import app.core.AppContext
import app.icons.IconLoader
import androidx.appcompat.view.SupportMenuInflater
import app.planner.util.PlannerUtils
import app.ui4.PopupMenus
import app.presenter.SchedulePresenter
import app.schedule.ActLogEntry
import app.settings.AppSettings
import app.settings.DateCache
import util.ResourceHelper
import app.ui.ViewPagerRecyclerAdapter
import com.brariria.timeplanner.R
import com.brariria.timeplanner.widgets.NestedPagerScrollView
import com.brariria.timeplanner.view.widgets.schedule.SchedDayActLogTimeLineView
import org.joda.time.LocalDateTime
import org.joda.time.LocalMillis

/**
 * The timeline view, pager adapter and scroll view go to ScheduleTouchBase. This class reads and
 * writes that base's fields (touchX, dragOffset, scrollOffset, dragMoved and others) from both
 * touch events and timer callbacks.
 */
@SuppressLint("ClickableViewAccessibility")
class ActLogTimeLineTouchHandler(
    schedulePresenter: SchedulePresenter,
    activity: FragmentActivity,
    pagerAdapter: ViewPagerRecyclerAdapter,
    timeLineView: SchedDayActLogTimeLineView,
    scrollView: NestedPagerScrollView,
    toastContainer: FrameLayout
) : ScheduleTouchBase(schedulePresenter, activity, pagerAdapter, scrollView, timeLineView) {

    // Текущий выбранный блок
    private var selectedBlock: SchedDayActLogTimeLineView.TimeLineItem? = null

    // Перетаскиваемый блок
    private var dragBlock: SchedDayActLogTimeLineView.TimeLineItem? = null

    /**
     * True from tryStartDrag until endDrag. While it is set, ACTION_MOVE stores the finger offset
     * for the drag loop.
     */
    @Volatile private var isDragging = false

    // Ресайзимый блок
    private var resizeBlock: SchedDayActLogTimeLineView.TimeLineItem? = null

    /**
     * True from tryStartResize until endDrag, paired with resizeBlock and resizeEdge, which the
     * resize loop reads.
     */
    @Volatile private var isResizing = false

    // Начальная позиция блока при перетаскивании
    private var dragStartOffset = 0f
    // Максимальная позиция перетаскивания
    private var dragMaxY = 0
    // Граница ресайза
    private var resizeMaxY = 0
    // Начальная позиция блока при старте ресайза
    private var resizeStartY = 0f
    // Какой край блока тянем: 0 = верхний, 1 = нижний
    private var resizeEdge = -1  // -1 = не ресайзим

    /**
     * Kept as a property because the constructor parameter alone is not one; the same view is also
     * passed to the base class.
     */
    private val timeLineView = timeLineView

    /**
     * Registers this handler as the view's adapter and touch listener; without the listener
     * onTouch is never called.
     */
    init {
        timeLineView.adapter = this
        timeLineView.setOnTouchListener(this)
    }

    /**
     * A null position is ignored; otherwise the position goes to applyDragPosition and the zoomed
     * timeline is redrawn.
     */
    override fun onDragUpdate(dragInputY: Float?) {
        if (dragInputY != null) {
            applyDragPosition(dragInputY)
            zoomTimeLine.invalidate()
        }
    }

    /**
     * Only clears the current selection: it unmarks the selected block, recomputes its layout and
     * redraws. With no selection it does nothing.
     */
    override fun onDragEnd() {
        val block = selectedBlock
        if (block != null) {
            block.selected = false
            block.updateLayout()
            selectedBlock = null
            timeLineView.invalidate()
        }
    }

    /**
     * Pinch gestures are never blocked here, whatever the coordinates.
     */
    override fun isPinchBlocked(rawX: Float, rawY: Float): Boolean = false

    // Обработчик отсрочки долгого нажатия для начала движения блока, если не было перемещения
    private val longPressTimer = LongPressTimer()

    /**
     * Runs when the 700 ms delay posted on ACTION_DOWN expires without being cancelled. Clearing
     * longPressPending first keeps the later ACTION_UP from treating the press as a tap.
     */
    inner class LongPressTimer : DismissListener {
        override fun onDismiss() {
            longPressPending = false
            val sel = selectedBlock
            if (sel != null) {
                // A long press inside the selected block tries to drag it and stops there even if
                // the drag is refused. A press elsewhere clears the selection before looking for
                // another block.
                if (sel.containsPoint(touchX, touchY, 0F)) {
                    tryStartDrag(sel)
                    return
                }
                onDragEnd()
            }
            val hitBlock = timeLineView.findItemAt(touchX, touchY)
            // A hit block that cannot be dragged gets selected inside tryStartDrag, so the branch
            // below runs only when no block was hit at all.
            if (tryStartDrag(hitBlock)) return

            // Empty space: scrolling is turned off and the touch position is applied. Scrolling is
            // turned back on only in the branch where scheduleReminder(false) returns false.
            if (selectedBlock == null) {
                setScrollEnabled(false)
                onDragUpdate(touchY)
                if (!SchedulePresenter.scheduleReminder(false)) {
                    androidx.activity.m_2.x0().goBack()
                    setScrollEnabled(true)
                }
            }
        }

    }

    /**
     * Removes the pending long-press callback so a press released early stays a tap.
     */
    override fun cancelLongPress() {
        TaskUtils.getCallbackManager().cancel(longPressTimer)
    }

    // Обработчик перетаскивания блока, повторяется вместе с автоскроллом у края
    private val dragUpdater = DragUpdater()

    /**
     * Drag loop: each run applies finger movement recorded since the last run and reposts itself
     * after 25 ms. It stops reposting once dragBlock is null, and endDrag also cancels it.
     */
    inner class DragUpdater : DismissListener {
        override fun onDismiss() {
            val block = dragBlock
            if (block != null) {
                // dragOffset is downRawY minus the current rawY, so moving the finger 40 px down
                // gives -40. rawY then becomes the anchor edge plus 40, less scrollOffset.
                val rawY = dragStartOffset - (dragOffset + scrollOffset)
                autoScrollAtEdge()
                // Positions are recomputed only when ACTION_MOVE set dragMoved since the last run,
                // while edge auto-scroll is checked on every run.
                if (dragMoved) {
                    val blockH = block.bottom - block.top
                    // Multiplying minutes by minutesPerPixel gives pixels, so vertOff is the pixel
                    // height of the hours before the configured start of the day.
                    val vertOff = (AppSettings.scheduleStartDayHourPref.value
                            * 60 * timeLineView.minutesPerPixel)
                    val nowMin = ResourceHelper.minutesOfDay(LocalDateTime())
                    // currTime is the Y of the current time rounded down to the step. With nowMin
                    // 877 (14:37), step 15, minutesPerPixel 2, vertPadding 20 and start hour 6, it
                    // is 870 * 2 + 20 - 720 = 1040.
                    val currTime = (nowMin - nowMin % stepMinutes
                            ) * timeLineView.minutesPerPixel + timeLineView.vertPadding - vertOff
                    // With flags 0 the block is anchored by its top, so the top may go no lower
                    // than the current time minus the block's height. Otherwise it is anchored by
                    // its bottom, which may reach the current time.
                    val itemTime = if ((block.entry as ActLogEntry).flags == 0) currTime - blockH else currTime
                    // The current-time limit applies only when the shown day is today; on other
                    // days the block may go down to dragMaxY.
                    val maxV = if (LocalMillis.of(currentDay) != LocalMillis.of(DateCache.getToday())) dragMaxY else itemTime
                    // The raw position is snapped to grid steps of stepMinutes, with 0 and maxV
                    // passed as the limits.
                    val newY = snapToGrid(rawY, zoomTimeLine.minutesPerPixel
                            * stepMinutes, 0, maxV)
                    var changed = true
                    val entry = block.entry as ActLogEntry
                    val yToMin = toMinuteOfDay(newY)
                    // The entry changes only when the snapped Y lands on a step boundary and
                    // differs from the current start minute, so ticks without a real change skip
                    // the edit and redraw.
                    if (yToMin % stepMinutes == 0 && yToMin != entry.startMinuteOfDay) {
                        val h = yToMin / 60
                        val m = yToMin % 60
                        // For flags 0 only the start time of day is replaced. Otherwise minute
                        // 1440 gives h = 24, so the date moves to the next day and h % 24 makes
                        // the time 00:00; any other minute keeps the entry on the block's date.
                        if (entry.flags == 0) entry.start = entry.start.withTime(h, m, 0, 0)
                        else {
                            if (yToMin == 1440) entry.setDate(block.date.plusDays(1))
                            else if (LocalMillis.of(entry.startDate)
                                != LocalMillis.of(block.date)) entry.setDate(block.date)
                            entry.setTimeOfDay(h % 24, m)
                        }
                    } else changed = false
                    // Bounds are recomputed from the edited entry before the scroll view and the
                    // timeline redraw.
                    if (changed) {
                        block.updateBounds()
                        scrollView.invalidate()
                        timeLineView.invalidate()
                    }
                    // Cleared so later ticks skip the work until the finger moves again.
                    dragMoved = false
                }
                TaskUtils.getCallbackManager().postDelayed(25L, dragUpdater)
            }
        }
    }

    // Обработчик ресайза блока
    private val resizeUpdater = ResizeUpdater()

    /**
     * Resize loop with the same 25 ms cadence. It returns without reposting when resizeBlock is
     * null; otherwise it reposts until endDrag cancels it.
     */
    inner class ResizeUpdater : DismissListener {
        override fun onDismiss() {
            val block = resizeBlock ?: return
            // resizeStartY is the dragged edge, top or bottom, as it stood when the resize began.
            val rawY = resizeStartY - (dragOffset + scrollOffset)
            autoScrollAtEdge()
            if (dragMoved) {
                val newY: Int
                if (resizeEdge == 0) {
                    // Тянем верхний край: snap + ограничение
                    val KK = rawY - timeLineView.vertPadding // смещение от начала таймлайна
                    // Rounds the offset from the timeline start down to a whole grid step: with a
                    // 30 px step, 95 becomes 90.
                    val snapped = KK - KK % (timeLineView.minutesPerPixel * stepMinutes)
                    // The top is kept between the timeline start (vertPadding) and resizeMaxY,
                    // which tryStartResize placed one step above the block's bottom.
                    newY = (AppContext.roundToPx(snapped) + zoomTimeLine.vertPadding
                            ).coerceAtMost(resizeMaxY).coerceAtLeast(timeLineView.vertPadding)
                } else {
                    // Тянем нижний край: snap к сетке
                    val vertOff = (AppSettings.scheduleStartDayHourPref.value
                            * 60 * timeLineView.minutesPerPixel)
                    val nowMin = ResourceHelper.minutesOfDay(LocalDateTime())
                    val currTime = (nowMin - nowMin % stepMinutes
                            ) * timeLineView.minutesPerPixel + timeLineView.vertPadding - vertOff
                    // lastEnd is the end of the timeline; as in the drag loop, the current time
                    // caps the bottom only on today.
                    val lastEnd = timeLineView.height - timeLineView.vertPadding
                    val maxV = if (LocalMillis.of(currentDay) != LocalMillis.of(DateCache.getToday())) lastEnd else currTime
                    // resizeMaxY acts as the lower limit here, so the bottom cannot come closer to
                    // the top than the distance tryStartResize computed.
                    newY = snapToGrid(rawY, zoomTimeLine.minutesPerPixel
                            * stepMinutes, resizeMaxY, maxV)
                }
                var changed = true
                val entry = block.entry as ActLogEntry
                val minuteTime = toMinuteOfDay(newY)
                // A snapped minute off the step grid, or equal to the current value, leaves
                // changed false, so nothing is redrawn.
                if (minuteTime % stepMinutes == 0) {
                    if (resizeEdge == 0) {
                        if (minuteTime != entry.startMinuteOfDay) {
                            val h = minuteTime / 60
                            val m = minuteTime % 60
                            // The end is captured before the start moves, so id2 can be set to the
                            // span from the new start to the unchanged end.
                            val lastEndMillis = LocalMillis.of(entry.endDateTime)
                            when (entry.flags) {
                                0 -> {
                                    // With flags 0 the start date and time move, and 1440 rolls
                                    // over to 00:00 on the next day as in the drag loop.
                                    if (minuteTime == 1440) entry.setDate(block.date.plusDays(1))
                                    else if (LocalMillis.of(entry.startDate) != LocalMillis.of(block.date))
                                        entry.setDate(block.date)
                                    entry.setTimeOfDay(h % 24, m)
                                    entry.id2 = lastEndMillis -
                                        LocalMillis.of(entry.start)
                                }
                                // With flags 1 the new start is used only to compute id2;
                                // entry.start itself is not assigned. Any other flags value leaves
                                // the entry unchanged.
                                1 -> {
                                    val start = entry.start.withTime(h, m, 0, 0)
                                    entry.id2 = lastEndMillis - LocalMillis.of(start)
                                }
                                else -> changed = false
                            }
                        } else changed = false
                    } else {
                        // Bottom edge: compared with the end's minute of day. For flags 0 the end
                        // date follows the same next-day rule for 1440, while setEndTimeOfDay runs
                        // for every flags value.
                        if (minuteTime != ResourceHelper.minutesOfDay(entry.endDateTime)) {
                            val h = minuteTime / 60
                            val m = minuteTime % 60
                            if (entry.flags == 0) {
                                if (minuteTime == 1440) entry.setEndDate(block.date.plusDays(1))
                                else if (LocalMillis.of(entry.endDate) != LocalMillis.of(block.date))
                                    entry.setEndDate(block.date)
                            }
                            entry.setEndTimeOfDay(h % 24, m)
                        } else changed = false
                    }
                } else changed = false
                if (changed) {
                    val selY: Int
                    if (resizeEdge == 0) {
                        // The edge is set directly to the snapped Y. The ripple follows the moved
                        // edge or, for a collapsed block, the bottom plus getCenterOffset().
                        block.top = newY
                        selY = block.getTop()
                    } else {
                        block.bottom = newY
                        selY = if (block.isCollapsed) block.bottom + block.
                            getCenterOffset() else block.bottom
                    }
                    timeLineView.moveRippleTo(selY.toFloat())
                    // Every item on the timeline is laid out again, not only the resized one.
                    for (item in timeLineView.items) item.updateLayout()
                    timeLineView.invalidate()
                }
                dragMoved = false
            }
            // Reposted on every tick, whether or not the finger moved.
            TaskUtils.getCallbackManager().postDelayed(25L, resizeUpdater)
        }
    }

    /**
     * Stops whichever edit is running and reports it. Each branch clears its flag, cancels its
     * loop, re-enables scrolling and zeroes the shared offsets so the next gesture starts from
     * zero. Runs on every ACTION_UP and ACTION_CANCEL; with neither flag set it only cancels the
     * long press.
     */
    override fun endDrag() {
        // Конец перетаскивания
        if (isDragging) {
            isDragging = false
            TaskUtils.getCallbackManager().cancel(dragUpdater)
            val block = dragBlock
            if (block != null) {
                dragBlock = null
                setScrollEnabled(true)
                dragOffset = 0F
                scrollOffset = 0F
                // Drag & Drop end event
                val dataSrc = dataSource
                val item = block.entry as ActLogEntry
                val activeStart = dataSrc.rangeStart
                val activeTime = dataSrc.rangeDate
                if (activeStart != null && activeTime != null && activeStart is ActLogEntry) {
                    // The block holds the edited copy and rangeStart the original, so their start
                    // difference is the move: 1,800,000 ms is reported as 30 minutes. Dropping at
                    // the original time reports nothing.
                    val timeDiff = LocalMillis.of(item.start) - LocalMillis.of(activeStart.start)
                    if (timeDiff != 0L) {
                        androidx.activity.m_2.Q().onActLogMoved(timeDiff.toInt() / 60000,
                            LocalMillis.of(item.start))
                    }
                }
            }
        }
        // Завершаем ресайз
        if (isResizing) {
            isResizing = false
            TaskUtils.getCallbackManager().cancel(resizeUpdater)
            val block = resizeBlock
            if (block != null) {
                resizeBlock = null
                setScrollEnabled(true)
                dragOffset = 0F
                scrollOffset = 0F
                // Drag & Drop end event
                val dataSrc = dataSource
                val item = block.entry as ActLogEntry
                val edge = resizeEdge
                val activeEntry = dataSrc.rangeEnd
                val activeTime = dataSrc.rangeDate
                if (activeEntry != null && activeTime != null && activeEntry is ActLogEntry) {
                    val timeDiff: Long
                    // With flags 0 the difference is taken on the dragged edge, new minus
                    // original. With flags 1 it is the original id2 minus the new one. Other flags
                    // report nothing.
                    when (activeEntry.flags) {
                        0 -> {
                            timeDiff = if (edge == 0) LocalMillis.of(item.start) -
                                    LocalMillis.of(activeEntry.start) // начальное время
                            else LocalMillis.of(item.endDateTime) -
                                    LocalMillis.of(activeEntry.endDateTime) // конечное время
                        }
                        1 -> {
                            timeDiff = activeEntry.id2 - item.id2
                        }
                        else -> timeDiff = 0L
                    }
                    if (timeDiff != 0L) {
                        androidx.activity.m_2.Q().onActLogResized(timeDiff.toInt() / 60000, edge,
                            LocalMillis.of(item.start), item.id2)
                    }

                }
                // Reset here only when a block was being resized.
                resizeEdge = -1
            }
        }
        // Cancelling the timer and clearing longPressPending keep a late timer from starting a
        // drag after the finger is up.
        cancelLongPress()
        longPressPending = false
    }

    /**
     * Handles a short tap, called from onTouch while the long-press timer has not fired. Every
     * path clears quickTap before returning, so it is true only during this call.
     */
    override fun onClick(view: View?) {
        TaskUtils.getToastPresenter().hide()
        // A tap where isInsideBounds(touchX) holds clears the selection without hit-testing
        // blocks, first applying the touch position if pager touch is enabled.
        if (timeLineView.isInsideBounds(touchX)) {
            if (isPagerTouchEnabled()) onDragUpdate(touchY)
            onDragEnd()
            quickTap = false
            return
        }
        // The type of the hit says which part was touched. Types 2 and 3, the edges onTouch uses
        // for resizing, do nothing on a tap.
        val timeLineItem = timeLineView.hitTest(touchX, touchY)

        if (timeLineItem != null) {
            val hitItem = timeLineItem.item
            val schedule = hitItem.entry as ActLogEntry
            when (timeLineItem.type) {
                // Type 1 opens the edit form; type 0 shows a popup anchored on the hit bounds.
                1 -> PlannerUtils.openEventEditForm(schedule)
                0 -> {
                    // Entries without an id get a menu built here from
                    // popup_act_log_running_schedule, with tinted stop and delete icons, forced
                    // visible and aligned to the end; StopMenuListener handles its items. Entries
                    // with an id use showActLogSchedulePopup instead.
                    if (hitItem.hasNoId()) {
                        val viewRect = timeLineItem.bounds
                        AppContext.prepareForPopup()
                        val activity = AppContext.mainActivity()
                        if (activity != null) {
                            val anchorView = activity.getPopupAnchor(view, viewRect)
                            if (anchorView != null) {
                                val ctx = anchorView.context
                                val popupMenu = MenuBuilder(ctx)
                                popupMenu.setCallback(PopupMenus.StopMenuListener(schedule))
                                SupportMenuInflater(ctx).inflate(R.menu.popup_act_log_running_schedule, popupMenu)
                                val stopItem = popupMenu.findItem(R.id.stop_button)
                                stopItem.icon = IconLoader.getTintedIcon(ctx.resources, R.drawable.icb_stop,
                                    TaskUtils.attachmentIconColor, 0)
                                val delItem = popupMenu.findItem(R.id.delete_button)
                                delItem.icon = IconLoader.getTintedIcon(ctx.resources, R.drawable.icb_delete,
                                    TaskUtils.attachmentIconColor, 0)
                                val popupHelper = MenuPopupHelper(ctx, popupMenu, anchorView)
                                popupHelper.setForceShowIcon(true)
                                popupHelper.setGravity(Gravity.END)
                                popupHelper.show()
                            }
                        }
                    }
                    else {
                        val viewRect = timeLineItem.bounds
                        AppContext.prepareForPopup()
                        val activity = AppContext.mainActivity()
                        if (activity != null) {
                            val anchorView = activity.getPopupAnchor(view, viewRect)
                            if (anchorView != null) {
                                PopupMenus.showActLogSchedulePopup(schedule, currentDay, anchorView)
                            }
                        }
                    }
                }
            }
        }
        else {
            // Tapping empty space or another block changes the selection, while tapping the
            // selected block keeps it. If no block ends up selected and pager touch is enabled,
            // the touch position is applied.
            val newSelected = timeLineView.findItemAt(touchX, touchY)
            if (newSelected == null || selectedBlock !== newSelected) {
                selectBlock(newSelected)
            }
            if (selectedBlock == null && isPagerTouchEnabled()) onDragUpdate(touchY)
        }
        quickTap = false
    }

    // Установка нового выделенного блока
    private fun selectBlock(block: SchedDayActLogTimeLineView.TimeLineItem?) {
        // Clears any previous selection first, so a null block just deselects. Otherwise it
        // dismisses the snackbar, marks and redraws the block, and makes its entry current in the
        // data source.
        onDragEnd()
        if (block == null) return
        TaskUtils.getSnackPresenter().dismiss()
        selectedBlock = block
        block.selected = true
        block.updateLayout()
        timeLineView.invalidate()
        dataSource.setCurrentItem(block.entry as ActLogEntry)
    }

    /**
     * Returns true for every event, so the view consumes them all.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                downRawX = event.rawX
                downRawY = event.rawY

                // The ripple starts at the centre of the hit part, with a radius limit of 1.2
                // times its width.
                val touchedBlock = timeLineView.hitTest(touchX, touchY)
                if (touchedBlock != null) {
                    timeLineView.setMaxRippleRadius(touchedBlock.bounds.width() * 1.2F)
                    timeLineView.startRipple(
                        touchedBlock.bounds.centerX(),
                        touchedBlock.bounds.centerY())

                    // Касание края выделенного блока начинает ресайз
                    if (selectedBlock != null) {
                        // Edge hits start a resize at once, without waiting for the long press,
                        // but only while some block is selected.
                        when (touchedBlock.type) {
                            2 -> if (tryStartResize(0)) return true
                            3 -> if (tryStartResize(1)) return true
                        }
                    }
                }

                // Запускаем таймер долгого нажатия для начала перетаскивания
                longPressPending = true
                // Every other down posts the long-press timer, which after 700 ms turns the press
                // into a drag attempt.
                TaskUtils.getCallbackManager().postDelayed(700L, longPressTimer)
            }
            ACTION_MOVE -> {
                cancelLongPressOnMove(event.rawX, event.rawY)
                // Перетаскивание блока
                if (isDragging || isResizing) {
                    // Only the offset and the dragMoved flag are stored; the 25 ms loops read
                    // them, so one tick may absorb several move events.
                    dragPosition = view!!.y + event.y
                    dragOffset = downRawY - event.rawY
                    dragMoved = true
                    return true
                }
            }
            ACTION_UP -> {
                cancelLongPressOnMove(event.rawX, event.rawY)
                if (longPressPending) {
                    // Быстрое повторное касание
                    val curTime = SystemClock.elapsedRealtime()
                    // A tap within 300 ms of the previous release is marked quick before onClick
                    // runs.
                    if (curTime - lastTapTime < 300L) {
                        quickTap = true
                    }
                    onClick(view)
                }
                // Stored on every release, tap or not, as the base for the next quick-tap check.
                lastTapTime = SystemClock.elapsedRealtime()
                timeLineView.endRipple()
                // Конец перетаскивания или изменения блока
                endDrag()
            }
            ACTION_CANCEL -> {
                cancelLongPressOnMove(event.rawX, event.rawY)
                // A cancel is handled like a release, but without the quick-tap check.
                if (longPressPending) onClick(view)
                lastTapTime = SystemClock.elapsedRealtime()
                timeLineView.endRipple()
                // Конец перетаскивания или изменения блока
                endDrag()
            }
        }
        return true
    }

    val actLogEntries : List<ActLogEntry>
        get() {
            // A date with no cached list gives an empty list.
            val list = dataSource.dateCache.getItemsForDate(currentDay) ?: emptyList()
            // The unchecked cast relies on the list.first() check. A list that fails it is
            // treated as empty.
            val p = if (list.isNotEmpty() && list.first() !is ActLogEntry)
                emptyList() else list as List<ActLogEntry>
            return p
        }

    // Начало перетаскивания записи журнала
    private fun tryStartDrag(hitBlock: SchedDayActLogTimeLineView.TimeLineItem?): Boolean {
        // Returns true only when a drag starts. A hit block that cannot be dragged is selected
        // instead, with a toast; a null hit returns false and changes nothing.
        var result = false
        if (hitBlock != null) {
            val schedule = hitBlock.entry as ActLogEntry

            // Only active-type entries with an id qualify, and only within one day or ending at
            // midnight. 22:00 to 00:00 the next day passes (daysCount 1, end minute 0), but 22:00
            // to 01:00 fails.
            val allDayCheck = schedule.isActiveType() && !hitBlock.hasNoId()
            val availCheck = allDayCheck && run {
                // Single event or multiday
                val daysCount = ((LocalMillis.of(schedule.endDate) -
                        LocalMillis.of(schedule.startDate)) / 86400000).toInt()
                // Event duration not more than 1 day
                daysCount <= 1
                        // And for exactly one day, end time equals 00:00
                        && (daysCount != 1 || ResourceHelper.minutesOfDay(
                    schedule.endDateTime) == 0)
            }

            if (availCheck) {
                selectBlock(hitBlock)
                dragBlock = hitBlock
                scrollStartY = scrollView.scrollY
                dragPosition = (scrollStartY + edgeZone).toFloat()
                // With flags 0 the drag follows the top and stops where the bottom meets the
                // timeline end; otherwise it follows the bottom, which may reach that end.
                if (schedule.flags == 0) {
                    dragStartOffset = hitBlock.top.toFloat()
                    dragMaxY = timeLineView.height - timeLineView.vertPadding -
                            (hitBlock.bottom - hitBlock.top)
                } else {
                    dragStartOffset = hitBlock.bottom.toFloat()
                    dragMaxY = timeLineView.height - timeLineView.vertPadding
                }
                contentHeight = scrollView.height
                val dataSrc = dataSource
                // The original entry stays in the data source for endDrag to compare with, while
                // the block gets a copy that the loop edits.
                dataSrc.rangeStart = schedule
                dataSrc.rangeDate = currentDay
                hitBlock.entry = schedule.copy()
                hitBlock.updateBounds()
                isDragging = true
                dragMoved = false
                timeLineView.invalidate()
                setScrollEnabled(false)
                androidx.activity.m_2.x0().goBack()
                // Calling the updater directly runs the first tick at once; it then reposts itself
                // every 25 ms.
                dragUpdater.onDismiss() // Запуск цикла обновления

                result = true
            }
            else {
                var str = ""
                val res = context.resources
                str += res.getString(R.string.cannot_drag_toast)
                TaskUtils.getToastPresenter().show(str, null)
                // Select
                selectBlock(hitBlock)
            }
        }
        return result
    }

    // Начало изменения размера выделенного блока
    // type of edge: 0 = top, 1 = bottom, -1 = no edge
    private fun tryStartResize(type: Int): Boolean {
        // Only 0 and 1 start a resize, and then the method always returns true. The block is the
        // current selection, which onTouch checks is present.
        if (type == -1) return false
        isResizing = true
        resizeBlock = selectedBlock
        resizeEdge = type // corner: 0 = top, 1 = bottom
        scrollStartY = scrollView.scrollY
        dragPosition = (scrollStartY + edgeZone).toFloat()
        val stepPxGrid = timeLineView.minutesPerPixel * stepMinutes
        resizeBlock?.let { block ->
            if (type == 0) {
                resizeStartY = block.top.toFloat()
                // For the top edge, resizeMaxY is the bottom rounded down to the grid, less one
                // step, in view coordinates. Bottom 260, vertPadding 20 and a 30 px step give 240
                // - 30 + 20 = 230, capped at the timeline end.
                val selectedY = block.bottom - zoomTimeLine.vertPadding
                // vertPadding — это смещение, после которого начинается таймлайн, тоесть 1ый край timeLine
                resizeMaxY = (selectedY - selectedY % stepPxGrid
                        ) - stepPxGrid + zoomTimeLine.vertPadding
                resizeMaxY = minOf(resizeMaxY, zoomTimeLine.height - zoomTimeLine.vertPadding)
            } else {
                resizeStartY = block.bottom.toFloat()
                // For the bottom edge, the top offset is rounded up to the grid and one step is
                // added, giving the lowest allowed bottom. A top offset of 95 with a 30 px step
                // gives 90 + 30 + 30 = 150.
                val selectedTopY = block.top.toFloat() - zoomTimeLine.vertPadding
                val y = if (selectedTopY % stepPxGrid == 0F) selectedTopY.toInt() else {
                    AppContext.roundToPx(selectedTopY - selectedTopY % stepPxGrid) + stepPxGrid }
                resizeMaxY = maxOf(y + stepPxGrid, 0)
            }
            val schedule = block.entry as ActLogEntry
            val dataSrc = dataSource
            // As in tryStartDrag, the original goes to rangeEnd and the block edits a copy.
            dataSrc.rangeEnd = schedule
            dataSrc.rangeDate = currentDay
            block.entry = schedule.copy()
            block.updateBounds()
        }
        contentHeight = scrollView.height
        setScrollEnabled(false)
        androidx.activity.m_2.x0().goBack()
        // Runs the first tick at once; the updater then reposts itself every 25 ms until endDrag.
        resizeUpdater.onDismiss() // Запуск цикла обновления
        return true
    }

    /** Whether an item is being dragged now; the timeline draws the selected item by it. */
    fun dragging(): Boolean = isDragging

    /** The edge being resized (0 top, 1 bottom), or -1. */
    fun resizingEdge(): Int = resizeEdge
}
