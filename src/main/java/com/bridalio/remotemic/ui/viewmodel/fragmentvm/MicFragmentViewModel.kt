/*
 * Drives the mic screen. It copies the camera name, audio error and mute flags from NetworkService
 * streams into LiveData, and sends user actions (mute toggles, name changes, sound source changes)
 * back through NetworkService subjects and the settings storage. Lock changes reach the UI as
 * LockScreenAction values on lockAction; an unlock runs a delayed timer before the final unlocked
 * value. Lifecycle callbacks keep the storage in step: start loads the name, resume loads the lock
 * flag, and pause saves lock and mute.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

import android.media.AudioDeviceInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.castAndSet
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.mevo.remoteaudio.AudioBroadcaster
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.MUTE_REASON_USER_ACTION
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.network.NetworkService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import timber.log.Timber

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class MicFragmentViewModel : BaseViewModel(), LifecycleObserver {

    @Inject
    lateinit var analyticsController: AnalyticsController

    companion object {
        /**
         * Number of seconds between UnlockAction and UnlockedAction.
         */
        const val LOCK_ANIMATION_TIME = 2L
    }

    /**
     * Holds the pending unlock timer; it is non-null only while an unlock is running, which lets a
     * cancel tell whether there is anything to undo.
     */
    private var lockTimerDisposable: Disposable? = null

    /**
     * Stores the name first, then emits it on the NetworkService subject.
     */
    private fun appNameChanged(name: String) {
        with(repository.getMicSettingsStorage()) { setMicName(name) }
        NetworkService.micNameBehaviourhSubject.onNext(name)
    }

    /**
     * In-memory lock flag; it is saved in onPause and reloaded in onResume.
     */
    private var locked = false

    /**
     * Separate from the base class's private set; it is disposed, not just cleared, in onCleared.
     */
    private val compositeDisposable = CompositeDisposable()

    private val _micName = MutableLiveData<String>()
    val micName: LiveData<String> = _micName

    val muteState = MutableLiveData<Boolean>()

    private val _cameraName = MutableLiveData<String>()
    val cameraName: LiveData<String> = _cameraName

    val audioErrorLiveData: LiveData<Boolean> = MutableLiveData<Boolean>()

    private val _lockAction = MutableLiveData<LockScreenAction>()
    val lockAction: LiveData<LockScreenAction> = _lockAction

    val soundLevel: LiveData<Float>

    init {
        MicApplication.component.inject(this)

        soundLevel = NetworkService.audioSoundLevel
        // Each stream is observed on the main thread because LiveData.setValue must run there; an
        // error is logged and ends only that subscription.
        compositeDisposable.addAll(
            NetworkService.connectedCameraName.observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<String> { _cameraName.setValue(it) },
                Consumer<Throwable> { Timber.e(it) }
            ),
            NetworkService.audioErrorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Boolean> { audioErrorLiveData.castAndSet(it) },
                Consumer<Throwable> { Timber.e(it) }
            ),
            NetworkService.audioMuted.observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Boolean> { muteState.castAndSet(it) },
                Consumer<Throwable> { Timber.e(it) }
            )
        )
    }

    fun changeMuteState() {
        // The target state is the opposite of the current one; an unset value counts as unmuted,
        // so the first toggle mutes.
        val muted = !(muteState.value ?: false)
        analyticsController.send(AnalyticsEvent.MevoMicMuteToggled(muted))
        // Muting is requested by adding or removing the user-action reason; muteState itself
        // changes only when audioMuted emits.
        NetworkService.muteAudio.onNext(if (muted) AddMuteReason(MUTE_REASON_USER_ACTION) else RemoveMuteReason(MUTE_REASON_USER_ACTION))
    }

    fun lockAction() {
        locked = true
        _lockAction.setValue(LockAction)
    }

    fun unlockAction(cancel: Boolean) {
        // A cancel emits UnlockAction(true) and stops the timer only if an unlock is pending, so
        // locked stays true; with no timer, nothing is emitted.
        if (cancel) {
            lockTimerDisposable?.let {
                _lockAction.setValue(UnlockAction(true))
                it.dispose()
            }
            lockTimerDisposable = null
            return
        }
        // Without a cancel, UnlockAction is emitted now, and UnlockedAction follows
        // LOCK_ANIMATION_TIME seconds later on the main thread.
        _lockAction.setValue(UnlockAction())
        lockTimerDisposable = Observable.just(Unit)
            .delay(LOCK_ANIMATION_TIME, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Unit> {
                _lockAction.setValue(UnlockedAction)
                locked = false
                // The timer clears its own reference, so a later cancel finds nothing to undo.
                lockTimerDisposable?.dispose()
                lockTimerDisposable = null
            })?.also { compositeDisposable.add(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        _micName.setValue(repository.getMicSettingsStorage().getMicName())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        locked = repository.getMicSettingsStorage().isLocked()
        // Emits the resting states LockedState or UnlockedState, not the action values used for an
        // unlock in progress.
        _lockAction.setValue(if (locked) LockedState else UnlockedState)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        with(repository.getMicSettingsStorage()) {
            setLocked(this@MicFragmentViewModel.locked)
            // A mute state that was never set is saved as false.
            setMuted(muteState.value ?: false)
        }
    }

    // Formats the proposed name against the stored one, then publishes, saves and broadcasts it
    fun setupMicName(micName: String) {
        val name = formatter
            .formatMicNameByApply(
                micName,
                repository.getMicSettingsStorage().getMicName()
            )
        _micName.setValue(name)
        appNameChanged(name)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes only this class's set; super.onCleared() clears the base class's set.
        compositeDisposable.dispose()
    }

    fun switchSoundSource(deviceInfo: AudioDeviceInfo?) {
        // The default source is stored when no device is given.
        repository.getMicSettingsStorage().setSelectedSoundSourceId(deviceInfo?.id ?: AudioBroadcaster.DEFAULT_SELECTED_SOUND_SOURCE)
        // The restart is signalled only after the new source id has been stored.
        NetworkService.restartAudioBroadcaster.onNext(Unit)
    }
}
