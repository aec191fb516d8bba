package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep
import com.gallazo.vanmo.deposits.data.network.ScanItem

/**
 * A data object representing a request to rescan an item in a deposit.
 *
 * @property depositId The unique identifier for the deposit containing the item.
 * @property depositItemId The unique identifier for the item within the deposit.
 * @property scanItem The scan item details for the item to be rescanned.
 */
@Keep
data class RescanItemRequest(
    val depositId: Int,
    val depositItemId: String,
    val scanItem: ScanItem,
)
