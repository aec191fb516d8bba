/*
 * Request naming one transaction by transactionId; bbToken defaults to an empty string when a
 * caller omits it.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

@Keep
data class EditTransferRequest(
    val bbToken: String = "",
    val transactionId: String
)
