/*
 * Holds one page of pending deposits as Moshi parses it from the network, with the paging counts
 * next to the list. Amounts and control totals stay strings, and each deposit has a nested status.
 * Fields with defaults may be missing from the JSON, but depositExpired has no default at either
 * level.
 */
package com.gallazo.vanmo.deposits.data.network.responses

import androidx.annotation.Keep
import com.squareup.moshi.Json
import java.time.format.DateTimeFormatter

@Keep
data class PendingDepositsResponse(
    val messages: List<String> = emptyList(),
    val success: Boolean = true,
    val depositExpired: Boolean,
    val pendingDeposits: List<PendingDeposit> = emptyList(),
    val totalNumberOfElements: Int = 0,
    val totalNumberOfPages: Int = 0,
    val currentPage: Int = 0,
    val pageSize: Int = 0
) {
    @Keep
    data class PendingDeposit(
        val controlTotal: String,
        val createdBy: String,
        val createdTime: String,
        val depositAccount: String,
        val depositAccountName: String,
        val depositAmount: String,
        val depositCurrency: String,
        val depositExpired: Boolean,
        val depositId: String,
        val depositName: String?,
        val depositStatus: Status,
        val locationID: String,
        val locationName: String?,
        val numberOfItems: Int
    ) {
        /**
         * This is skipped by Moshi and created again for every deposit. It uses a two-digit month,
         * then day, then a four-digit year.
         */
        @Json(ignore = true)
        val dateFormat: DateTimeFormatter =  DateTimeFormatter.ofPattern("MM/dd/yyyy")

        @Keep
        data class Status(
            val statusCode: Int,
            val statusMessage: String,
        )
    }
}
