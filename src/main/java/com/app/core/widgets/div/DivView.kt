package com.app.core.widgets.div

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** A view that draws divider lines on chosen edges over its content. */
interface DivView {

    companion object {
        private val paint = Paint()

        /**
         * Draws lines [size] thick in [color] on the chosen edges. Top and bottom lines keep
         * [horizPadding] from both sides and [startPadding] more from the start side; left and
         * right lines keep [vertPadding] from the top and bottom.
         */
        fun drawDivider(view: View, canvas: Canvas, left: Boolean, top: Boolean, right: Boolean,
                        bottom: Boolean, vertPadding: Int, horizPadding: Int, startPadding: Int,
                        size: Float, color: Int) {
            paint.color = color
            val x0 = view.scrollX.toFloat()
            val y0 = view.scrollY.toFloat()
            val w = view.width.toFloat()
            val h = view.height.toFloat()
            val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val lineStart = x0 + horizPadding + if (rtl) 0 else startPadding
            val lineEnd = x0 + w - horizPadding - if (rtl) startPadding else 0
            if (top) canvas.drawRect(lineStart, y0, lineEnd, y0 + size, paint)
            if (bottom) canvas.drawRect(lineStart, y0 + h - size, lineEnd, y0 + h, paint)
            if (left) canvas.drawRect(x0, y0 + vertPadding, x0 + size, y0 + h - vertPadding, paint)
            if (right) canvas.drawRect(x0 + w - size, y0 + vertPadding, x0 + w, y0 + h - vertPadding, paint)
        }
    }
}
