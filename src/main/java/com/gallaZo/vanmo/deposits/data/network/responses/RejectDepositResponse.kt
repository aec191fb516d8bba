/*
 * Models the result of rejecting a deposit; only message lacks a default.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
class RejectDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val message: String
)
