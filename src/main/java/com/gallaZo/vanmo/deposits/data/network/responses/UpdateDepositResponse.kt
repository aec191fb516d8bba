/*
 * Reply to updating a deposit, returning the account number and deposit id alongside the messages
 * and success flag.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class UpdateDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,

    val acctNum: String,
    val depositId: String,
)
