/*
 * Persists the microphone's name, selected sound source id, lock flag and mute flag in a private
 * SharedPreferences file, separate from the one AppSettingsStorage uses. Each setter writes one
 * key and applies the change asynchronously. Each getter reads its key with a default. The mic
 * name falls back first to the device name from the injected DeviceInfoUtils, then to a string
 * resource.
 */
package com.bridalio.remotemic.data.local

import android.content.Context
import android.content.SharedPreferences
import com.bridalio.mevo.remoteaudio.AudioBroadcaster
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.utils.StringUtils
import javax.inject.Inject

private const val KEY_NAME = "MicName"
private const val KEY_SELECTED_SOUND_SOURSE = "KeySelectedSoundSource"
private const val KEY_MUTE_FLAG = "MuteFlag"
private const val KEY_LOCK_FLAG = "LockFlag"

class MicSettingsStorage(val context: Context) {

    private val settings: SharedPreferences = context.getSharedPreferences("micApp", Context.MODE_PRIVATE)

    /**
     * Filled by the inject call in init; it is read only through defaultMicName.
     */
    @Inject
    lateinit var deviceInfo: DeviceInfoUtils

    /**
     * Recomputed on every access: a non-empty device name wins, and otherwise the default_name
     * resource is used.
     */
    private val defaultMicName: String
        get() {
            val deviceName = deviceInfo.getDeviceName()
            return if (StringUtils.isEmpty(deviceName)) {
                context.getString(R.string.default_name)
            } else deviceName!!
        }

    fun getMicName(): String {
        // Reads with a null default, so both a never-set key and a stored empty name lead to
        // defaultMicName.
        val micName = settings.getString(KEY_NAME, null)
        return if (StringUtils.isEmpty(micName)) {
            defaultMicName
        } else micName!!
    }
    fun setMicName(value: String) {
        settings.edit()
            .putString(KEY_NAME, value)
            .apply()
    }

    /**
     * Reads the default source until a source id has been stored.
     */
    fun getSelectedSoundSourceId(): Int
        = settings.getInt(KEY_SELECTED_SOUND_SOURSE, AudioBroadcaster.DEFAULT_SELECTED_SOUND_SOURCE)
    fun setSelectedSoundSourceId(soundSourceId: Int) {
        settings.edit()
            .putInt(KEY_SELECTED_SOUND_SOURSE, soundSourceId)
            .apply()
    }

    /**
     * Reads false until a value has been stored.
     */
    fun isLocked(): Boolean
        = settings.getBoolean(KEY_LOCK_FLAG, false)
    fun setLocked(isLock: Boolean) {
        settings.edit()
            .putBoolean(KEY_LOCK_FLAG, isLock)
            .apply()
    }

    /**
     * Reads false until a value has been stored.
     */
    fun isMuted(): Boolean
        = settings.getBoolean(KEY_MUTE_FLAG, false)
    fun setMuted(isMute: Boolean) {
        settings.edit()
            .putBoolean(KEY_MUTE_FLAG, isMute)
            .apply()
    }

    /**
     * Runs after settings is initialized and fills deviceInfo, so the getters can use it once
     * construction finishes.
     */
    init {
        MicApplication.component.inject(this)
    }

}
