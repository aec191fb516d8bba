package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data object representing a request to process a duplicate item.
 *
 * @property depositId The unique identifier of the deposit.
 * @property isn The ISN of the item.
 * @property originalItemId The unique identifier of the original item.
 * @property duplicateItemId The unique identifier of the duplicate item.
 * @property duplicate A boolean indicating whether the item is a duplicate.
 */
@Keep
data class ProcessDuplicateItemRequest(
    val depositId: Int,
    val isn: String,
    val originalItemId: Int,
    val duplicateItemId: Int,
    val duplicate: Boolean,
)
