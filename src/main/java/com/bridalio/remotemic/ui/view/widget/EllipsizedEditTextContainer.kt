/*
 * Shows a name as a clickable TextView that swaps to an EditText for editing, both views inflated
 * from one layout in the constructor. Tapping the label calls startEditing, which shows the field,
 * opens the keyboard and puts the caret at the end. finishEditing only swaps the views back and
 * does not copy the field into text.
 */
package com.bridalio.remotemic.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.KeyboardUtils

class EllipsizedEditTextContainer(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    val textView: TextView
    val editText: EditText

    var text: String = ""
        set(value) {
            // Every assignment, even of the same value, rewrites both views and fires the
            // listener; typing in editText does not change this property.
            field = value

            textView.text = value
            editText.setText(value)

            textChangedListener?.invoke(value)
        }

    var textChangedListener: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.w_ellipsized_mic_name, this)

        textView = findViewById(R.id.editMicNameTextView)
        editText = findViewById(R.id.editMicName)

        textView.setOnClickListener { startEditing() }
    }

    fun setLocked(locked: Boolean) {
        textView.isEnabled = !locked
        editText.isEnabled = !locked
    }

    fun startEditing() {
        textView.visibility = View.GONE
        editText.visibility = View.VISIBLE

        KeyboardUtils.showKeyboard(editText)
        editText.setSelection(editText.text.length)
    }

    fun finishEditing() {
        textView.visibility = View.VISIBLE
        editText.visibility = View.GONE
    }

}
