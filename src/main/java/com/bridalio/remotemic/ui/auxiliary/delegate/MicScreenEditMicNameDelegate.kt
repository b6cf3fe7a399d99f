/*
 * Uses the current blurColor value as the blur tint as it is, and falls back to 0 when the
 * LiveData has no value yet.
 */
package com.bridalio.remotemic.ui.auxiliary.delegate

import android.view.View
import android.widget.ImageView
import com.bridalio.remotemic.ui.view.widget.EllipsizedEditTextContainer

class MicScreenEditMicNameDelegate(
        ellipsizedEditTextContainer: EllipsizedEditTextContainer,
        editTextIcon: ImageView,
        viewsToHideWhenKeyboardIsShown: List<View>
) : EditMicNameDelegate(ellipsizedEditTextContainer, editTextIcon, viewsToHideWhenKeyboardIsShown) {

    override fun blurColorValue(): Int = blurColor.value ?: 0
}
