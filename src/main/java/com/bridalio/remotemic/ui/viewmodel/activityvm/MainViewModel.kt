/*
 * Picks the activity's top-level screen and switches the network service's foreground mode as the
 * observed lifecycle starts and stops. On start it shows PermissionScreen, then follows
 * NetworkService.audioSessionActive, mapping true to AudioSessionScreen and false to
 * PermissionScreen, and leaves foreground mode. On stop it drops that subscription, cancels any
 * pending delayed stop and enters foreground mode again.
 */
package com.bridalio.remotemic.ui.viewmodel.activityvm

import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.BaseViewModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class MainViewModel : BaseViewModel() {

    val screen: LiveData<Screen>
        get() = _screen
    private val _screen = MutableLiveData<Screen>()

    val finish: LiveData<Unit>
        get() = _finish
    private val _finish = MutableLiveData<Unit>()

    private val startedDisposables = CompositeDisposable()
    private var serviceDisposable: Disposable? = null

    private fun setupScreen(screen: Screen) {
        // Skips the assignment when the screen is unchanged, so two false emissions in a row do
        // not re-notify observers.
        if (_screen.value != screen) _screen.value = screen
    }

    private fun stopForegroundService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NetworkService.stopNetworkServiceForeground(app)
        } else {
            // From Android O on, the stop call waits 300 ms and then runs on the main thread; the
            // handle is kept so onStop can cancel it if the lifecycle stops within that window.
            serviceDisposable = Single.just(true)
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { NetworkService.stopNetworkServiceForeground(app) },
                    Timber::e
                )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        setupScreen(PermissionScreen)
        startedDisposables.add(
            NetworkService.audioSessionActive
                .observeOn(AndroidSchedulers.mainThread())
                .map { sessionActive -> if (sessionActive) AudioSessionScreen else PermissionScreen }
                .subscribe(
                    { screen -> setupScreen(screen) },
                    Timber::e
                )
        )
        stopForegroundService()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // clear, unlike dispose, leaves the container usable for the next onStart.
        startedDisposables.clear()
        serviceDisposable?.dispose()
        NetworkService.startNetworkServiceForeground(app)
    }

}
