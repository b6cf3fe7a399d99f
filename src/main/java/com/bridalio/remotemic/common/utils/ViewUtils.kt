/*
 * Visibility helpers: the Boolean forms map true to VISIBLE and false to GONE and feed the Int
 * form, which sets each view. delayClickHandling briefly disables a view's clicks to drop rapid
 * repeat taps.
 */
package com.bridalio.remotemic.common.utils

import android.view.View
import android.view.ViewConfiguration

object ViewUtils {

    fun show(vararg views: View) {
        setVisibility(true, *views)
    }

    fun hide(vararg views: View) {
        setVisibility(false, *views)
    }

    fun setVisibility(visible: Boolean, vararg views: View) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        setVisibility(visibility, *views)
    }

    fun setVisibility(visibility: Int, vararg views: View) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    /**
     * Clicks stay off for the system jump-tap timeout and are then re-enabled on the view's
     * message queue.
     */
    fun delayClickHandling(view: View) {
        view.isClickable = false
        view.postDelayed({
            view.isClickable = true
        }, ViewConfiguration.getJumpTapTimeout().toLong())
    }

}
