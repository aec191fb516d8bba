package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

/**
 * Response object returned by the submitTransfer operation.
 */
@Keep
data class SubmitTransferResponse(

    /**
     * Transfer token returned for the submitted transfer.
     */
    val transferToken: String?,

    /**
     * Reference number of the transfer.
     */
    val referenceNumber: String?,

    val status: Status,
    val messages: List<String>
)
