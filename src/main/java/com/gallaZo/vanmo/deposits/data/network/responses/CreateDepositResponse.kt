package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

/**
 * API 입금 생성 응답 Body
 */
@Keep
data class CreateDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositId: String,
    val acctNum: String,
)
