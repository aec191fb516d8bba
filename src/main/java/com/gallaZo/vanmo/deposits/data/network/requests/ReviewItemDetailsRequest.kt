/*
 * Identifies one item within one deposit, both ids as strings.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep

@Keep
data class ReviewItemDetailsRequest(
    val depositId: String,
    val itemId: String
)
