package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.gallazo.vanmo.deposits.data.network.DiscretionaryField

/**
 * Deposit details, including its discretionary fields.
 */
@Keep
data class DepositDetailsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositId: Int,
    val depositAccountNumber: String,
    val depositStatus: Int,
    val depositStatusDesc: String,
    val locationID: String?,
    val discretionaryData: List<DiscretionaryField>
)
