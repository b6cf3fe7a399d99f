/*
 * Animates a Circle's sweep from the angle captured at construction to the target angle, scaled by
 * interpolated time. For example, going from 0 to 360, time 0.5 gives 180.
 */
package com.bridalio.remotemic.ui.auxiliary.animation

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(private val circle: Circle, newAngle: Int) : Animation() {
    private val oldAngle = circle.angle
    private val newAngle = newAngle.toFloat()

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        circle.angle = oldAngle + (this.newAngle - oldAngle) * interpolatedTime
        circle.requestLayout()
    }
}
