package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * Request object for the approve deposit API call.
 *
 * @property depositId The ID of the deposit to approve.
 */
@Keep
data class ApproveDepositRequest (
    val depositId: Int,
)
