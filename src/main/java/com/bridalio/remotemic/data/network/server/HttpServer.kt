/*
 * An embedded NanoHTTPD server takes JSON POST requests that start, stop or keep alive an audio
 * session and passes them to an HttpServerController. serve first requires a non-empty Host header
 * and an accepted protocol version, and otherwise answers 406 with an empty body. Accepted
 * requests have their body read, are routed by URI in handleRequest, and the resulting ApiResponse
 * is written as JSON by writeResponseAsString. startServer begins listening and returns the
 * controller's shared session-action stream; stopServer stops listening and clears the controller.
 */
package com.bridalio.remotemic.data.network.server

import android.util.Log
import com.bridalio.remotemic.common.app.SUPPORTED_PROTOCOL_VERSIONS
import com.bridalio.remotemic.data.customtypes.AudioSessionAction
import com.bridalio.remotemic.data.network.server.controller.HttpServerController
import com.bridalio.remotemic.data.network.server.model.JsonKeys
import com.bridalio.remotemic.data.network.server.model.response.ApiError
import com.bridalio.remotemic.data.network.server.model.response.ApiResponse
import com.bridalio.remotemic.data.network.server.model.response.StartAudioSessionResponse
import com.bridalio.remotemic.data.network.util.NetworkUtils
import fi.iki.elonen.NanoHTTPD
import io.reactivex.Observable
import java.io.DataInputStream
import java.io.IOException
import org.json.JSONObject
import timber.log.Timber

class HttpServer(port: Int) : NanoHTTPD(port) {

    companion object {
        private val TAG = HttpServer::class.java.simpleName
        private const val CONTENT_TYPE_JSON = "application/json"
        private const val URI_START_AUDIO_SESSION = "/start_audio_session"
        private const val URI_STOP_AUDIO_SESSION = "/stop_audio_session"
        private const val URI_KEEP_ALIVE_AUDIO_SESSION = "/keep_alive_audio_session"
        private const val KEY_HEADER_HOST = "host"
        private const val KEY_HEADER_ACCEPT = "accept"
        private const val KEY_VERSION = "version"
    }

    val controller = HttpServerController()

    /**
     * Without an explicit port, the port comes from NetworkUtils.getRandomPort().
     */
    constructor() : this(NetworkUtils.getRandomPort())

    // Any failure while reading the accept header is treated as a supported version
    private fun checkVersion(ihttpsession: IHTTPSession?) = try {
        val headers = ihttpsession!!.headers
        val accept: String = headers[KEY_HEADER_ACCEPT]!!
        // Example: an accept value of "application/json version=2" keeps the token "version=2",
        // and "2" is then looked up in SUPPORTED_PROTOCOL_VERSIONS. If no token's key is exactly
        // "version", first throws, and the catch returns true.
        val values =
            accept.split(' ').filter { it.contains(KEY_VERSION, true) && it.contains('=') }
                .first { it.split('=')[0] == KEY_VERSION }.split('=')[1]
        SUPPORTED_PROTOCOL_VERSIONS.contains(values)
    } catch (e: Exception) {
        Timber.e(e)
        true
    }

    private fun getBodyJson(session: IHTTPSession): String {
        // A missing content-length reads zero bytes and gives an empty body. A non-numeric value
        // throws NumberFormatException. readFully blocks until the full length arrives, or throws
        // EOFException if the stream ends first.
        val contentLength = session.headers["content-length"]?.toInt() ?: 0
        val buffer = ByteArray(contentLength)
        DataInputStream(session.inputStream).readFully(buffer)
        return String(buffer, Charsets.UTF_8)
    }

    // Host header without brackets and port
    private fun getHost(ihttpsession: IHTTPSession?): String {
        var hostCandidate = ihttpsession?.headers?.get(KEY_HEADER_HOST) ?: ""
        // The port's colon comes after the closing bracket of an IPv6 literal, whose own colons stay
        val startIndex = hostCandidate.indexOf(":", hostCandidate.indexOf("]") + 1)
        if (startIndex >= 0) hostCandidate = hostCandidate.removeRange(startIndex, hostCandidate.length).toString()
        return hostCandidate.replace("[", "")
            .replace("]", "")
    }

