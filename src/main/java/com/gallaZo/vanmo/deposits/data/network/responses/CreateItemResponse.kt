package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * API 아이템 생성 응답 Body
 */
@Keep
data class CreateItemResponse(
    @Json(name = "message") val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositId: String,
    val token: String,
    val totalItemsScanned: Int
)
