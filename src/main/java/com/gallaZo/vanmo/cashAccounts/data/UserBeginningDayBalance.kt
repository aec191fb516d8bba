/*
 * Pairs a nullable amount string with a date of any type, both null by default.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class UserBeginningDayBalance(
    val amount: String? = null, val date: Any? = null
)
