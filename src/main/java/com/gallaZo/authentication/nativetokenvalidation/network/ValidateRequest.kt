/*
 * Carries an RSA passcode for one flow; channel defaults to MOBILE.
 */
package com.gallazo.authentication.nativetokenvalidation.network

import androidx.annotation.Keep

@Keep
data class ValidateRequest(
    val channel: String = "MOBILE",
    val flowId: String,
    val rsaPasscode: String
)
