/*
 * Edited values for one deposit item, with extra fields sent as a name-value map.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class UpdateDepositItemRequest(
    val depositId: String,
    val itemId: String,
    val amount: String,
    val accountNumber: String,
    val discretionaryFields: Map<String, String>
)
