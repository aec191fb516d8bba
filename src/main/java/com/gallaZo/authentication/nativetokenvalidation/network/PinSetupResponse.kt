/*
 * Outcome of PIN setup: a TokenStatus plus messages, which default to null.
 */
package com.gallazo.authentication.nativetokenvalidation.network

import androidx.annotation.Keep
import com.gallazo.authentication.Message

@Keep
data class PinSetupResponse(
    val status: TokenStatus,
    val messages: List<Message>? = null,
)
