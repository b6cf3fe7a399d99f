package com.bridalio.remotemic.ui.viewmodel.fragmentvm

import android.media.AudioDeviceInfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.h_2
import androidx.lifecycle.j
import androidx.lifecycle.r
import androidx.lifecycle.t

import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.castAndSet
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.network.NetworkService

import e.b.a.b.b_2 as AndroidSchedulers
import e.b.b.a_2
import e.b.b.b_2
import e.b.d.f_2
import e.b.i.b_2 as Schedulers
import e.b.m

import i.a.b_2 as Logger

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class MicFragmentViewModel : BaseViewModel(), j {

    @Inject
    lateinit var analyticsController: AnalyticsController

    companion object {
        /**
         * Seconds between UnlockAction and UnlockedAction; locked stays true meanwhile.
         */
        const val LOCK_ANIMATION_TIME = 2L
    }

    private var lockTimerDisposable: b_2? = null

    private fun appNameChanged(name: String) {
        with(repository.getMicSettingsStorage()) { setMicName(name) }
        NetworkService.micNameBehaviourhSubject.onNext(name)
    }

    private var locked = false

    /**
     * Separate from the private one in BaseViewModel; this class's onCleared handles it.
     */
    private val compositeDisposable = a_2()

    private val _micName = r<String>()
    val micName: LiveData<String> = _micName

    val muteState = r<Boolean>()

    private val _cameraName = r<String>()
    val cameraName: LiveData<String> = _cameraName

    val audioErrorLiveData: LiveData<Boolean> = r<Boolean>()

    private val _lockAction = r<LockScreenAction>()
    val lockAction: LiveData<LockScreenAction> = _lockAction

    val soundLevel: LiveData<Float>

    init {
        MicApplication.component.inject(this)

        soundLevel = NetworkService.audioSoundLevel
        compositeDisposable.a(
            NetworkService.connectedCameraName.a(AndroidSchedulers.a()).a(
                f_2<String> { _cameraName.b(it) },
                f_2<Throwable> { Logger.a(it) }
            ),
            NetworkService.audioErrorSubject.a(AndroidSchedulers.a()).a(
                f_2<Boolean> { audioErrorLiveData.castAndSet(it) },
                f_2<Throwable> { Logger.a(it) }
            ),
            NetworkService.audioMuted.a(AndroidSchedulers.a()).a(
                f_2<Boolean> { muteState.castAndSet(it) },
                f_2<Throwable> { Logger.a(it) }
            )
        )
    }

    fun changeMuteState() {
        // No value yet counts as unmuted, so the first toggle mutes.
        val muted = !(muteState.a() ?: false)
        analyticsController.send(AnalyticsEvent.MevoMicMuteToggled(muted))
        NetworkService.muteAudio.onNext(if (muted) AddMuteReason(1) else RemoveMuteReason(1))
    }

    fun lockAction() {
        locked = true
        _lockAction.b(LockAction)
    }

    fun unlockAction(cancel: Boolean) {
        if (cancel) {
            // UnlockAction(true) is posted only while an unlock timer is pending; otherwise cancel
            // posts nothing.
            lockTimerDisposable?.let {
                _lockAction.b(UnlockAction(true))
                it.b()
            }
            lockTimerDisposable = null
            return
        }
        _lockAction.b(UnlockAction())
        // Unlock is two steps: UnlockAction now, UnlockedAction after LOCK_ANIMATION_TIME seconds,
        // unless cancelled first.
        lockTimerDisposable = m.a(Unit)
            .b(LOCK_ANIMATION_TIME, TimeUnit.SECONDS, Schedulers.b())
            .a(AndroidSchedulers.a())
            .a(f_2<Unit> {
                _lockAction.b(UnlockedAction)
                locked = false
                // Cleared so a later cancel finds no pending timer and posts nothing.
                lockTimerDisposable?.b()
                lockTimerDisposable = null
            })?.also { compositeDisposable.b(it) }
    }

    @t(h_2.a_2.ON_START)
    fun onStart() {
        _micName.b(repository.getMicSettingsStorage().getMicName())
    }

    @t(h_2.a_2.ON_RESUME)
    fun onResume() {
        // Read back from storage on every resume; onPause writes it, so a lock survives leaving
        // the screen.
        locked = repository.getMicSettingsStorage().isLocked()
        _lockAction.b(if (locked) LockedState else UnlockedState)
    }

    @t(h_2.a_2.ON_PAUSE)
    fun onPause() {
        with(repository.getMicSettingsStorage()) {
            setLocked(this@MicFragmentViewModel.locked)
            // No mute value yet is saved as unmuted.
            setMuted(muteState.a() ?: false)
        }
    }

    // Formats the proposed name against the stored one, then publishes, saves and broadcasts it
    fun setupMicName(micName: String) {
        val name = formatter
            .formatMicNameByApply(
                micName,
                repository.getMicSettingsStorage().getMicName()
            )
        _micName.b(name)
        appNameChanged(name)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.b()
    }

    fun switchSoundSource(deviceInfo: AudioDeviceInfo?) {
        // -1 is stored when no device is given.
        repository.getMicSettingsStorage().setSelectedSoundSourceId(deviceInfo?.id ?: -1)
        // Sent only after the new id is saved.
        NetworkService.restartAudioBroadcaster.onNext(Unit)
    }
}
