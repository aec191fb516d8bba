package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * Data returned when deleting a deposit.
 */
@Keep
data class DeleteDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    @g(name = "isdelete") val isDeleted: Boolean
)
