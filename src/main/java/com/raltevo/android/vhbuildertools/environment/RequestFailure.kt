/*
 * Carries a failed request's numeric code and a readable reason.
 */
package com.raltevo.android.vhbuildertools.environment

data class RequestFailure(val code: Int, val reason: String)
