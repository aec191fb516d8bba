/*
 * Lists the transaction ids to cancel; callers may omit bbToken, which has a default.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

@Keep
data class CancelTransferRequest (
        val bbToken: String = "",
        val transactionIds: List<String>
)
