/*
 * Defines the analytics events as a closed set of subclasses, each with a fixed event name.
 * Objects carry only that name, while the data classes also carry fields such as a camera serial
 * number, a toggle state or an audio source label.
 */
package com.bridalio.remotemic.data.analytics.model

import android.media.AudioDeviceInfo
import com.fasterxml.jackson.annotation.JsonIgnore

/**
 * JsonIgnore keeps the name out of Jackson serialization, so the name appears only as the event
 * name passed to track, never as a payload field.
 */
sealed class AnalyticsEvent(@field:JsonIgnore val name: String) {

    object AppOpened : AnalyticsEvent("App Opened")

    object MevoMicSearchingScreenViewed : AnalyticsEvent("Mevo Mic Searching Screen Viewed")

    data class MevoMicSuccessfulConnection(
        val cameraSerialNumber: String,
    ) : AnalyticsEvent("Mevo Mic Successful Connection")

    object MevoMicNameChanged : AnalyticsEvent("Mevo Mic Name Changed")

    data class MevoMicMuteToggled(val enabled: Boolean) : AnalyticsEvent("Mevo Mic Mute Toggled")

    data class MevoMicLockToggled(val enabled: Boolean) : AnalyticsEvent("Mevo Mic Lock Toggled")

    data class MevoMicAudioSourceChanged(
        val audioSourceType: String
    ) : AnalyticsEvent("Mevo Mic Audio Source Changed") {

        /**
         * Maps an AudioDeviceInfo type constant to a readable label. Null or any type not listed,
         * such as TYPE_BUILTIN_EARPIECE, becomes "DEFAULT".
         */
        constructor(audioSourceType: Int?) : this(
            when (audioSourceType) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET -> "TYPE_WIRED_HEADSET"
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "TYPE_BLUETOOTH_SCO"
                AudioDeviceInfo.TYPE_BUILTIN_MIC -> "TYPE_BUILTIN_MIC"
                AudioDeviceInfo.TYPE_USB_HEADSET -> "TYPE_USB_HEADSET"
                else -> "DEFAULT"
            }
        )
    }
}
