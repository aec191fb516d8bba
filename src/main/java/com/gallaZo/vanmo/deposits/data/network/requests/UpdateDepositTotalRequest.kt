/*
 * Sets a deposit's total, sent as a string, by numeric id.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class UpdateDepositTotalRequest(
    val depositId: Int,
    val depositTotal: String
)
