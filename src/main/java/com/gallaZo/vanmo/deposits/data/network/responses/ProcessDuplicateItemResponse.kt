/*
 * Reports whether a duplicate item existed or was deleted, with a running total that may be null.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class ProcessDuplicateItemResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val deleted: Boolean,
    val runningTotal: String?,
    val duplicateExisted: Boolean
)
