package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data object representing a request for duplicate items in a deposit.
 *
 * @property depositId The ID of the deposit to check for duplicate items.
 */
@Keep
data class DuplicateItemsRequest(
    val depositId: Int,
)
