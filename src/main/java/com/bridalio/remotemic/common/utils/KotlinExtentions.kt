/*
 * Kotlin helpers for LiveData and view visibility. The setters cast a read-only LiveData to
 * MutableLiveData so owners can expose the immutable type and still write to it. The observers
 * skip null values.
 */
package com.bridalio.remotemic.common.utils

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bridalio.remotemic.ui.view.fragment.BaseFragment

/**
 * Throws ClassCastException unless the object really is a MutableLiveData. setValue must run on
 * the main thread; castAndPost posts from any thread instead.
 */
fun <T> LiveData<T>.castAndSet(value: T) {
    (this as MutableLiveData).value = value
}

fun <T> LiveData<T>.castAndPost(value: T) {
    (this as MutableLiveData).postValue(value)
}

fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer {
        if (it != null) {
            observer(it)
        }
    })
}

/**
 * The extension compiles to a static method with the same JVM signature as this function, so the
 * different JvmName avoids a clash.
 */
@JvmName("observeLiveDataNotNull")
fun <T> observeNotNull(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) =
    liveData.observeNotNull(owner, observer)

/**
 * Hidden views get GONE, so they take no layout space; the fragment receiver is not used.
 */
fun BaseFragment.setVisibility(visible: Boolean, vararg views: View) {
    val visibility = if (visible) View.VISIBLE else View.GONE
    views.forEach { it.visibility = visibility }
}
