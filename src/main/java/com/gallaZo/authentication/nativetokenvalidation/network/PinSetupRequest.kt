/*
 * Carries an RSA PIN for one flow; channel defaults to MOBILE.
 */
package com.gallazo.authentication.nativetokenvalidation.network

import androidx.annotation.Keep

@Keep
data class PinSetupRequest(
    val channel: String = "MOBILE",
    val flowId: String,
    val rsaPin: String
)
