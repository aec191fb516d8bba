/*
 * Models the result of rescanning an item; the JSON key "message" fills messages, and token may be
 * null.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class RescanItemResponse(
    @param:Json(name = "message")
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositId: String,
    val token: String?,
    val totalItemsScanned: Int
)
