/*
 * Request body pairing a user session id with a token.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

@Keep
data class IsTransactionValidRequest(
    val uSessionId: String,
    val svToken: String,
)
