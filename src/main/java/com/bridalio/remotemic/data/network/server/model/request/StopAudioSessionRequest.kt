/*
 * Holds the client and session identifiers needed to end an audio session.
 */
package com.bridalio.remotemic.data.network.server.model.request

data class StopAudioSessionRequest (
    var clientId: String = "",
    var sessionId: Long = 0
)
