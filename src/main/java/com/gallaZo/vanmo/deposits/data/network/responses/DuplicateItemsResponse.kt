/*
 * Models a response about duplicate deposit items: whether a duplicate existed, whether anything
 * was deleted, and a list of original-and-duplicate check pairs.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep

@Keep
data class DuplicateItemsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val deleted: Boolean,
    val duplicateExisted: Boolean,
    val duplicateList: List<DuplicateItem> = emptyList(),
) {
    /**
     * Both sides of a pair use CheckDetail, so the same fields can be compared directly.
     */
    @Keep
    data class DuplicateItem(
        val original: CheckDetail,
        val duplicate: CheckDetail,
    )

    /**
     * Amounts and dates are held as strings, and only locationID and effectiveDate may be null, so
     * every other field must be supplied to construct it.
     */
    @Keep
    data class CheckDetail(
        val depositItemId: Int,
        val depositAccountNumber: String,
        val depositAccountNumberFmt: String,
        val depositRtn: String,
        val depositCurrency: String,
        val locationID: String?,
        val effectiveDate: String?,
        val checkAmount: String,
        val serialNumber: String,
        val rtn: String,
        val debitAccount: String,
        val isn: String,
        val checkStatus: Int,
        val createdBy: String,
        val backImage: String,
        val frontImage: String,
        val discretionaryData: List<Map<String, String>>,
    )
}
