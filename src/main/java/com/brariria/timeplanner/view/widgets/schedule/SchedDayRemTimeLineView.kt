/*
 * Draws one day's reminders as dots on a vertical timeline and answers touch hit tests on them.
 * onDataChanged copies the adapter's items for the current day into reusable RemItem objects. Each
 * item's y comes from its minute of day, and each gets a column so that dots closer than one
 * diameter sit side by side. onLayout derives the column spacing from the width and item radius,
 * and replays a data change that was put off while there was no width or adapter. onDraw paints
 * plain items first and the header item last; findItemAt and findHitAt test touches in the reverse
 * order, and every x position is mirrored when AppStartup.sRtl is set.
 */
package com.brariria.timeplanner.view.widgets.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import com.brariria.timeplanner.R
import androidx.core.content.ContextCompat
import app.util3.FontLoader
import app.format.SpanHelper
import app.icons.IconLoader
import sort.NotificationHelper
import app.collections.ArrayUtils
import app.assetpack.TaskUtils
import app.presenter.AppStartup
import app.presenter.SchedulePresenter
import app.schedule.Recurrence
import app.schedule.ReminderEntry
import app.schedule.TimerSchedule
import app.settings.AppSettings
import app.settings.ThemeCache
import app.chart.render.DayTimelineView
import app.schedule.touch.RemTimeLineTouchHandler
import app.schedule.touch.ScheduleTouchBase
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SchedDayRemTimeLineView(context: Context, attrs: AttributeSet)
  : DayTimelineView(context, attrs) {

  /**
   * Returned by findHitAt for a header item: the square that was hit and its zone, 0 for the menu
   * square at the top of the label area and 1 for the icon square at its bottom.
   */
  class HitResult(@JvmField val item: RemItem, @JvmField val rect: RectF, @JvmField val zone: Int)

  private val timePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.primary_text_lt)
    style = Paint.Style.FILL
    /**
     * Alignment flips with AppStartup.sRtl, matching the mirrored x positions in drawItem
     * and contains.
     */
    textAlign = if (AppStartup.sRtl) Paint.Align.RIGHT else Paint.Align.LEFT
    typeface = FontLoader.loadAssetTypeface(context, "RobotoCondensed-Light")
    textSize = context.resources.getDimensionPixelSize(R.dimen.schedule_day_content_time_font_size).toFloat()
  }

  private val primaryTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.schedule_rect_primary_text)
    style = Paint.Style.FILL
    textSize = context.resources.getDimensionPixelSize(R.dimen.normal_font_size).toFloat()
    textAlign = if (AppStartup.sRtl) Paint.Align.RIGHT else Paint.Align.LEFT
  }

  /**
   * Bold condensed paint, used only for a timer label that has no message and is not enabled.
   */
  private val secondaryTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.schedule_rect_secondary_text)
    style = Paint.Style.FILL
    textSize = context.resources.getDimensionPixelSize(R.dimen.normal_font_size).toFloat()
    textAlign = if (AppStartup.sRtl) Paint.Align.RIGHT else Paint.Align.LEFT
    typeface = FontLoader.loadAssetTypeface(context, "RobotoCondensed-Bold")
  }

  var adapter: RemTimeLineTouchHandler? = null
  /**
   * Scratch list reused by the second column pass for the columns already taken by ref's earlier
   * overlapping neighbours.
   */
  private val usedLevels = ArrayList<Int>(25)

  private var itemRadius = 0f
  private var iconSize = 0
  private var remLineLength = 0f
  private var lineSpacing = 0f
  /**
   * Kept in the adapter's order for the day, which fixes the draw order, the order of the column
   * passes and hit-test priority.
   */
  @JvmField val remItems = ArrayList<RemItem>(0)
  private var timeTextWidth = 0f
  private var timeTextHeight = 0f
  private val headerRadius =
      context.resources.getDimensionPixelSize(R.dimen.schedule_day_rem_radius).toFloat()

  init {
    // Inset of the column grid from the start edge; drawItem, contains, updateViews and onLayout
    // all offset by it.
    pendingScale = context.resources.getDimensionPixelSize(R.dimen.schedule_day_rect_padding).toFloat() - timeGap
    sideMargin = pendingScale
    setScaleFactor(AppSettings.scheduleDayScalePref.get())

    ThemeCache.tmpRect.apply {
      // Measures five digits as the width budget for the header's time text; findItemAt later
      // overwrites these from the hit item's own time string.
      timePaint.getTextBounds("00000", 0, 5, this)
      timeTextWidth = width().toFloat()
      timeTextHeight = height().toFloat()
    }
    pendingUpdate = false
  }

  override fun setScaleFactor(value: Float) {
    super.setScaleFactor(value)
    strokePaint.strokeWidth = minutesPerPixel * 0.5f
    // Below scale 2 the icon shrinks in 0.25 steps: with base 24 and scaleFactor 1.0, steps = 3,
    // giving 24 − (9.6 − 3·0.4/7·24) ≈ 18.5 before ArrayUtils.roundToInt; scaleFactor 0.25 gives
    // 0.6 of base, and 2 or more gives the full base.
    iconSize = (ThemeCache.iconSizeSmall / 2).let { base ->
      if (scaleFactor < 2f) {
        val f = base.toFloat()
        ArrayUtils.roundToInt(f - (0.4f * f - ((scaleFactor - 0.25f) / 0.25f).toInt() * 0.4f / 7 * f))
      } else base
    }
    // The dot radius follows iconSize, so about 19 gives about 34; overlaps and onLayout use twice
    // this as the item diameter.
    itemRadius = iconSize * 1.8f
  }

  override fun onDataChanged() {
    // Set first so that if the guard below fails (no adapter or zero width), onLayout runs this
    // again.
    pendingUpdate = true
    val touch: ScheduleTouchBase? = adapter
    if (touch != null && viewWidth > 0) {
      if (((touch.dataSource.dateCache.getItemsForDate(touch.currentDay) ?: emptyList()) as List<Recurrence>).size == 0) {
        remItems.clear()
      } else {
        val now = (touch.dataSource.dateCache.getItemsForDate(touch.currentDay) ?: emptyList()) as List<Recurrence>
        // Existing RemItem objects are rebound in place, new ones appended and extras removed from
        // the end: 5 items and 3 entries rebinds 3 and drops 2.
        val old = remItems.lastIndex
        remItems.ensureCapacity(now.size)
        for (i in now.indices) {
          val entry = now[i]
          if (i <= old) remItems[i].bind(entry) else remItems.add(RemItem(entry))
        }
        while (now.lastIndex < remItems.lastIndex) remItems.removeAt(remItems.lastIndex)
      }
      // First pass: each item's column is the number of overlapping items before it
      var j = remItems.size - 1
      // Counts only y-overlaps with lower indices, so three items that all overlap get columns 0,
      // 1 and 2.
      while (j >= 0) {
        val ref = remItems[j--]
        ref.column = 0
        for (i in j downTo 0) {
          if (overlaps(ref, remItems[i])) ref.column++
        }
      }
      // Second pass: move an item to a lower column that its neighbours leave free
      for (index in 0..remItems.lastIndex) {
        val ref = remItems[index]
        usedLevels.clear()
        for (i in index - 1 downTo 0) {
          val other = remItems[i]
          if (overlaps(ref, other)) usedLevels.add(other.column)
        }
        // minCol is the lowest column of any item that touches an earlier neighbour of ref but not
        // ref, and is not already used by ref's earlier neighbours; maxCol is the highest column
        // among those earlier neighbours.
        var minCol = Int.MAX_VALUE
        var maxCol = Int.MIN_VALUE
        for (i in index - 1 downTo 0) {
          val other = remItems[i]
          if (overlaps(ref, other)) {
            // Scans every index, so later items still carry their first-pass columns while earlier
            // ones already hold their final value.
            for (k in remItems.size - 1 downTo 0) {
              val conflict = remItems[k]
              if (conflict !== ref && conflict !== other && overlaps(other, conflict)
                  && !overlaps(ref, conflict) && !usedLevels.contains(conflict.column)) {
                minCol = min(minCol, conflict.column)
              }
            }
            maxCol = max(maxCol, other.column)
          }
        }
        // Example with diameter 16 and items A, B, C at y 0, 10, 20: A stays 0, B gets maxCol+1 =
        // 1, and C sees A (column 0, touching B but not C), so minCol 0 < maxCol 1 and C moves
        // back to 0.
        if (minCol < Int.MAX_VALUE && minCol < maxCol) {
          ref.column = minCol
        } else if (maxCol > Int.MIN_VALUE) {
          ref.column = maxCol + 1
        }
      }
      invalidate()
      pendingUpdate = false
    }
  }

  /**
   * The now line is drawn only on the page the adapter reports as the origin.
   */
  override fun isNowVisible(): Boolean
    = adapter?.isOriginPage() == true

  override fun onUpdate() {
    remItems.clear()
  }

  /**
   * hideMenu hides the header's menu and icon buttons; onDraw passes the adapter's dragging flag
   * here.
   */
  private fun drawItem(canvas: Canvas, item: RemItem, hideMenu: Boolean) {
    val showBtns = item.isHeader && !hideMenu
    val timeStr = app.format.BidiFormatter.formatTimeOfDay(item.hour, item.minute, false)
    val radius = if (item.isHeader) headerRadius else itemRadius
    val vPos = item.y
    // A header reserves at least the time text plus contentPadding on both sides between anchor
    // and dot.
    val textW = if (item.isHeader) {
      max(
          remLineLength, timeTextWidth + contentPadding * 2
      )
    } else remLineLength
    val cx: Float
    val dotX: Float
    // Left-to-right example: pendingScale 10, lineSpacing 50, column 2, radius 14, textW 36 gives
    // cx 110 and dotX 160; right-to-left mirrors this from the far edge.
    if (AppStartup.sRtl) {
      cx = (if (item.isHeader) viewWidth.toFloat() else viewWidth - pendingScale) -
          (if (item.isHeader) pendingScale else lineSpacing * item.column)
      dotX = cx - radius - textW
    } else {
      cx = if (item.isHeader) pendingScale else {
        lineSpacing * item.column + pendingScale
      }
      dotX = cx + radius + textW
    }

    // The header background forms a step: the upper half from lineStartX to the dot, then from the
    // dot to lineEndX down to bottom.
    if (item.isHeader) {
      nowDotPaint.color = androidx.activity.m_2.l(item.color, 0.95f)
      val top = item.y - radius
      canvas.drawRect(lineStartX, top, dotX, item.y, nowDotPaint)
      canvas.drawRect(dotX, top, lineEndX, item.bottom, nowDotPaint)
    }

    // The header's line runs from lineStartX to the dot's near edge; a plain item's line runs
    // textW from its column anchor.
    val lineX0 = if (item.isHeader) lineStartX else cx
    val lineX1 = if (item.isHeader) {
      if (AppStartup.sRtl) dotX + radius else dotX - radius
    } else {
      cx + if (AppStartup.sRtl) -textW else textW
    }
    strokePaint.color = androidx.activity.m_2.m(item.entry.getColor(), 0.8f)
    canvas.drawLine(lineX0, vPos, lineX1, vPos, strokePaint)

    if (item.isHeader) {
      val txtX = cx + if (AppStartup.sRtl) -contentPadding else contentPadding
      val txtY = vPos - (radius - timeTextHeight) * 0.5f
      canvas.drawText(timeStr, txtX, txtY, timePaint)
    }

    // The label starts rectPadding past the dot's edge and is centred vertically on y.
    item.label?.let { layout ->
      val tx =
        if (AppStartup.sRtl) dotX - radius - rectPadding else dotX + radius + rectPadding
      val ty = item.y - layout.height * 0.5f
      canvas.save()
      canvas.translate(tx, ty)
      layout.draw(canvas)
      canvas.restore()
    }

    nowDotPaint.color = if (!item.entry.isFlagSet()) {
      if (item.isHeader) androidx.activity.m_2.x1(item.color) else TaskUtils.attachmentIconColor
    } else {
      if (item.isHeader) androidx.activity.m_2.m(item.color, 0.93f) else item.color
    }
    canvas.drawCircle(dotX, vPos, radius, nowDotPaint)

    // The icon is offset by sz on both axes around the dot centre; a plain item below scale 2 is
    // scaled by iconSize / (iconSizeSmall/2), e.g. 19/24 ≈ 0.79, matching setScaleFactor.
    NotificationHelper.loadReminderIcon(item.entry, context)?.let { drawable ->
      val sz = if (item.isHeader) ThemeCache.iconSizeSmall / 2 else iconSize
      canvas.save()
      canvas.translate(dotX - sz, vPos - sz)
      if (!item.isHeader && scaleFactor < 2f) {
        val s = sz / (ThemeCache.iconSizeSmall * 0.5f)
        canvas.scale(s, s)
      }
      drawable.draw(canvas)
      canvas.restore()
    }

    if (showBtns) {
      // Buttons sit in the label area at the far edge, the right in left-to-right and the left in
      // right-to-left, with the menu at the top and the item icon at the bottom.
      val btnX =
        if (AppStartup.sRtl) rectPadding.toFloat() else viewWidth - labelAreaWidth + rectPadding
      val btnY = vPos - radius + contentPadding
      canvas.drawBitmap(menuDrw.bitmap, btnX, btnY, menuIconPaint)
      item.icon?.let {
        canvas.drawBitmap(
            it.bitmap, btnX, item.bottom - ThemeCache.iconSizeLarge - contentPadding, menuIconPaint
        )
      }
    }
  }

  fun findItemAt(x: Float, y: Float): RemItem? {
    // The header is tested first because it is drawn on top; the rest go in reverse index order,
    // matching the draw order.
    remItems.find { it.isHeader }?.let { if (it.contains(x, y)) return it }
    for (i in remItems.size - 1 downTo 0) {
      remItems[i].let { item ->
        if (item.contains(x, y)) {
          // Re-measures the time text with this item's string, changing the width budget that
          // drawItem and updateViews use for headers.
          app.format.BidiFormatter.formatTimeOfDay(item.hour, item.minute, false).let { str ->
            ThemeCache.tmpRect.apply {
              timePaint.getTextBounds(str, 0, str.length, this)
              timeTextWidth = width().toFloat()
              timeTextHeight = height().toFloat()
            }
          }
          return item
        }
      }
    }
    return null
  }

  fun findHitAt(x: Float, y: Float): HitResult? {
    val item = findItemAt(x, y) ?: return null
    val top = item.y - if (item.isHeader) headerRadius else itemRadius
    if (item.isHeader) {
      // A labelAreaWidth square at the top of the header band; a touch inside the header but
      // outside both squares returns null, as does any plain item.
      val menuR = if (AppStartup.sRtl) RectF(
              0f, top, labelAreaWidth, top + labelAreaWidth
          ) else RectF(
              viewWidth - labelAreaWidth, top, viewWidth.toFloat(), top + labelAreaWidth
          )
      if (menuR.contains(x, y)) return HitResult(item, menuR, 0)
      val bot = item.bottom
      val iconR = if (AppStartup.sRtl) RectF(
              0f, bot - labelAreaWidth, labelAreaWidth, bot
          ) else RectF(viewWidth - labelAreaWidth, bot - labelAreaWidth, viewWidth.toFloat(), bot)
      if (iconR.contains(x, y)) return HitResult(item, iconR, 1)
    }
    return null
  }

  override fun onDraw(canvas: Canvas) {
    drawHourLabels(canvas)
    adapter?.let { touch ->
      for (i in 0..remItems.lastIndex) {
        val item = remItems[i]
        // Plain items first so that the header, drawn next, covers them.
        if (!item.isHeader) drawItem(canvas, item, false)
      }
      remItems.find { it.isHeader }?.let { drawItem(canvas, it, touch.dragging) }
      if (touch.isOriginPage()) drawNowLine(canvas)
      // Uses the same minute-to-y mapping as RemItem.setTime.
      SchedulePresenter.getOffsetMinutes().let { offset ->
        drawMinuteLine(
            canvas, vertPadding.toFloat() + (offset - AppSettings.scheduleStartDayHourPref.value * 60) *
                minutesPerPixel, offset
        )
      }
    }
    super.onDraw(canvas)
  }

  override fun onLayout(isChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(isChanged, left, top, right, bottom)
    // Example: width 1000, pendingScale 20, radius 30 gives 980/60 → 16 − 1 = 15 columns and free
    // space (980 − 900)/15 ≈ 5.3 per column, capped by the dimension resource.
    val columns = ((viewWidth - pendingScale) / (2f * itemRadius)).toInt() - 1
    val freeSpace = (viewWidth - pendingScale - 2f * itemRadius * columns) / columns
    remLineLength = min(freeSpace, resources.getDimension(R.dimen.schedule_day_rem_line_length))
    lineSpacing = itemRadius * 2f + remLineLength
    // Replays the deferred data change now that width and spacing are known.
    if (pendingUpdate) onDataChanged()
  }

  // Two items collide when their centers are closer than one item diameter
  fun overlaps(item: RemItem, other: RemItem): Boolean = abs(other.y - item.y) < 2 * itemRadius

  /**
   * Holds one entry's time, position, column and cached label and icon; it is inner because it
   * reads the view's metrics.
   */
  inner class RemItem(initialEntry: Recurrence) {
    @JvmField var hour = 0
    @JvmField var minute = 0
    @JvmField var y = 0f
    var color = 0
    var column = 0
    @JvmField var entry: Recurrence = initialEntry
    var icon: BitmapDrawable? = null
    var label: StaticLayout? = null
    @JvmField var isHeader = false

    init {
      bind(initialEntry)
    }

    /**
     * The hit and background band spans one radius above and below y.
     */
    val bottom: Float get() = y + if (isHeader) headerRadius else itemRadius

    /**
     * Only headers keep an icon and a label; plain items have both cleared.
     */
    fun updateViews() {
      icon = null
      label = null
      if (!isHeader) return
      val na = entry
      // Fixed entries get a status icon for their type, and a negative resource id goes through a
      // separate loader; other entries get the archive icon.
      icon = if (na.isFixed()) {
        NotificationHelper.getStatusIconRes(na.type).let { resId ->
          if (resId < 0) {
            androidx.appcompat.widget.m_2.a(resId, IconLoader.shared, context.resources, tintColor, 180)
          } else {
            IconLoader.loadTinted(context, IconLoader.shared, resId, tintColor, 0)
          }
        }
      } else {
        IconLoader.loadTinted(context, IconLoader.shared, R.drawable.icb_archive, tintColor, 0)
      }
      // Label width is what remains after the inset, the dot's diameter, the line or time budget
      // and the label area.
      val maxW = viewWidth - pendingScale - 2 * headerRadius - max(
          remLineLength, timeTextWidth + contentPadding * 2
      ) - labelAreaWidth
      val titleText = NotificationHelper.getTitle(na)
      // With no title only a ReminderEntry gets a label, a bold default string; timers with a
      // message or enabled state get a label fitted to the header's diameter, and other timers use
      // the secondary paint.
      if (titleText.isNullOrEmpty()) {
        if (na is ReminderEntry) {
          label = SpanHelper.createDefaultLayout(
              SpanHelper.boldSpan(
                  context.getString(R.string.smp_rem)
              ), maxW.toInt(), 1, primaryTextPaint
          )
        }
      } else {
        if (na is TimerSchedule) {
          val timerMsg = na.title
          val hasTimerMsg = timerMsg != null && timerMsg.isNotEmpty()
          if (hasTimerMsg || na.current.isEnabled()) {
            label = SpanHelper.createFittedLayout(
                titleText, maxW.toInt(), (headerRadius * 2f).toInt(), primaryTextPaint
            )
          } else {
            label = SpanHelper.createDefaultLayout(
                titleText, maxW.toInt(), 1, secondaryTextPaint
            )
          }
        } else {
          label = SpanHelper.createFittedLayout(
              titleText, maxW.toInt(), (headerRadius * 2f).toInt(), primaryTextPaint
          )
        }
      }
    }

    fun bind(newEntry: Recurrence) {
      entry = newEntry
      // Treats the step as minutes from midnight: 570 gives 9:30.
      newEntry.getStep().let { setTime(it / 60, it % 60) }
      color = androidx.activity.m_2.x1(entry.getColor())
      updateViews()
    }

    fun setTime(h: Int, m: Int) {
      hour = h
      minute = m
      // Example: start hour 8 and 9:30 give vertPadding + 90 × minutesPerPixel.
      y = vertPadding + (h * 60 + m) * (minutesPerPixel) -
          (AppSettings.scheduleStartDayHourPref.value * 60).toFloat() * minutesPerPixel
    }

    /**
     * A header accepts any x from its anchor to the far edge; a plain item accepts one
     * lineSpacing-wide strip, e.g. [110, 160) for column 2 with spacing 50 and inset 10.
     */
    fun contains(px: Float, py: Float): Boolean {
      val half = if (isHeader) headerRadius else itemRadius
      if (py >= y - half && py <= bottom) {
        val col = if (isHeader) 0 else column
        val inRange: Boolean
        if (AppStartup.sRtl) {
          val boundary = viewWidth - pendingScale - col * lineSpacing
          inRange = px <= boundary && (isHeader || px > boundary - lineSpacing)
        } else {
          val boundary = col * lineSpacing + pendingScale
          inRange = px >= boundary && (isHeader || px < boundary + lineSpacing)
        }
        if (inRange) return true
      }
      return false
    }
  }
}
