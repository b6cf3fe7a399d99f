/*
 * Serves the start, keep-alive and stop audio-session requests of a remote client, and lets only
 * one client id own the session at a time. Each handler parses the JSON body into a request object
 * and returns a bad-request error if parsing fails. It then checks the request's client id against
 * the stored one. Start and restart publish an action on audioSessionSubject and arm a keep-alive
 * timer. Keep-alive pings reset that timer, and if none arrives in time the session is stopped as
 * timed out. busyObservable hears whether a client now holds the session.
 */
package com.bridalio.remotemic.data.network.server.controller

import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.customtypes.AudioSessionAction
import com.bridalio.remotemic.data.customtypes.RestartAudioSession
import com.bridalio.remotemic.data.customtypes.StartAudioSession
import com.bridalio.remotemic.data.customtypes.StopAudioSession
import com.bridalio.remotemic.data.local.AppSettingsStorage
import com.bridalio.remotemic.data.network.server.model.JsonKeys
import com.bridalio.remotemic.data.network.server.model.request.KeepAliveAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.request.StartAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.request.StopAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.response.ApiError
import com.bridalio.remotemic.data.network.server.model.response.ApiResponse
import com.bridalio.remotemic.data.network.server.model.response.StartAudioSessionResponse

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import org.json.JSONObject

class HttpServerController {

    companion object {
        /**
         * 5000 ms. This value is sent to the client in the start response as the interval at which
         * it should ping.
         */
        val KEEP_ALIVE_INTERVAL = TimeUnit.SECONDS.toMillis(5)
        /**
         * 20000 ms, so the session survives up to four missed 5-second pings before it is stopped.
         */
        val KEEP_ALIVE_TIMEOUT = KEEP_ALIVE_INTERVAL * 4
    }

    @Inject
    lateinit var appSettingsStorage: AppSettingsStorage
    @Inject
    lateinit var analyticsController: AnalyticsController
    @Inject
    lateinit var deviceInfoUtils: DeviceInfoUtils

    /**
     * Holds at most one timeout subscription, because startTrackingKeepAliveTimeout clears it
     * before adding a new one.
     */
    private val timeoutCompositeDisposable = CompositeDisposable()
    /**
     * Each emission only restarts the timeout window, and the Boolean value is ignored.
     */
    private val keepAliveTimeout = PublishSubject.create<Boolean>()

    /**
     * Null means no session is active. It is set only by a fresh start and reset to null only by
     * stopAudioSession.
     */
    var clientId: String? = null
        private set
    private var isCapturingAudioFailed = false

    /**
     * As a BehaviorSubject, it replays the latest start, restart or stop action to any new
     * subscriber.
     */
    val audioSessionSubject = BehaviorSubject.create<AudioSessionAction>()

    /**
     * Receives true after a start or restart and false after a stop.
     */
    var busyObservable: ((Boolean) -> Unit)? = null

    init {
        // Fills the @Inject fields, so it must run before any handler reads appSettingsStorage,
        // analyticsController or deviceInfoUtils.
        MicApplication.component.inject(this)
    }

    private fun hasActiveClient(): Boolean {
        return clientId != null
    }

    private fun sameClientId(clientId: String): Boolean {
        return clientId == this.clientId
    }

    // Stops the session when no keep-alive arrives within KEEP_ALIVE_TIMEOUT
    private fun startTrackingKeepAliveTimeout() {
        // Dropping the previous subscription keeps a restart from leaving an older timer running
        // that could stop the new session.
        stopTrackingKeepAliveTimeout()
        Timber.d("startTrackingKeepAliveTimeout")
        // The 20-second window counts from subscription, so the first ping must arrive within 20
        // seconds of a start.
        timeoutCompositeDisposable.add(keepAliveTimeout
                .timeout(KEEP_ALIVE_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe({ Timber.d("keepAlive") }) { throwable ->
                    Timber.e(throwable)

                    // Only a timeout ends the session; any other error is just logged.
                    if (throwable is TimeoutException) {
                        Timber.d("Stop AudioSession because were not keep_alive requests")
                        stopAudioSession(true)
                    }
                })
    }

    private fun stopAudioSession(byTimeout: Boolean) {
        // clientId is cleared before the callback, so busyObservable gets false and a new client
        // can start right away.
        clientId = null
        busyObservable?.invoke(hasActiveClient())
        audioSessionSubject.onNext(StopAudioSession(byTimeout))
    }

    private fun stopTrackingKeepAliveTimeout() {
        Timber.d("stopTrackingKeepAliveTimeout")
        timeoutCompositeDisposable.clear()
    }

    /**
     * Cancels timeout tracking only. It leaves clientId alone and publishes no stop action. The
     * composite stays usable for later starts.
     */
    internal fun clear() {
        Timber.d("clear")
        timeoutCompositeDisposable.clear()
    }

    internal fun handleKeepAliveAudioSessionRequest(bodyJson: String): ApiResponse<Any> {
        Timber.d("handleKeepAliveAudioSessionRequest: \n $bodyJson")
        val request: KeepAliveAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = KeepAliveAudioSessionRequest().apply {
                clientId = json.getString(JsonKeys.KEY_CLIENT_ID)
                sessionId = json.getLong(JsonKeys.KEY_SESSION_ID)
            }
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.badRequestError)
        }

