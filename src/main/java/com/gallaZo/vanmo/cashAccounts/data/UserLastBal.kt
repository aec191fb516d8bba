/*
 * Pairs an amount and a date of any type, both null by default.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class UserLastBal(
    val amount: Any? = null, val date: Any? = null
)
