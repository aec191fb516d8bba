/*
 * Reply to updating one deposit item: the deposit and item ids, an optional new status and message
 * code, and the check amount as text.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class UpdateDepositItemResponse(
    val messages: List<String>? = emptyList(),
    val success: Boolean = true,

    val depositId: String,
    val itemId: String,

    val updatedItemStatus: String?,
    val updatedItemMsgCode: String?,
    val checkAmount: String,
)
