/*
 * Describes a cancel outcome: message may be null, and the results are split into success and
 * failure lists of per-transaction Result entries.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

@Keep
data class CancelTransferResponse (
        val message: String?,
        val status: Status,
        val successResults: List<Result>,
        val failureResults: List<Result>
) {
    @Keep
    data class Result (
            val transactionId: String,
            val status: String,
            val cancellationDate: String
    )
}
