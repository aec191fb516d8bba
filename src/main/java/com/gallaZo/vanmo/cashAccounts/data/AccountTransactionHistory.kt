/*
 * One transaction row holding a raw amount and preformatted text fields, each of them nullable.
 */
package com.gallazo.vanmo.cashAccounts.data

import androidx.annotation.Keep

@Keep
data class AccountTransactionHistory(
	val amt: Double? = 0.0,
	val amtFmt: String? = null,
	val bal: String? = null,
	val dateFmt: String? = null,
	val desc: String? = null,
	val order: Int? = null,
	val type: String? = null
)
