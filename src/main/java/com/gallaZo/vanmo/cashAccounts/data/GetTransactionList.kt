/*
 * Holds a transaction-history reply: an optional list of AccountTransactionHistory entries plus
 * status, message and identifier strings, all nullable and null by default.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class GetTransactionList(
    val accountTransactionHistory: List<AccountTransactionHistory>? = null,
    val bbToken: String? = null,
    val companyId: String? = null,
    val downloadBtnFlag: String? = null,
    val message: String? = null,
    val messages: List<String>? = null,
    val reqUserId: String? = null,
    val status: String? = null,
    val userId: String? = null
)
