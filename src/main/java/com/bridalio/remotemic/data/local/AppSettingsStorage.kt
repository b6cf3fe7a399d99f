/*
 * Typed key-value store over a private SharedPreferences file. Reads dispatch on the requested
 * class and return a type default (0, 0.0f, false, 0L or an empty string) for a missing key.
 * Writes dispatch on the runtime type of the value and are applied asynchronously. Only Int,
 * Float, Boolean, Long and String are supported in either direction.
 */
package com.bridalio.remotemic.data.local

import android.content.Context
import android.content.SharedPreferences
import com.bridalio.remotemic.common.app.MicApplication
import kotlin.reflect.KClass

open class AppSettingsStorage(val context: Context) {

    companion object {
        const val KEY_ALLOWED_MEVO_SERIAL = "allowedMevoSerial"
        const val KEY_DEVELOPER_OPTIONS_VISIBILITY = "developerOptionsVisibility"

        private const val APP_SETTINGS_FILE_NAME = "mic_app_settings"
    }

    /**
     * The file is opened on first read or write, not in the constructor.
     */
    private val settings: SharedPreferences by lazy {
        context.getSharedPreferences(
            APP_SETTINGS_FILE_NAME,
            Context.MODE_PRIVATE
        )
    }

    private inline operator fun <reified T : Any> get(key: String): T {
        return when (T::class) {
            Int::class -> settings.getInt(key, 0) as T
            Float::class -> settings.getFloat(key, 0.0f) as T
            Boolean::class -> settings.getBoolean(key, false) as T
            Long::class -> settings.getLong(key, 0L) as T
            String::class -> settings.getString(key, "") as T
            else -> throw  IllegalArgumentException()
        }
    }

    /**
     * Open so it can be overridden; a class outside the five supported ones throws
     * IllegalArgumentException.
     */
    open fun <T : Any> get(key: String, clazz: KClass<T>): T {
        return when (clazz) {
            Int::class -> settings.getInt(key, 0) as T
            Float::class -> settings.getFloat(key, 0.0f) as T
            Boolean::class -> settings.getBoolean(key, false) as T
            Long::class -> settings.getLong(key, 0L) as T
            String::class -> settings.getString(key, "") as T
            else -> throw  IllegalArgumentException()
        }
    }

    /**
     * Example: put(key, 1.0) passes a Double, reaches the else branch and throws before apply(),
     * so that editor writes nothing.
     */
    fun <T> put(key: String, value: T) {
        settings.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException()
            }
            apply()
        }
    }

    /**
     * Both keys go through one editor and one apply(), so they are stored together.
     */
    fun resetDevOptions() {
        settings.edit().apply {
            putBoolean(KEY_DEVELOPER_OPTIONS_VISIBILITY, false)
            putString(KEY_ALLOWED_MEVO_SERIAL, "")
            apply()
        }
    }

    /**
     * Runs during construction, so the application component must already exist when this class is
     * created.
     */
    init {
        MicApplication.component.inject(this)
    }

}
