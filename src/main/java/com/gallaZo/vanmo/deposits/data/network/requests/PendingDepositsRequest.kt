package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data class representing a request for pending deposits.
 *
 * @property pageSize The number of items per page. Default is 1000.
 */
@Keep
data class PendingDepositsRequest (
    val pageSize: Int =  1000
)
