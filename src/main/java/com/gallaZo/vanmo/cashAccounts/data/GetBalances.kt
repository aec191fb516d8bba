/*
 * Holds one account's balance reply: name, number, type, raw and formatted balances, status and
 * messages, plus a required UserBalances. Every other field defaults to null (nonFDIC to false)
 * when not supplied.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class GetBalances(
    val acctName: String? = null,
    val acctNum: String? = null,
    val acctNumFmt: Any? = null,
    val acctType: String? = null,
    val availBal: Any? = null,
    val availBalFmt: Any? = null,
    val balances: UserBalances,
    val bankId: Any? = null,
    val bbToken: Any? = null,
    val begDayBal: Any? = null,
    val begDayBalFmt: Any? = null,
    val companyId: Any? = null,
    val displayAcctType: Any? = null,
    val message: Any? = null,
    val messages: List<Any>? = null,
    val nonFDIC: Boolean = false,
    val reqUserId: Any? = null,
    val savingCheckinType: Any? = null,
    val status: String? = null,
    val userId: Any? = null
)
