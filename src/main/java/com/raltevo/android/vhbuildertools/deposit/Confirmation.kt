/*
 * Holds a submitted deposit's display strings and approval flag; only the confirmation number is
 * mutable and nullable, so it can be set later.
 */
package com.raltevo.android.vhbuildertools.deposit

data class Confirmation(
    val depositName: String,
    val depositAmount: String,
    val submissionDate: String,
    val effectiveDate: String,
    val accountDepositedTo: String,
    val approvalRequired: Boolean,
    var confirmationNum: String?
)
