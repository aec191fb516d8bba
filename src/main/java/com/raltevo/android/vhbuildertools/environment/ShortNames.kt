package com.raltevo.android.vhbuildertools.environment

// The network types under the short names TransmitManagerImpl uses; o and p also take the
// parameter names it passes (payloadString for body, statusCode for httpCode).

typealias j = ApiClient
typealias l = ApiError
typealias m = HttpMethod
typealias n = FieldError
typealias p<T> = ApiResponse<T>

fun o(method: HttpMethod, baseUrl: ServiceUrls, path: String, payloadString: String): ApiRequest =
    ApiRequest(method, baseUrl, path, body = payloadString)

fun <T> p(
    statusCode: Int,
    body: T? = null,
    headers: Map<String, String> = emptyMap(),
    error: ApiError? = null,
    errors: List<FieldError>? = null,
): ApiResponse<T> = ApiResponse(statusCode, body, error, headers, errors)
