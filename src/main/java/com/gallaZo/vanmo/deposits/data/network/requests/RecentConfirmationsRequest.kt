package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

/**
 * A data object representing a request for recent confirmations.
 *
 * @property pageSize The maximum number of items to be returned in a single page.
 * Default value is 1000.
 */
@Keep
data class RecentConfirmationsRequest (
    val pageSize: Int =  1000
)
