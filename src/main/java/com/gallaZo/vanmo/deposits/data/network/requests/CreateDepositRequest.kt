package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * Request object for creating a new deposit.
 *
 * @property acctNum The account number associated with the deposit.
 * @property location The location where the deposit is being made.
 */
@Keep
data class CreateDepositRequest(
    val acctNum: String,
    val location: String,
)
