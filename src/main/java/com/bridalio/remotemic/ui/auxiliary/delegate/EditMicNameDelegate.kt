/*
 * Runs the mic name edit session. Focusing the edit text starts it: the listed views are hidden
 * and their old visibility is kept, the container is blurred and the edit icon is hidden. Pressing
 * Done or closing the keyboard ends it: visibility is restored, the blur is removed, the text is
 * reported to the listener and the keyboard is hidden. The editInProgress flag lets each session
 * finish only once. Set blurColor and containerForBlur before the first edit starts.
 */
package com.bridalio.remotemic.ui.auxiliary.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.LiveData
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.KeyboardUtils
import com.bridalio.remotemic.ui.view.widget.EllipsizedEditTextContainer
import jp.wasabeef.blurry.Blurry
import kotlin.math.min

/**
 * The class which implements all mic name editing logic.
 */
abstract class EditMicNameDelegate(
        private val ellipsizedEditTextContainer: EllipsizedEditTextContainer,
        private val editTextIcon: ImageView,
        private val viewsToHideWhenKeyboardShown: List<View>
) {

    companion object {
        private const val BLUR_RADIUS = 50
        private const val BLUR_SAMPLING = 2
    }

    var editListener: EditListener? = null
    lateinit var blurColor: LiveData<Int>
    lateinit var containerForBlur: ViewGroup

    private var editInProgress = false
    private var viewIsDetached = false

    private var editText: EditText = ellipsizedEditTextContainer.editText
    private var lastViewsToHideVisibilityMap = mutableMapOf<View, Int>()

    init {
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) onStartMicNameEditing()
        }
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) onFinishMicNameEditing()
            // Returning false lets the default handling of the IME action go on as well.
            false
        }
        editText.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Drops pending callbacks on the view's handler. Setting viewIsDetached stops the
                // keyboard tracker from ending an edit after detach.
                editText.handler.removeCallbacksAndMessages(null)
                viewIsDetached = true
            }
        })
        editTextIcon.setOnClickListener {
            ellipsizedEditTextContainer.startEditing()
        }

        // Hiding the keyboard without pressing Done also ends the edit.
        KeyboardUtils.trackKeyboardState(editText) { keyboardShown ->
            if (!keyboardShown && !viewIsDetached) {
                onFinishMicNameEditing()
            }
        }

        ellipsizedEditTextContainer.textChangedListener = {
            correctEditIconPosition()
        }
    }

    private fun onFinishMicNameEditing() {
        // Done and the keyboard hiding can both fire, so the second call does nothing.
        if (!editInProgress) return

        editInProgress = false
        editListener?.onFinishMicNameEditing(editText.text.toString())
        Blurry.delete(containerForBlur)
        if (editText.hasFocus())
            editText.clearFocus()

        viewsToHideWhenKeyboardShown.forEach { viewToHide ->
            val visibility = lastViewsToHideVisibilityMap[viewToHide] ?: View.VISIBLE
            viewToHide.visibility = visibility
        }

        ellipsizedEditTextContainer.finishEditing()
        KeyboardUtils.hideKeyboard(editText)
    }

    private fun onStartMicNameEditing() {
        editInProgress = true
        viewsToHideWhenKeyboardShown.forEach { viewToHide ->
            lastViewsToHideVisibilityMap[viewToHide] = viewToHide.visibility
            viewToHide.visibility = View.INVISIBLE
        }
        addBackgroundBlur()
        editListener?.onStartMicNameEditing()
        editTextIcon.visibility = View.GONE
    }

    private fun correctEditIconPosition() {
        editTextIcon.visibility = View.VISIBLE
        editTextIcon.setImageResource(R.drawable.ic_edit)
        val layoutParams = editTextIcon.layoutParams as ViewGroup.MarginLayoutParams
        val displayWidth = context.resources.displayMetrics.widthPixels
        val screenCenterX = displayWidth / 2
        // Measuring with UNSPECIFIED gives the full width of the unwrapped text.
        ellipsizedEditTextContainer.textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // This holds half the text width, since the text is centered on the screen.
        val textWidth = ellipsizedEditTextContainer.textView.measuredWidth / 2
        val padding = context.resources.getDimensionPixelSize(R.dimen.mic_name_icon_pading)
        // Example: width 1080, half text 200, padding 16, icon 48. This gives min(540+200+16,
        // 1080-48-32) = 756. Long names are clamped so the icon stays on screen.
        layoutParams.leftMargin = min(screenCenterX + textWidth + padding,
                displayWidth - context.resources.getDimensionPixelSize(R.dimen.mic_name_icon_size) - padding * 2)
        layoutParams.bottomMargin = padding
    }

    private fun addBackgroundBlur() {
        Blurry.with(context).apply {
            radius(BLUR_RADIUS)
            sampling(BLUR_SAMPLING)
            color(blurColorValue())
            onto(containerForBlur)
        }
    }

    private val context: Context
        get() = ellipsizedEditTextContainer.context

    /**
     * Gives the tint color of the blur overlay. It is read each time an edit starts.
     */
    abstract fun blurColorValue(): Int

    interface EditListener {
        fun onFinishMicNameEditing(micName: String)

        fun onStartMicNameEditing() {
        }
    }
}
