package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * Request object for deleting a deposit.
 *
 * @property depositId The unique identifier of the deposit to be deleted.
 */
@Keep
data class DeleteDepositRequest(
    val depositId: Int,
)
