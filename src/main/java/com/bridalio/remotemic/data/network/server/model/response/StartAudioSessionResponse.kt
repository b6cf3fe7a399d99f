/*
 * Carries a keep-alive interval and a mic identifier as a response body.
 */
package com.bridalio.remotemic.data.network.server.model.response

data class StartAudioSessionResponse(
        val keepAliveInterval: Long,
        val micId: String
)
