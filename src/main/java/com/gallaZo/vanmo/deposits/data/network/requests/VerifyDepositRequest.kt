/*
 * Holds only the numeric id of the deposit to verify.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class VerifyDepositRequest(
    val depositId: Int
)
