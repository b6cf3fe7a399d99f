/*
 * Soft-keyboard helpers that show or hide the input method through InputMethodManager. They also
 * detect whether the keyboard is open by comparing the visible window frame with the root view
 * height on every global layout. A remembered flag turns these repeated layout passes into single
 * open and close events for the listener.
 */
package com.bridalio.remotemic.common.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(editText: EditText) {
        // Focus comes first because showSoftInput targets the focused view; without it the input
        // method may ignore the request.
        editText.requestFocus()
        val imm = editText.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun trackKeyboardState(view: View, listener: (isOpened: Boolean) -> Unit) {
        // Captured by the listener, so it persists across layout passes and the callback fires
        // only on changes. Starting at false means a keyboard already open reports true on the
        // first pass.
        var prevVisibleValue = false
        view.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                view.getWindowVisibleDisplayFrame(r)

                // With no root view the height is 0, the threshold is 0 and keypadHeight is at
                // most 0, so the keyboard reads as closed.
                val screenHeight = view.rootView?.height ?: 0

                // Example: screen 2000 and visible bottom 1500 give 500, above 2000 × 0.15 = 300,
                // so the keyboard counts as open.
                val keypadHeight = screenHeight - r.bottom

                // The keyboard is considered open when it covers more than 15% of the screen
                if (keypadHeight > screenHeight * 0.15) {
                    if (!prevVisibleValue) {
                        listener.invoke(true)
                    }
                    prevVisibleValue = true
                } else {
                    if (prevVisibleValue) {
                        listener.invoke(false)
                    }
                    prevVisibleValue = false
                }
            }
        })
    }

}
