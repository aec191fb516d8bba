/*
 * Wraps one TransactionValidStatus, so its flag and code sit under a property named status.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class TransactionValidResponse(
    val status: TransactionValidStatus
)
