/*
 * Holds what a client sends to open an audio session: identifiers, tick timing, sync and audio
 * ports, addresses and the camera serial.
 */
package com.bridalio.remotemic.data.network.server.model.request

data class StartAudioSessionRequest (
    var clientId: String = "",
    var clientName: String = "",
    var sessionId: Long = 0,
    var ticksPerSecond: Long = 0,
    var ticksPerSample: Long = 0,
    var portSync: Int = 0,
    var portAudio: Int = 0,
    var localHost: String = "",
    var connectedMevoIpAddress: String = "",
    var cameraSerialNumber: String = ""
)
