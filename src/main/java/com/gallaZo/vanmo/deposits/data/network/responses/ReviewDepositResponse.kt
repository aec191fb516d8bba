/*
 * Models a deposit-review reply that Moshi builds from JSON, matching each key to a property by
 * its name unless @Json renames it. The top-level class holds deposit details and paging counts,
 * and nests an account, batches, scanned items and per-item field metadata. Amounts and totals
 * stay as strings, with no numeric parsing here.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.gallazo.vanmo.deposits.data.network.DiscretionaryField

@Keep
data class ReviewDepositResponse (
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val account: Account,
    val batches: List<Batch>,
    val scannedItems: List<Item?>,
    val locationName: String,
    val locationID: String,
    val depositTotal: String,
    val depositName: String,
    val bagNumber: String,
    val timeStamp: String,
    val itemDiscDataMeta: List<ItemDiscDataMeta?>,
    val depositId: Int,
    val runningTotal: String,
    val isViewOnly: Boolean,
    val isIIS: Boolean,
    val printReceipt: Boolean,
    val depositMsgCode: String,
    val createdBy: String,
    val depositStatus: Int,
    val totalNumberOfElements: Int,
    val totalNumberOfPages: Int,
    val currentPage: Int,
    val pageSize: Int,
    val depositStatusMessage: String,
    val rejectReason: String,
    val defaultAmount: String,
    val viewOnly: Boolean,
    val iis: Boolean,
    val approver: Boolean,
    // The server sends this field under the misspelled key "rejceted".
    @Json(name = "rejceted") val rejected: Boolean) {

    /**
     * Holds several forms of the account number side by side, each read from its own key.
     */
    @Keep
    data class Account(val acctNum: String,
                       val acctNumFmt: String,
                       val unmaskAcctNum: String,
                       val acctName: String,
                       val currencyCode: String,
                       val accountNumber: String)

    /**
     * Identifies one batch by id and name, with its total as text.
     */
    @Keep
    data class Batch (val batchName: String,
                      val batchTotal: String,
                      val batchId: String)

    /**
     * Pairs one scanned item's check data with its discretionary values and the batch it belongs
     * to.
     */
    @Keep
    data class Item (val itemId: String,
                     val itemStatus: String,
                     val checkAmount: String,
                     val auxOnUs: String,
                     val checkAcctNum: String,
                     val rtn: String,
                     val scanDate: String,
                     val scanDateTs: String,
                     val checkDate: String,
                     val checkDateTs: String,
                     val itemDiscretionaryData: List<DiscretionaryField>,
                     val batchName: String,
                     val batchTotal: String,
                     val isn: String,
                     val itemMsgCode: String,
                     val batchRunningTotal: String)

    /**
     * Describes one discretionary field; picklistItems may be null, not just empty.
     */
    @Keep
    data class ItemDiscDataMeta (val customFieldName: String,
                                 val customFieldLabel: String,
                                 val customFieldType: String,
                                 val customFieldLength: String,
                                 val customFieldRequired: Boolean,
                                 val picklistItems: List<DiscretionaryField.PickListItem>?)
}
