/*
 * Converts between JSON text and Kotlin objects with Jackson. Each call builds a newly configured
 * mapper, so read and writeValueAsString share no state and need no call order.
 */
package com.bridalio.remotemic.data.network.util

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategy
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

object JsonConverter {

    private fun getObjectMapper(): ObjectMapper {
        return jacksonObjectMapper().apply {
            // Maps snake_case JSON keys such as keep_alive_interval to camelCase properties such
            // as keepAliveInterval.
            propertyNamingStrategy = PropertyNamingStrategy.SNAKE_CASE
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            // Unknown keys are ignored, but a missing constructor property fails the read instead
            // of defaulting.
            configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES, true)
            configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
            // Null properties are left out of the output, so an ApiResponse with null data writes
            // only its error.
            setSerializationInclusion(JsonInclude.Include.NON_NULL)
        }
    }

    @Throws(JsonParseException::class)
    fun <T> read(json: String, clazz: Class<T>): T {
        return getObjectMapper().readerFor(clazz).readValue(json)
    }

    fun <T> writeValueAsString(value: T): String {
        return getObjectMapper().writeValueAsString(value)
    }
}
