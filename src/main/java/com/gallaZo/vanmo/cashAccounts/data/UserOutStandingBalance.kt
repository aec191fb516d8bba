/*
 * Pairs an amount and a date of any type, both nullable; @Keep retains the class under code
 * shrinking.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class UserOutStandingBalance(
    val amount: Any? = null, val date: Any? = null
)
