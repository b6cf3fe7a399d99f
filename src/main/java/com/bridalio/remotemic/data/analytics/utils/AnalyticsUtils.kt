/*
 * Serializes any object to a JSON string with JsonConverter, then parses that string into an
 * org.json JSONObject.
 */
package com.bridalio.remotemic.data.analytics.utils

import com.bridalio.remotemic.data.network.util.JsonConverter
import timber.log.Timber
import org.json.JSONObject

object AnalyticsUtils {

    fun <T> toJsonObject(obj: T): JSONObject?{
        try {
            val objStr = JsonConverter.writeValueAsString(obj)
            return JSONObject(objStr)
        } catch (e: Exception){
            Timber.e(e, "Could not to convert object")
        }
        // Null when either serialization or parsing throws; the exception is only logged.
        return null
    }
}
