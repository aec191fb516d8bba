/*
 * Holds a CIAM status and an optional message list, which is null when absent.
 */
package com.gallazo.authentication

import androidx.annotation.Keep

@Keep
data class TransactionValidResponse(val messages: List<Message>? = null, val status: CiamStatus)
