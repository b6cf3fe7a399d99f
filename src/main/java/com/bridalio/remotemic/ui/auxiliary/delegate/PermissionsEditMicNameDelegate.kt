/*
 * Tints the blur with the blurColor value made see-through. The color passes through a
 * ColorDrawable whose alpha is set to 100 of 255, and the drawable's changed color is returned. An
 * opaque color comes back with alpha 100.
 */
package com.bridalio.remotemic.ui.auxiliary.delegate

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.bridalio.remotemic.ui.view.widget.EllipsizedEditTextContainer

class PermissionsEditMicNameDelegate(
        ellipsizedEditTextContainer: EllipsizedEditTextContainer,
        editTextIcon: ImageView,
        viewsToHideWhenKeyboardIsShown: List<View>
) : EditMicNameDelegate(ellipsizedEditTextContainer, editTextIcon, viewsToHideWhenKeyboardIsShown) {

    companion object {
        private const val BLUR_ALPHA = 100
    }

    override fun blurColorValue(): Int = ColorDrawable().apply {
        color = blurColor.value ?: 0
        alpha = BLUR_ALPHA
    }.color
}
