/*
 * Outcome of passcode validation: a TokenStatus plus messages, which default to null.
 */
package com.gallazo.authentication.nativetokenvalidation.network

import androidx.annotation.Keep
import com.gallazo.authentication.Message

@Keep
data class ValidateResponse(
    val status: TokenStatus,
    val messages: List<Message>? = null,
)