    private fun handleRequest(ihttpsession: IHTTPSession?, host: String): ApiResponse<Any> {
        val bodyJson: String = ihttpsession?.let { getBodyJson(it) } ?: ""
        Log.d(TAG, "handleRequest: ${ihttpsession?.method} ${ihttpsession?.uri} \n${bodyJson.ifEmpty { "no body =(" }}")
        // A non-POST request or an unknown path yields an ApiError, which serve turns into a 400
        // response.
        return if (Method.POST == ihttpsession?.method) {
            when (ihttpsession.uri) {
                URI_START_AUDIO_SESSION -> {
                    controller.handleStartAudioSessionRequest(
                        bodyJson,
                        host,
                        ihttpsession.remoteIpAddress
                    )
                }
                URI_STOP_AUDIO_SESSION -> {
                    controller.handleStopAudioSessionRequest(bodyJson)
                }
                URI_KEEP_ALIVE_AUDIO_SESSION -> {
                    controller.handleKeepAliveAudioSessionRequest(bodyJson)
                }
                else -> {
                    ApiResponse(ApiError.unsupportedPathError)
                }
            }
        } else {
            ApiResponse(ApiError.unsupportedMethodError)
        }
    }

    private fun writeResponseAsString(response: ApiResponse<Any>): String {
        val jsonObject = JSONObject()
        val error = response.error
        val data = response.data
        // An error takes precedence over data. Data of any type other than
        // StartAudioSessionResponse is written as an empty JSON object.
        if (error != null) {
            val errorJson = JSONObject()
            errorJson.put(JsonKeys.KEY_CODE, error.code)
            errorJson.put(JsonKeys.KEY_MESSAGE, error.message)
            jsonObject.put(JsonKeys.KEY_ERROR, errorJson)
        } else if (data is StartAudioSessionResponse) {
            jsonObject.put(JsonKeys.KEY_MIC_ID, data.micId)
            jsonObject.put(JsonKeys.KEY_KEEP_ALIVE_INTERVAL, data.keepAliveInterval)
        }
        return jsonObject.toString()
    }

    fun onCapturingAudioFailed() {
        controller.onCapturingAudioFailed()
    }

    override fun serve(ihttpsession: IHTTPSession?): Response {
        val host = getHost(ihttpsession)
        return if (host.isEmpty() || !checkVersion(ihttpsession)) {
            // Read the body so it is consumed before the rejection is sent
            ihttpsession?.let { getBodyJson(it) }
            newFixedLengthResponse(Response.Status.NOT_ACCEPTABLE, CONTENT_TYPE_JSON, "")
        } else {
            val apiResponse: ApiResponse<Any> = handleRequest(ihttpsession, host)
            // The status depends only on whether the controller returned an error, not on the
            // data.
            val status = if (apiResponse.error == null) {
                Response.Status.OK
            } else {
                Response.Status.BAD_REQUEST
            }
            val response = writeResponseAsString(apiResponse)
            Log.d(TAG, "response: status=$status\n $response")
            newFixedLengthResponse(status, CONTENT_TYPE_JSON, response)
        }
    }

    fun startServer(action: (Boolean) -> Unit): Observable<AudioSessionAction> {
        // A repeated call only logs here and still returns the observable below.
        if (isAlive) {
            Log.e(TAG, "Server already started")
        } else {
            try {
                super.start()
                Log.d(TAG, "Server started on port:" + this.listeningPort)
                // The busy callback is handed over only after a successful start. If start throws,
                // the stream is still returned but nothing is listening.
                controller.busyObservable = action
            } catch (e: IOException) {
                Log.e(TAG, "Server start failed")
                e.printStackTrace()
            }
        }
        // share() lets several subscribers use one subscription to the controller's subject.
        return controller.audioSessionSubject.share()
    }

    fun stopServer() {
        if (!isAlive) {
            Log.e(TAG, "Server not started")
        } else {
            super.stop()
            // The controller is cleared only when the server was running. Calling this on a
            // stopped server only logs.
            controller.clear()
            Log.d(TAG, "Server stopped")
        }
    }
}
