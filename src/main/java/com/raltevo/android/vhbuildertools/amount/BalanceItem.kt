/*
 * Holds one balance: message, BigDecimal amount, unavailability flag, and currency text defaulting
 * to USD.
 */
package com.raltevo.android.vhbuildertools.amount

import java.math.BigDecimal

data class BalanceItem(
    val balanceMsg: String,
    val amount: BigDecimal,
    val isAmountNullOrUnavailable: Boolean,
    val currencyText: String = "USD",
)
