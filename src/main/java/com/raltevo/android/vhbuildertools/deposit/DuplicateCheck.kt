/*
 * Pairs the original check with the one flagged as its duplicate; both sides hold the same detail
 * fields, so they can be shown side by side.
 */
package com.raltevo.android.vhbuildertools.deposit

/**
 * Domain model for duplicate check data
 */
data class DuplicateCheck(
    val original: CheckDetail,
    val duplicate: CheckDetail
) {
    /**
     * Amounts stay strings and the status is a raw int; discretionaryData maps field names to
     * their values.
     */
    data class CheckDetail(
        val depositItemId: Int,
        val checkingAccountNumber: String,
        val routingNumber: String,
        val checkNumber: String,
        val depositCurrency: String,
        val checkAmount: String,
        val checkStatus: Int,
        val isn: String,
        val frontImage: String,
        val discretionaryData: Map<String, String>
    )
}
