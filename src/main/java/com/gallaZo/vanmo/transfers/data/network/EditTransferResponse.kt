/*
 * Reply carrying one transfer's details beside account data; amt is a non-null BigDecimal, holding
 * exact decimal amounts, while the transfer's ids, accounts, date, option and description may each
 * be null.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
data class EditTransferResponse(
    val timeStamp: String?,
    val accounts: Accounts,
    val defaultActiveList: String?,
    val accountGroups: List<String>,
    val messages: List<String>,
    val status: Status,
    val transferToken: String?,
    val transId: String?,
    val frmAcct: String?,
    val toAcct: String?,
    val amt: BigDecimal,
    val transDate: String?,
    val transOption: String?,
    val desc: String?
)
