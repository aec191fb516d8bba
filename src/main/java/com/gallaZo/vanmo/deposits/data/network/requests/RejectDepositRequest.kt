package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * Request object for rejecting a deposit.
 *
 * @property depositId The ID of the deposit to be rejected.
 * @property message The reason for rejecting the deposit.
 */
@Keep
class RejectDepositRequest (
    val depositId: Int,
    val message: String,
)
