/*
 * Lists the HTTP verbs a ServiceRequest can be sent with.
 */
package com.raltevo.android.vhbuildertools.environment

enum class HttpMethod {
    POST, GET, PUT, DELETE, OPTIONS
}
