package com.bridalio.remotemic.data.analytics.utils

import com.bridalio.remotemic.data.network.util.JsonConverter
import i.a.b_2
import org.json.JSONObject

object AnalyticsUtils {

    /**
     * Returns null instead of throwing when serialization or JSON parsing fails.
     */
    fun <T> toJsonObject(obj: T): JSONObject?{
        try {
            val objStr = JsonConverter.writeValueAsString(obj)
            return JSONObject(objStr)
        } catch (e: Exception){
            b_2.a(e, "Could not to convert object")
        }
        return null
    }
}
