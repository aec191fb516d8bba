/*
 * Minimal reply holding only messages and a success flag, where messages may be null.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class SuccessResponse(
    val messages: List<String>? = emptyList(),
    val success: Boolean = true,
)
