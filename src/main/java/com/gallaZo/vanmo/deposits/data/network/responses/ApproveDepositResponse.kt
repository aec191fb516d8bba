/*
 * Models the result of approving a deposit, with confirmation number, account, location, total,
 * item count and approval flag. Totals and dates stay as strings, and messages and success fall
 * back to empty and true when not supplied.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class ApproveDepositResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val confirmationNum: String,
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
    val bagNumber: String,
    val approvalReqd: Boolean,
)
