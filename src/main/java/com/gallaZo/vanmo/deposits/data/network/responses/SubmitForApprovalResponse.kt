/*
 * Server reply saying whether the submission needs approval, read from the approvalReqd key that
 * the Json annotation names.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class SubmitForApprovalResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,

    @Json(name = "approvalReqd")
    val approvalReqd: Boolean
)
