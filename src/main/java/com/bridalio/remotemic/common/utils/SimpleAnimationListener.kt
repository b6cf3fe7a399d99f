/*
 * No-op AnimationListener so subclasses override only the callbacks they need.
 */
package com.bridalio.remotemic.common.utils

import android.view.animation.Animation

open class SimpleAnimationListener : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
