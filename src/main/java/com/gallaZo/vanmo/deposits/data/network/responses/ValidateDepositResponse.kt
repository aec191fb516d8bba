package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

/**
 * This model contains validate deposit response data.
 */

@Keep
data class ValidateDepositResponse(
    val messages: List<String> = listOf(),
    val success: Boolean = true,
    val batch: Int,
    val resultMessage: String,
    val isApprover: Boolean,
    val approvalRequired: Boolean,
    val approver: Boolean
)
