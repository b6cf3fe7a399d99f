/*
 * Holds the values a microphone advertises in its DNS-SD TXT record and turns them into string
 * pairs. busy, micName and muted are mutable so publish providers can change them in place.
 */
package com.bridalio.remotemic.data.network.bonjour

data class ServiceTxtRecord(
    var busy: Boolean,
    val micId: String,
    var micName: String,
    val protocolVersion: String,
    var muted: Boolean
) {
    companion object {
        // ASCII keys for TXT records
        private const val KEY_MIC_ID = "mic_id"
        private const val KEY_MIC_PROTOCOL_VERSION = "protocol_version"
        private const val KEY_MIC_NAME = "mic_name"
        private const val KEY_MUTED = "muted"
        private const val KEY_BUSY = "busy"
    }

    /**
     * Booleans become "1" or "0", so busy=true and muted=false give busy=1 and muted=0.
     */
    fun toMap() = mapOf(
        Pair(KEY_BUSY, if (busy) "1" else "0"),
        Pair(KEY_MIC_ID, micId),
        Pair(KEY_MIC_NAME, micName),
        Pair(KEY_MIC_PROTOCOL_VERSION, protocolVersion),
        Pair(KEY_MUTED, if (muted) "1" else "0")
    )
}
