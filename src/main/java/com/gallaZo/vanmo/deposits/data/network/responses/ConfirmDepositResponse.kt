package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * API 입금 확정 응답 Body
 */
@Keep
data class ConfirmDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    @Json(name = "approvalReqd") val approvalRequired: Boolean,
    val confirmationNum: String?,
    val depositAccount: String,
    val depositName: String,
    val location: String,
    val depositTotal: String,
    val depositedOn: String,
    val depositedBy: String,
    val effectiveDate: String,
    val numberOfItems: Int,
    val depositCreatedBy: String,
    val rtn: String,
    val depositAccountName: String,
    val depositAccountNumber: String,
    val locationID: String,
    val bagNumber: String?,
)
