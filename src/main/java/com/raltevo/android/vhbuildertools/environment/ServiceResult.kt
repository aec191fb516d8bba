/*
 * Wraps an HTTP status together with either result data or failure details.
 */
package com.raltevo.android.vhbuildertools.environment

data class ServiceResult<T>(
    val httpStatus: Int,
    val data: T? = null,
    val requestFailure: RequestFailure? = null,
    val serviceErrors: List<FieldError>? = null,
    val headers: Map<String, String> = emptyMap(),
) {
    /**
     * Success depends only on requestFailure being null, so data may still be null, and
     * requireData then throws.
     */
    val isSuccess: Boolean get() = requestFailure == null
    fun requireData(): T = data!!
}
