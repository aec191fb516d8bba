/*
 * Carries a deposit's verification details, with its amount and date kept as text.
 */
package com.raltevo.android.vhbuildertools.deposit

data class Verification(
	val depositName: String,
	val depositAmount: String,
	val submissionDate: String,
	val accountDepositedTo: String,
	val approvalRequired: Boolean
) {
}
