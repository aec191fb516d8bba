package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data class that represents a request for retrieving details of a deposit.
 *
 * @property depositId The unique identifier of the deposit.
 */
@Keep
data class DepositDetailsRequest(
    val depositId: String,
)
