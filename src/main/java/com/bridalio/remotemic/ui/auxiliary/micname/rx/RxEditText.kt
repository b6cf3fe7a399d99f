/*
 * Turns an EditText's text changes into an RxJava Observable that attaches a TextWatcher on
 * subscribe and emits the Editable after each change.
 */
package com.bridalio.remotemic.ui.auxiliary.micname.rx

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import io.reactivex.Observable

object RxEditText {
    fun observeOnTextChanges(editText: EditText): Observable<Editable> = Observable.create { emitter ->
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) = emitter.onNext(editable)
        }
        editText.addTextChangedListener(textWatcher)
        // Disposing the subscription removes the watcher again, so the view no longer calls into
        // the emitter once unsubscribed.
        emitter.setCancellable { editText.removeTextChangedListener(textWatcher) }
    }
}
