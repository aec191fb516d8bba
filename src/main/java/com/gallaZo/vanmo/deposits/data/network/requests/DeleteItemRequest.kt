package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data class representing a request to delete a deposit item.
 *
 * @property depositItemId The unique identifier of the deposit item to be deleted.
 * @property isn The ISN associated with the deposit item.
 */
@Keep
data class DeleteItemRequest(
    val depositItemId: String,
    val isn: String,
)
