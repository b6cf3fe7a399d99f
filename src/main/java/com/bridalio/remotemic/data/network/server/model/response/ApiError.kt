/*
 * Defines an error payload made of a numeric code and a text message. The companion pairs each
 * negative code constant with a fixed message and exposes ready-made instances through getters,
 * which responses can carry as their error field.
 */
package com.bridalio.remotemic.data.network.server.model.response

data class ApiError(
    val code: Int,
    val message: String
) {
    companion object {
        const val ERROR_CODE_UNKNOWN_ERROR = -1
        const val ERROR_CODE_MISSING_REQUIRED_FILED = -2
        const val ERROR_CODE_BUSY_WITH_ANOTHER_CLIENT = -3
        const val ERROR_CODE_NO_ACTIVE_SESSION = -4
        const val ERROR_CODE_CAPTURE_INITIALIZATION_FAILED = -5

        private const val ERROR_MESSAGE_UNKNOWN_ERROR = "Unknown error"
        private const val ERROR_MESSAGE_MISSING_REQUIRED_FILED = "Missing required filed in request"
        private const val ERROR_MESSAGE_BUSY_WITH_ANOTHER_CLIENT = "Server is busy with another client"
        private const val ERROR_MESSAGE_NO_ACTIVE_SESSION = "No active session found for provided client_id and session_id"
        private const val ERROR_MESSAGE_CAPTURE_INITIALIZATION_FAILED =
            "Capture initialization failed (might happen during incoming call etc)"

        /**
         * Each getter is computed, so every access builds a new ApiError instead of sharing one
         * instance.
         */
        val unknownError: ApiError get() = ApiError(ERROR_CODE_UNKNOWN_ERROR, ERROR_MESSAGE_UNKNOWN_ERROR)

        val badRequestError: ApiError get() = ApiError(ERROR_CODE_MISSING_REQUIRED_FILED, ERROR_MESSAGE_MISSING_REQUIRED_FILED)

        val serverBusyError: ApiError get() = ApiError(ERROR_CODE_BUSY_WITH_ANOTHER_CLIENT, ERROR_MESSAGE_BUSY_WITH_ANOTHER_CLIENT)

        val noActiveSessionError: ApiError get() = ApiError(ERROR_CODE_NO_ACTIVE_SESSION, ERROR_MESSAGE_NO_ACTIVE_SESSION)

        val captureInitializationFailedError: ApiError get() = ApiError(ERROR_CODE_CAPTURE_INITIALIZATION_FAILED, ERROR_MESSAGE_CAPTURE_INITIALIZATION_FAILED)

        /**
         * This and unsupportedPathError reuse code -2 and its message, so a client cannot tell
         * them apart from badRequestError by code or text.
         */
        val unsupportedMethodError: ApiError get() = ApiError(ERROR_CODE_MISSING_REQUIRED_FILED, ERROR_MESSAGE_MISSING_REQUIRED_FILED)

        val unsupportedPathError: ApiError get() = ApiError(ERROR_CODE_MISSING_REQUIRED_FILED, ERROR_MESSAGE_MISSING_REQUIRED_FILED)
    }
}
