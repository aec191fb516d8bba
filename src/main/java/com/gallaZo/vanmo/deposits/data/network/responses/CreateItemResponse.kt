package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * API 아이템 생성 응답 Body
 */
@Keep
data class CreateItemResponse(
    @g(name = "message") val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositId: String,
    val token: String,
    val totalItemsScanned: Int
)
