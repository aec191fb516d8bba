/*
 * Wraps a single non-null transaction ID string in an immutable value.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class SendVCResponse(
    val transactionId: String
)
