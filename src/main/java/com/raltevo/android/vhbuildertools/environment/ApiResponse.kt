package com.raltevo.android.vhbuildertools.environment

/**
 * The outcome of one call: the HTTP code (-1 when none came back), the parsed body, and either a
 * transport error or the service's own field errors.
 */
class ApiResponse<T>(
    val httpCode: Int,
    val body: T? = null,
    val error: ApiError? = null,
    val headers: Map<String, String> = emptyMap(),
    val errors: List<FieldError>? = null,
    val warnings: List<FieldError>? = null,
) {
    /** The same response under the names the portal services use. */
    constructor(
        code: Int,
        data: T? = null,
        error: ApiError? = null,
        headers: Map<String, String> = emptyMap(),
        errors: List<FieldError>? = null,
    ) : this(code, data, error, headers, errors, null)

    val code: Int get() = httpCode
    val statusCode: Int get() = httpCode
    val data: T? get() = body
    val responseBody: T? get() = body
    val isSuccess: Boolean get() = error == null && errors.isNullOrEmpty() && httpCode in 200..299
    @get:JvmName("isSuccessfulValue")
    val isSuccessful: Boolean get() = isSuccess
    fun isSuccessful(): Boolean = isSuccess
    fun h(): Boolean = isSuccess
    fun f(): String? = errorMessage
    val errorMessage: String?
        get() = error?.message ?: errors?.firstOrNull()?.message
}

/** A call that failed with an HTTP code (-1: no response) and its message. */
data class ApiError(val code: Int, val message: String)

/** An error the service reported for one field (or a status code) with its message. */
data class FieldError(val field: String, val message: String)
