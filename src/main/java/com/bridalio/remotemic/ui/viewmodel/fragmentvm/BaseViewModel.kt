/*
 * Base view model that injects shared dependencies when it is built and can attach a mic-name
 * filter to an EditText. setupValidationListenerToEditText watches text changes and waits for 100
 * ms without typing. When the validator rejects the text, it replaces the text on the main thread
 * with the formatter's version and keeps the cursor near where it was. The subscription is held in
 * a CompositeDisposable that is cleared when the view model is cleared.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

import android.app.Application
import android.text.Editable
import android.widget.EditText

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.PermissionManager
import com.bridalio.remotemic.domain.Repository
import com.bridalio.remotemic.ui.auxiliary.micname.rx.RxEditText
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

open class BaseViewModel : ViewModel(), LifecycleObserver {
    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var formatter: MicNameFormatter

    @Inject
    lateinit var validator: MicNameValidator

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var permissionManager: PermissionManager

    init {
        // Injection runs in the base initializer, before any subclass initializer, so subclasses
        // can use these lateinit fields in their own init blocks.
        MicApplication.component.inject(this)
    }

    /**
     * This set is private, so a subclass that keeps its own CompositeDisposable holds a separate
     * set of subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun setupValidationListenerToEditText(editMicName: EditText) {
        compositeDisposable.add(
            RxEditText.observeOnTextChanges(editMicName)
                .debounce(100L, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(Predicate<Editable> {
                    // Only text the validator rejects reaches the rewrite; text that passes is
                    // left as typed.
                    !validator.validateByInput(it.toString())
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Editable> {
                    // The caret is read before setText replaces the text and is moved back by one,
                    // so a caret at 5 becomes 4.
                    val selection = editMicName.selectionStart - 1
                    editMicName.setText(formatter.formatMicNameByInput(it.toString()))
                    editMicName.setSelection(
                        when {
                            // The position is clamped to the text: -1, from a caret at 0, becomes
                            // 0, and a position beyond shortened text becomes its length.
                            selection < 0 -> 0
                            selection > editMicName.text.length -> editMicName.text.length
                            else -> selection
                        }
                    )
                })
        )

    }
}
