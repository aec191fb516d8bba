package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.gallazo.vanmo.deposits.data.network.DiscretionaryField

/**
 * This model contains verify deposit response data.
 */

@Keep
data class VerifyDepositResponse(
    val messages: List<String> = listOf(),
    val success: Boolean = true,
    val depositId: Int,
    val depositAccount: String,
    val depositCurrency: String,
    val depositTotal: String,
    val location: String,
    val depositName: String,
    val bagNumber: String,
    val batch: Int,
    val numberOfItems: String,
    val isApprover: Boolean,
    val approvalRequired: Boolean,
    val depositDate: String,
    val approver: Boolean,
    val discretionaryData: List<DiscretionaryField>
)
