/*
 * Models an API error body as a list of messages, empty by default.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

/**
 * API 오류 응답 Body
 */
@Keep
data class BadResponse(
    val messages: List<Message> = emptyList(),
) {
    /**
     * Each message carries a status code and text; field may be null.
     */
    @Keep
    data class Message(
        val statusCode: String,
        val message: String,
        val field: String?,
    )
}
