package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep
import com.gallazo.vanmo.deposits.data.network.ScanItem

/**
 * A data object representing a request to create items in a deposit.
 * @property depositId The unique identifier of the deposit.
 * @property scanItems A list of scan items to be created.
 */
@Keep
data class CreateItemRequest(
    val depositId: Int,
    val scanItems: List<ScanItem>,
)
