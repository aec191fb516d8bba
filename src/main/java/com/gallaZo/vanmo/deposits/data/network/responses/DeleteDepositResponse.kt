package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Data returned when deleting a deposit.
 */
@Keep
data class DeleteDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    @Json(name = "isdelete") val isDeleted: Boolean
)
