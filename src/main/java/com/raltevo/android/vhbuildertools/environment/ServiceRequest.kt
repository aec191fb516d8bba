/*
 * Describes one HTTP call and builds its URL from a base URL and a path template.
 */
package com.raltevo.android.vhbuildertools.environment

data class ServiceRequest(
    val type: HttpMethod,
    val baseUrl: ServiceUrls,
    val path: String,
    val pathArgs: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val formData: Map<String, String> = emptyMap(),
    val jsonBody: String = "",
    val hasStatusBlock: Boolean = false,
    val useBaseHeaders: Boolean = true,
) {
    /**
     * Replaces each {key} placeholder with its value, so the path /users/{id} with id set to 42
     * gives /users/42, and a placeholder with no matching argument stays as written.
     */
    val resolvedPath: String
        get() {
            var path = path
            for ((key, value) in pathArgs) {
                path = path.replace("{$key}", value)
            }
            return path
    }

    val fullUrl: String
        get() = "${baseUrl}$resolvedPath"
}
