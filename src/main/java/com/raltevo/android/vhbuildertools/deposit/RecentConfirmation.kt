/*
 * Holds one recent deposit confirmation, with its dates and amounts kept as text.
 */
package com.raltevo.android.vhbuildertools.deposit

data class RecentConfirmation(
	val submissionDate: String,
	val confirmationNum: String,
	val depositAccountNum: String,
	val status: String,
	val depositId: Int,
	val depositTotal: String,
	val numberOfItems: Int
)
