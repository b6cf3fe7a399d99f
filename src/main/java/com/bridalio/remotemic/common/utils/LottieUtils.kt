package com.bridalio.remotemic.common.utils

import android.content.Context

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

open class LottieUtils(val context: Context) {

    /**
     * Loads assets/lottie/<fileName> synchronously on the io scheduler.
     */
    fun load(fileName: String): Single<LottieComposition> {
        return Single.create(object : SingleOnSubscribe<LottieComposition> {

            override fun subscribe(emitter: SingleEmitter<LottieComposition>) {
                val res = LottieCompositionFactory.fromAssetSync(context, "lottie/$fileName")
                val composition = res.value
                // On a failed load the Single emits neither success nor error, so subscribers wait
                // forever.
                if (!emitter.isDisposed && composition != null) {
                    emitter.onSuccess(composition)
                }
            }
        }).subscribeOn(Schedulers.io())
    }
}
