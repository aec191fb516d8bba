package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

/**
 * Summary request.
 */
@Keep
data class SummaryRequest(

    /**
     * Optional field, empty by default.
     */
    val bbToken: String = ""
)