        try {
            // The checks run in order: no session gives noActiveSession, a different client gives
            // serverBusy, and only the owner's ping reaches the timer.
            return when {
                !hasActiveClient() -> {
                    Timber.d("Return NoActiveSessionError. clientId=$clientId")
                    ApiResponse(ApiError.noActiveSessionError)
                }
                !sameClientId(request.clientId) -> {
                    Timber.d("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    ApiResponse(ApiError.serverBusyError)
                }
                else -> {
                    // The timer is reset before the failure flag is checked, so a failed capture
                    // still keeps the session alive while the client is told about the failure.
                    keepAliveTimeout.onNext(true)
                    if (isCapturingAudioFailed) {
                        ApiResponse(ApiError.captureInitializationFailedError)
                    } else {
                        ApiResponse()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    internal fun handleStartAudioSessionRequest(bodyJson: String, host: String, remoteAddress: String): ApiResponse<Any> {
        Timber.d("handleRequest:handleStartAudioSessionRequest: from $remoteAddress \n $bodyJson")
        val request: StartAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = StartAudioSessionRequest().apply {
                clientId = json.getString(JsonKeys.KEY_CLIENT_ID)
                clientName = json.getString(JsonKeys.KEY_CLIENT_NAME)
                sessionId = json.getLong(JsonKeys.KEY_SESSION_ID)
                ticksPerSecond = json.getLong(JsonKeys.KEY_TICKS_PER_SECOND)
                ticksPerSample = json.getLong(JsonKeys.KEY_TICKS_PER_SAMPLE)
                portSync = json.getInt(JsonKeys.KEY_PORT_SYNC)
                portAudio = json.getInt(JsonKeys.KEY_PORT_AUDIO)
                localHost = host
                connectedMevoIpAddress = remoteAddress
                // Inside apply, this.clientId is the request's own client id, which was just
                // parsed. A body without a camera serial therefore uses the client id as the
                // serial.
                cameraSerialNumber = json.optString(JsonKeys.KEY_CAMERA_SERIAL_NUMBER, this.clientId)
            }
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.badRequestError)
        }

        // When a serial is configured, only that camera may start a session
        val allowedMevoSerial = appSettingsStorage.get(AppSettingsStorage.KEY_ALLOWED_MEVO_SERIAL, String::class)
        // An empty setting means no restriction. This check runs before the session-state checks,
        // so a camera that is not allowed gets serverBusy even when the server is idle.
        if (allowedMevoSerial.isNotEmpty() && allowedMevoSerial != request.cameraSerialNumber) {
            Timber.d("Return ServerBusyError. allowedMevoSerial=$allowedMevoSerial request.cameraSerialNumber=${request.cameraSerialNumber}")
            return ApiResponse(ApiError.serverBusyError)
        }

        try {
            when {
                // With owner "A" active, request "B" is refused here, request "A" restarts below,
                // and with no owner, "B" reaches the start branch. sameClientId is false whenever
                // clientId is null, so an idle server never restarts.
                hasActiveClient() && !sameClientId(request.clientId) -> {
                    Timber.d("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    return ApiResponse(ApiError.serverBusyError)
                }
                sameClientId(request.clientId) -> {
                    Timber.d("Restart AudioSession. clientId=$clientId request.clientId=${request.clientId}")
                    // On restart clientId is unchanged, so this reports true again.
                    busyObservable?.invoke(hasActiveClient())
                    // Resets the capture failure flag so a failure from the earlier capture is not
                    // reported for the new one.
                    isCapturingAudioFailed = false
                    audioSessionSubject.onNext(RestartAudioSession(request))
                    startTrackingKeepAliveTimeout()
                    analyticsController.send(AnalyticsEvent.MevoMicSuccessfulConnection(request.cameraSerialNumber))
                }
                else -> {
                    Timber.d("Start AudioSession for clientId=${request.clientId}")

                    clientId = request.clientId
                    busyObservable?.invoke(hasActiveClient())
                    isCapturingAudioFailed = false
                    audioSessionSubject.onNext(StartAudioSession(request))
                    startTrackingKeepAliveTimeout()
                    analyticsController.send(AnalyticsEvent.MevoMicSuccessfulConnection(request.cameraSerialNumber))
                }
            }

            // Restart and start both reply with the ping interval and this device's mic id.
            return ApiResponse(StartAudioSessionResponse(
                    KEEP_ALIVE_INTERVAL,
                    deviceInfoUtils.micId))
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    internal fun handleStopAudioSessionRequest(bodyJson: String): ApiResponse<Any> {
        Timber.d("handleStopAudioSessionRequest: \n $bodyJson")
        val request: StopAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = StopAudioSessionRequest().apply {
                clientId = json.getString(JsonKeys.KEY_CLIENT_ID)
                sessionId = json.getLong(JsonKeys.KEY_SESSION_ID)
            }
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.badRequestError)
        }

        try {
            return when {
                !hasActiveClient() -> {
                    Timber.d("Return NoActiveSessionError. clientId=$clientId")
                    ApiResponse(ApiError.noActiveSessionError)
                }
                !sameClientId(request.clientId) -> {
                    Timber.d("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    ApiResponse(ApiError.serverBusyError)
                }
                else -> {
                    // Tracking is cancelled first so the timer cannot fire later and publish a
                    // second stop marked as timed out.
                    stopTrackingKeepAliveTimeout()
                    Timber.d("Stop AudioSession for clientId=${request.clientId}")
                    // False marks this as a stop the client asked for, as opposed to a timeout.
                    stopAudioSession(false)
                    ApiResponse()
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    fun onCapturingAudioFailed() {
        // Stays set until the next start or restart, and each keep-alive from the owner answers
        // with captureInitializationFailedError in the meantime.
        isCapturingAudioFailed = true
    }

}
