package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

/**
 * Data returned when deleting a deposit item.
 */
@Keep
data class DeleteItemResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val runningTotal: String,
    val depositItemId: String,
    val depositId: String,
    val message: String,
    val batchDeleted: Boolean
)
