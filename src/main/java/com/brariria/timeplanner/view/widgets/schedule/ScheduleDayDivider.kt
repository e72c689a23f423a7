/*
 * Lets the user drag a divider to split a day view between two scroll panes, keeping the split
 * between 25% and 75% in 5% steps. A touch down inside the handle zone calls startDrag, which
 * saves the start position and split and makes onInterceptTouchEvent take over the gesture. Each
 * move in onTouchEvent turns finger travel into a new split, writes it to the settings preference,
 * reweights the two panes of schedDayViews and moves the divider through updateTopMargin. Up or
 * cancel ends the drag, resets startY and startPercent to -1, and asks the presenter to refresh
 * notes when the split changed.
 */
package com.brariria.timeplanner.view.widgets.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.m_2
import com.brariria.timeplanner.R
import com.brariria.timeplanner.view.fragments.schedule.SchedDayActSchFragment
import com.brariria.timeplanner.view.widgets.RippleView
import app.core.AppContext
import app.assetpack.TaskUtils
import app.presenter.AppStartup
import app.settings.AppSettings
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ScheduleDayDivider(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Node size in pixels; three diameters set the width of the touch zone, and half of one is
     * subtracted so the node centers on the split line.
     */
    val nodeDiameter = resources.getDimensionPixelSize(R.dimen.schedule_day_divider_node_diameter)

    /**
     * Full height of the day area in pixels; it divides the finger travel in onTouchEvent and
     * scales the margin in updateTopMargin, so it must be nonzero before a drag.
     */
    var dayHeight: Int = 0
    var dragging: Boolean = false

    var dividerNode: RippleView? = null
    /**
     * Raw screen Y and split saved at drag start; -1 marks that no drag is in progress.
     */
    var startY: Float = -1f
    var startPercent: Float = -1f
    var schedDayViews: SchedDayActSchFragment.ViewHolder? = null

    /**
     * Share of the height given to the activity pane, read from and written to the settings
     * preference on each access.
     */
    private var currSplitPercent: Float
        get() = AppSettings.schedModeSplitPercentPref.get()
        set(percent) {
            val pref = AppSettings.schedModeSplitPercentPref
            TaskUtils.getPrefRepo().putFloat(percent, pref.key)
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val rawY = e.rawY
                val diffY = startY - rawY
                // Example: dayHeight 1000 and the finger moved 120 px up give diffY 120 and
                // diffPercent 0.12, snapped down to about 0.10; from startPercent 0.5 the split
                // becomes 0.6, and the clamp below keeps it in 0.25..0.75.
                var diffPercent = abs(diffY / dayHeight)
                diffPercent -= diffPercent % 0.05f // 5%
                val splitPercent = min(
                        0.75f,
                        max(0.25f, startPercent + if (diffY < 0f) -diffPercent else diffPercent)
                )
                // Compared with the start value, not the last move, so every move away from the
                // start writes the preference and relayouts again even when the snapped value is
                // unchanged.
                if (startPercent != splitPercent) {
                    currSplitPercent = splitPercent
                    schedDayViews?.also {
                        // The weights sum to 1: the activity pane gets the split and the schedule
                        // pane the rest. Both bindings must be non-null here, and reassigning
                        // layoutParams makes the panes relayout.
                        it.actBinding!!.scrollView.layoutParams = (it.actBinding!!.scrollView.layoutParams as LinearLayout.LayoutParams).also {
                            i -> i.weight = splitPercent
                        }
                        it.schBinding!!.scrollView.layoutParams = (it.schBinding!!.scrollView.layoutParams as LinearLayout.LayoutParams).also {
                            i -> i.weight = 1f - splitPercent
                        }

                        updateTopMargin()
                    }
                }

                if (!dragging) return super.onTouchEvent(e)
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                dividerNode?.also {
                    it.endRipple()
                    it.isPressed = false
                }
                dragging = false
                // Notes refresh only when the final split differs from the one saved at drag
                // start.
                if (startPercent != currSplitPercent) {
                    AppContext.appPresenter()?.refreshNotes()
                }
                startY = -1f
                startPercent = -1f
                if (!dragging) return super.onTouchEvent(e)
                return true
            }
        }

        return if (!dragging) super.onTouchEvent(e) else true
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                when {
                    // The drag handle zone is three node diameters wide: at the right edge when
                    // AppStartup.sRtl is set, otherwise at the left edge.
                    AppStartup.sRtl -> if (e.x > measuredWidth - nodeDiameter * 3) {
                        startDrag(e.rawY)
                    }
                    else -> if (e.x < nodeDiameter * 3) {
                        startDrag(e.rawY)
                    }
                }
            }
        }
        // Returning true while dragging takes the rest of the gesture from the children, so the
        // moves reach onTouchEvent.
        return if (dragging) true else super.onInterceptTouchEvent(e)
    }

    fun startDrag(rawY: Float) {
        // Keeps ancestors such as scroll containers from taking over the vertical drag until up or
        // cancel releases it.
        parent?.requestDisallowInterceptTouchEvent(true)
        dividerNode?.also {
            it.startRipple(it.width * 0.5f, it.height * 0.5f) // send down
            it.isPressed = true
        }
        m_2.x0().goBack()

        startY = rawY
        startPercent = currSplitPercent
        dragging = true
    }

    fun updateTopMargin() {
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        // Example: dayHeight 800, split 0.5 and nodeDiameter 40 give 400 - 20 = 380, which puts
        // the node's center at the split line.
        val topMargin = AppContext.roundToInt(dayHeight.toFloat() * (1f - currSplitPercent)) - nodeDiameter / 2
        // The margin is reassigned only when it changes, because setting layoutParams requests a
        // new layout. A view without margin params is left alone.
        if (params != null && params.topMargin != topMargin) {
            params.topMargin = topMargin
            layoutParams = params
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        dividerNode = findViewById(R.id.divider_node)
    }
}
