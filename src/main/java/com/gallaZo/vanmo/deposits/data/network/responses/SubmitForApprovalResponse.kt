package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * approvalReqd has no default, so every construction must supply it.
 */
@Keep
data class SubmitForApprovalResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,

    @g(name = "approvalReqd")
    val approvalReqd: Boolean
)
