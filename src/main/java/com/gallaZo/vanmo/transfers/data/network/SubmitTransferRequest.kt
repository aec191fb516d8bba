package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep
import com.gallazo.vanmo.transfers.data.TransferOption
import java.math.BigDecimal

/**
 * Request for the [SubmitTransferResponse]
 */
@Keep
data class SubmitTransferRequest(

    /**
     * Identifier of the request.
     */
    val transactionId: String? = null,

    /**
     * Fixed value.
     */
    val requestName: String = "submitTransfer",

    /**
     * Empty by default.
     */
    val bbToken: String = "",

    /**
     * Transfer token.
     */
    val transferToken: String,

    /**
     * Transfer amount.
     */
    val amount: BigDecimal,

    /**
     * Account number of the account to transfer from.
     */
    val fromAccount: String,

    /**
     * Account number of the account to transfer to.
     */
    val toAccount: String,

    /**
     * Transfer date.
     */
    val transactionDate: String,

    /**
     * When the transfer takes place.
     */
    val transferOption: TransferOption,

    /**
     * User provided description for the transfer.
     */
    val description: String?,
)
