/*
 * Reads device identity and audio-input details from Android system services for the rest of the
 * app. The mic id is derived once per instance from the secure ANDROID_ID setting. getAudioSources
 * lists supported input devices plus a null default entry, and getAudioSourceNameByType turns a
 * device type, or null for that default entry, into a display label. Methods are open so
 * subclasses can override them.
 */
package com.bridalio.remotemic.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.provider.Settings

import com.bridalio.mevo.remoteaudio.AudioBroadcaster
import com.bridalio.remotemic.R

import java.math.BigInteger
import java.util.UUID

@SuppressLint("HardwareIds")
open class DeviceInfoUtils(val context: Context) {

    /**
     * Parses ANDROID_ID as a hexadecimal number, takes its two's-complement bytes and builds a
     * name-based UUID from them, so the same id always yields the same UUID. toByteArray adds a
     * leading zero byte when the top bit is set, so hex "ff" becomes the bytes 0x00 0xFF. A null
     * or non-hex id makes the BigInteger constructor throw.
     */
    open val micId: String by lazy {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val bytes = BigInteger(androidId, 16).toByteArray()
        UUID.nameUUIDFromBytes(bytes).toString()
    }

    /**
     * Falls back to an empty string when the bluetooth_name setting is missing.
     */
    open fun getDeviceName(): String {
        return Settings.Secure.getString(context.contentResolver, "bluetooth_name") ?: ""
    }

    /**
     * Returns true only when the resource integer is 0; any other value counts as not a phone.
     */
    fun isPhone(): Boolean {
        return context.resources.getInteger(R.integer.use_tablet_resources) == 0
    }

    /**
     * A null type, used for the default entry of getAudioSources, falls to the default label.
     */
    open fun getAudioSourceNameByType(type: Int?): String {
        return when (type) {
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> context.getString(
                R.string.wired_mic
            )
            AudioDeviceInfo.TYPE_BUILTIN_MIC -> context.getString(R.string.built_in_mic)
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> context.getString(R.string.bluetooth_mic)
            AudioDeviceInfo.TYPE_USB_HEADSET -> context.getString(R.string.usb_mic)
            else -> context.getString(R.string.default_str)
        }
    }

    @SuppressLint("InlinedApi")
    open fun getAudioSources(): Map<Int, AudioDeviceInfo?> {
        val res = mutableMapOf<Int, AudioDeviceInfo?>()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val allDevices: Array<AudioDeviceInfo> =
            audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)

        allDevices.forEach {
            when (it.type) {
                AudioDeviceInfo.TYPE_BUILTIN_MIC,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_USB_HEADSET -> res[it.id] = it
            }
        }

        // Entry for the default audio source
        res[AudioBroadcaster.DEFAULT_SELECTED_SOUND_SOURCE] = null
        return res
    }

    companion object {
        /**
         * Returns the same literal on every read; it is not taken from the package info.
         */
        val appVersionWithCode: String get() = "1.0.0 (26)"
    }
}
