/*
 * Holds one process-wide base URL, stored with trailing slashes removed.
 */
package com.raltevo.android.vhbuildertools.environment

private var baseUrl: String = ""

fun getBaseUrl(): String {
    return baseUrl
}

fun setBaseUrl(url: String) {
    baseUrl = url.trimEnd('/')
}
