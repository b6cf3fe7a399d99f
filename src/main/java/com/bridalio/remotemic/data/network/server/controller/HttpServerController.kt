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
import com.bridalio.remotemic.data.network.server.model.request.KeepAliveAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.request.StartAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.request.StopAudioSessionRequest
import com.bridalio.remotemic.data.network.server.model.response.ApiError
import com.bridalio.remotemic.data.network.server.model.response.ApiResponse
import com.bridalio.remotemic.data.network.server.model.response.StartAudioSessionResponse

import e.b.b.a_2 as CompositeDisposable
import e.b.j.a_2 as BehaviorSubject
import e.b.j.b_2 as PublishSubject
import i.a.b_2 as Timber

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import org.json.JSONObject

class HttpServerController {

    companion object {
        val KEEP_ALIVE_INTERVAL = TimeUnit.SECONDS.toMillis(5)
        val KEEP_ALIVE_TIMEOUT = KEEP_ALIVE_INTERVAL * 4
    }

    @Inject
    lateinit var appSettingsStorage: AppSettingsStorage
    @Inject
    lateinit var analyticsController: AnalyticsController
    @Inject
    lateinit var deviceInfoUtils: DeviceInfoUtils

    private val timeoutCompositeDisposable = CompositeDisposable()
    private val keepAliveTimeout = PublishSubject.f<Boolean>()

    var clientId: String? = null
        private set
    private var isCapturingAudioFailed = false

    val audioSessionSubject = BehaviorSubject.f<AudioSessionAction>()

    var busyObservable: ((Boolean) -> Unit)? = null

    init {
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
        stopTrackingKeepAliveTimeout()
        Timber.a("startTrackingKeepAliveTimeout")
        timeoutCompositeDisposable.b(keepAliveTimeout
                .b(KEEP_ALIVE_TIMEOUT, TimeUnit.MILLISECONDS)
                .a({ Timber.a("keepAlive") }) { throwable ->
                    Timber.a(throwable)

                    if (throwable is TimeoutException) {
                        Timber.a("Stop AudioSession because were not keep_alive requests")
                        stopAudioSession(true)
                    }
                })
    }

    private fun stopAudioSession(byTimeout: Boolean) {
        clientId = null
        busyObservable?.invoke(hasActiveClient())
        audioSessionSubject.onNext(StopAudioSession(byTimeout))
    }

    private fun stopTrackingKeepAliveTimeout() {
        Timber.a("stopTrackingKeepAliveTimeout")
        timeoutCompositeDisposable.c()
    }

    internal fun clear() {
        Timber.a("clear")
        timeoutCompositeDisposable.c()
    }

    internal fun handleKeepAliveAudioSessionRequest(bodyJson: String): ApiResponse<Any> {
        Timber.a("handleKeepAliveAudioSessionRequest: \n $bodyJson")
        val request: KeepAliveAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = KeepAliveAudioSessionRequest().apply {
                clientId = json.getString("client_id")
                sessionId = json.getLong("session_id")
            }
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.badRequestError)
        }

        try {
            return when {
                !hasActiveClient() -> {
                    Timber.a("Return NoActiveSessionError. clientId=$clientId")
                    ApiResponse(ApiError.noActiveSessionError)
                }
                !sameClientId(request.clientId) -> {
                    Timber.a("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    ApiResponse(ApiError.serverBusyError)
                }
                else -> {
                    keepAliveTimeout.onNext(true)
                    if (isCapturingAudioFailed) {
                        ApiResponse(ApiError.captureInitializationFailedError)
                    } else {
                        ApiResponse()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    internal fun handleStartAudioSessionRequest(bodyJson: String, host: String, remoteAddress: String): ApiResponse<Any> {
        Timber.a("handleRequest:handleStartAudioSessionRequest: from $remoteAddress \n $bodyJson")
        val request: StartAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = StartAudioSessionRequest().apply {
                clientId = json.getString("client_id")
                clientName = json.getString("client_name")
                sessionId = json.getLong("session_id")
                ticksPerSecond = json.getLong("ticks_per_second")
                ticksPerSample = json.getLong("ticks_per_sample")
                portSync = json.getInt("port_sync")
                portAudio = json.getInt("port_audio")
                localHost = host
                connectedMevoIpAddress = remoteAddress
                cameraSerialNumber = json.optString("camera_serial_number", this.clientId)
            }
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.badRequestError)
        }

        // When a serial is configured, only that camera may start a session
        val allowedMevoSerial = appSettingsStorage.get("allowedMevoSerial", String::class)
        if (allowedMevoSerial.isNotEmpty() && allowedMevoSerial != request.clientId) {
            Timber.a("Return ServerBusyError. allowedMevoSerial=$allowedMevoSerial request.clientId=${request.clientId}")
            return ApiResponse(ApiError.serverBusyError)
        }

        try {
            when {
                hasActiveClient() && !sameClientId(request.clientId) -> {
                    Timber.a("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    return ApiResponse(ApiError.serverBusyError)
                }
                sameClientId(request.clientId) -> {
                    Timber.a("Restart AudioSession. clientId=$clientId request.clientId=${request.clientId}")
                    busyObservable?.invoke(hasActiveClient())
                    isCapturingAudioFailed = false
                    audioSessionSubject.onNext(RestartAudioSession(request))
                    startTrackingKeepAliveTimeout()
                    analyticsController.send(AnalyticsEvent.MevoMicSuccessfulConnection(request.clientId))
                }
                else -> {
                    Timber.a("Start AudioSession for clientId=${request.clientId}")

                    clientId = request.clientId
                    busyObservable?.invoke(hasActiveClient())
                    isCapturingAudioFailed = false
                    audioSessionSubject.onNext(StartAudioSession(request))
                    startTrackingKeepAliveTimeout()
                    analyticsController.send(AnalyticsEvent.MevoMicSuccessfulConnection(request.clientId))
                }
            }

            return ApiResponse(StartAudioSessionResponse(
                    KEEP_ALIVE_INTERVAL,
                    deviceInfoUtils.micId))
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    internal fun handleStopAudioSessionRequest(bodyJson: String): ApiResponse<Any> {
        Timber.a("handleStopAudioSessionRequest: \n $bodyJson")
        val request: StopAudioSessionRequest

        try {
            val json = JSONObject(bodyJson)
            request = StopAudioSessionRequest().apply {
                clientId = json.getString("client_id")
                sessionId = json.getLong("session_id")
            }
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.badRequestError)
        }

        try {
            return when {
                !hasActiveClient() -> {
                    Timber.a("Return NoActiveSessionError. clientId=$clientId")
                    ApiResponse(ApiError.noActiveSessionError)
                }
                !sameClientId(request.clientId) -> {
                    Timber.a("Return ServerBusyError. clientId=$clientId request.clientId=${request.clientId}")
                    ApiResponse(ApiError.serverBusyError)
                }
                else -> {
                    stopTrackingKeepAliveTimeout()
                    Timber.a("Stop AudioSession for clientId=${request.clientId}")
                    stopAudioSession(false)
                    ApiResponse()
                }
            }
        } catch (e: Exception) {
            Timber.a(e)
            return ApiResponse(ApiError.unknownError)
        }
    }

    fun onCapturingAudioFailed() {
        isCapturingAudioFailed = true
    }

}
