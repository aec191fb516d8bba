/*
 * Pairs a non-null boolean result with a non-null integer status code.
 */
package com.gallazo.authentication.securevalidation

import androidx.annotation.Keep

@Keep
data class TransactionValidStatus(
    val status: Boolean,
    val statusCode: Int
)
