/*
 * Holds only the numeric id of the deposit to validate.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class ValidateDepositRequest(
    val depositId: Int
)
