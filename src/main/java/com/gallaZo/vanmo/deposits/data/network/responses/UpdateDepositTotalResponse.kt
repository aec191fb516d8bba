/*
 * Reply to a deposit total update, carrying only messages and a success flag.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class UpdateDepositTotalResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
)
