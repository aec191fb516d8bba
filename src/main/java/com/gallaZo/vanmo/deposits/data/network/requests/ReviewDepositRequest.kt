/*
 * Request body naming one deposit by its numeric id; paging defaults to a new PaginationRequest
 * when omitted.
 */
package com.gallazo.vanmo.deposits.data.network.requests

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.K8.PaginationRequest

@Keep
data class ReviewDepositRequest(
    val depositId: Int,
    val paginationRequest: PaginationRequest = PaginationRequest()
)
