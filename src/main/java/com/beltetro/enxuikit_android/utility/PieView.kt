/*
 * Pie chart of the poll result dialog (dialog_poll_result, id pie_view). setData takes one share
 * per answer, such as the answers' vote counts or percentages, and one colour per share; each
 * share becomes a slice whose angle is its part of the total, drawn clockwise from twelve o'clock
 * in the order given. The same colours are meant for the result chips (ChipModel), so a slice and
 * its answer's chip match. With no shares, or only zeros, a plain grey disc is drawn.
 */
package com.beltetro.enxuikit_android.utility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PieView : View {

    private val shares = ArrayList<Float>()
    private val colors = ArrayList<Int>()

    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val oval = RectF()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * Replaces the slices and redraws. Negative shares count as 0. The colour of slice i is
     * colors[i]; when fewer colours than shares are given they repeat from the start, and with
     * none at all every slice is grey.
     */
    fun setData(shares: List<Number>, colors: List<Int>) {
        this.shares.clear()
        shares.forEach { this.shares.add(it.toFloat().coerceAtLeast(0f)) }
        this.colors.clear()
        this.colors.addAll(colors)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val diameter = minOf(contentWidth, contentHeight).toFloat()
        if (diameter <= 0f) {
            return
        }
        // The pie is the largest circle that fits inside the padding, centred in the view.
        val left = paddingLeft + (contentWidth - diameter) / 2f
        val top = paddingTop + (contentHeight - diameter) / 2f
        oval.set(left, top, left + diameter, top + diameter)

        val total = shares.sum()
        if (total <= 0f) {
            slicePaint.color = EMPTY_COLOR
            canvas.drawOval(oval, slicePaint)
            return
        }

        var startAngle = -90f
        var drawnAngle = 0f
        val lastIndex = shares.indexOfLast { it > 0f }
        for ((index, share) in shares.withIndex()) {
            if (share <= 0f) {
                continue
            }
            // The last visible slice closes the circle, so rounding leaves no gap at the top.
            val sweep = if (index == lastIndex) 360f - drawnAngle else share / total * 360f
            slicePaint.color = if (colors.isEmpty()) EMPTY_COLOR else colors[index % colors.size]
            canvas.drawArc(oval, startAngle, sweep, true, slicePaint)
            startAngle += sweep
            drawnAngle += sweep
        }
    }

    companion object {
        private const val EMPTY_COLOR = 0xFFE0E0E0.toInt()
    }
}
