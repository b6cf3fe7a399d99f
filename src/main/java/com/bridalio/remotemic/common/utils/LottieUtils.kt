/*
 * Loads Lottie animations from the app's lottie asset folder as an RxJava Single. The synchronous
 * load runs on the io scheduler. It emits the composition or fails with the loader's exception.
 */
package com.bridalio.remotemic.common.utils

import android.content.Context

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

open class LottieUtils(val context: Context) {

    fun load(fileName: String): Single<LottieComposition> {
        return Single.create(object : SingleOnSubscribe<LottieComposition> {

            override fun subscribe(emitter: SingleEmitter<LottieComposition>) {
                // Blocking call; subscribeOn(Schedulers.io()) keeps it off the subscriber's
                // thread.
                val res = LottieCompositionFactory.fromAssetSync(context, "lottie/$fileName")
                val composition = res.value
                // A failed load ends the Single with the load's exception.
                if (!emitter.isDisposed && composition != null) {
                    emitter.onSuccess(composition)
                } else if (composition == null) {
                    // tryOnError drops the error instead of sending it to the global RxJava
                    // handler when the subscriber has already disposed.
                    emitter.tryOnError(res.exception!!)
                }
            }
        }).subscribeOn(Schedulers.io())
    }
}
