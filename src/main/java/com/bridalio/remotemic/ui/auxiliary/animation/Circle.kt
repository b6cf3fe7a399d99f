/*
 * Draws a white stroked arc whose sweep is set from outside through angle. The arc starts at the
 * top of the view.
 */
package com.bridalio.remotemic.ui.auxiliary.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.bridalio.remotemic.R

class Circle(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    var angle = 0f
    internal var size = resources.getDimension(R.dimen.unlock_animation_size)
    private val paint = Paint()
    private val koeff = 3
    /**
     * The bounds are inset by the stroke width so the stroke is not clipped. With size 100, the
     * box spans from 8 to 95.
     */
    private val rectArc = RectF(
        STROKE_WIDTH,
        STROKE_WIDTH,
        size - STROKE_WIDTH + koeff,
        size - STROKE_WIDTH + koeff
    )

    init {
        with(paint) {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = STROKE_WIDTH
            color = Color.WHITE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(rectArc, START_ANGLE_POINT.toFloat(), angle, false, paint)
    }

    companion object {
        /**
         * In Android's arc convention, 270 degrees is 12 o'clock, so a positive sweep grows
         * clockwise from the top.
         */
        private const val START_ANGLE_POINT = 270
        private const val STROKE_WIDTH = 8F
    }
}
