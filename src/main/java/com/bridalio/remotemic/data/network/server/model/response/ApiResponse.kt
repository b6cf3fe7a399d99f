package com.bridalio.remotemic.data.network.server.model.response

/**
 * Api response should have one of the 2 fields: either [data] or [error].
 */
data class ApiResponse<T>(
    val data: T?,
    val error: ApiError? = null
) {
    /**
     * Both fields null; the NON_NULL mapper serializes this as an empty object.
     */
    constructor() : this(null, null)

    constructor(error: ApiError?) : this(null, error)
}
