package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data object representing the request for confirming a deposit.
 *
 * @property depositId The unique identifier of the deposit to be confirmed.
 */
@Keep
data class ConfirmDepositRequest(
    val depositId: Int,
)
