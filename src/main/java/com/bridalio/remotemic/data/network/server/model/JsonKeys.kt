/*
 * Holds the JSON field names for server messages in one place, so the code that builds or reads
 * them uses the same spelling: first the status and error fields, then the client and session
 * fields.
 */
package com.bridalio.remotemic.data.network.server.model

object JsonKeys {
    const val KEY_CODE = "code"
    const val KEY_ERROR = "error"
    const val KEY_MESSAGE = "message"

    const val KEY_CLIENT_ID = "client_id"
    const val KEY_CLIENT_NAME = "client_name"
    const val KEY_SESSION_ID = "session_id"
    const val KEY_TICKS_PER_SECOND = "ticks_per_second"
    const val KEY_TICKS_PER_SAMPLE = "ticks_per_sample"
    const val KEY_PORT_SYNC = "port_sync"
    const val KEY_PORT_AUDIO = "port_audio"
    const val KEY_CAMERA_SERIAL_NUMBER = "camera_serial_number"
    const val KEY_KEEP_ALIVE_INTERVAL = "keep_alive_interval"
    const val KEY_IP_ADDRESS = "ip_address"
    const val KEY_MIC_ID = "mic_id"
}
