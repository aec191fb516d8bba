package com.raltevo.android.vhbuildertools.environment

/**
 * One call to a service: params fill the path's {name} placeholders and, on a POST without a JSON
 * body, are sent as the form fields. expectsStatus marks a response wrapped in a "status" object.
 */
class ApiRequest(
    val method: HttpMethod,
    val baseUrl: ServiceUrls,
    val path: String,
    val params: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val body: String = "",
    val expectsStatus: Boolean = false,
    val includeBaseHeaders: Boolean = true,
) {
    /** A form post whose fields are given as the body. */
    constructor(
        method: HttpMethod,
        baseUrl: ServiceUrls,
        path: String,
        headers: Map<String, String>,
        body: Map<String, String>,
    ) : this(method, baseUrl, path, params = body, headers = headers)

    /** The same request with the service named host; map is sent as the form fields. */
    constructor(
        method: HttpMethod,
        path: String,
        headers: Map<String, String?>,
        host: ServiceUrls,
        body: String = "",
        map: Map<String, String> = emptyMap(),
    ) : this(method, host, path, map, headers.filterValues { it != null }.mapValues { it.value!! }, body)

    val url: String
        get() {
            var resolved = path
            for ((key, value) in params) resolved = resolved.replace("{$key}", value)
            return "$baseUrl$resolved"
        }

    /** Form fields: the params that did not fill a placeholder of the path. */
    val formFields: Map<String, String>
        get() = params.filterKeys { !path.contains("{$it}") }

    /** What the logs name as the call's source. */
    val source: String get() = url
    fun source(): String = url
    fun g(): String = url
    val sourceUrl: String get() = url

    val checkStatus: Boolean get() = expectsStatus
    fun checkStatus(): Boolean = expectsStatus
    val validateStatus: Boolean get() = expectsStatus
    val hasStatusEnvelope: Boolean get() = expectsStatus
    fun hasStatusEnvelope(): Boolean = expectsStatus
    fun hasStatus(): Boolean = expectsStatus
    fun hasCustomStatusLogic(): Boolean = expectsStatus
    fun expectsStatus(): Boolean = expectsStatus
    fun b(): Boolean = expectsStatus
}
