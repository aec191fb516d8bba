/*
 * Models a transfer summary returned by the network layer: a top-level envelope with a token,
 * messages, status and user details wraps a Transfers block, which holds the pending Transfer
 * entries and a separate total count. The classes only hold data, and nothing here checks that the
 * count matches the list size.
 */
package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep
import com.gallazo.vanmo.transfers.data.TransferOption
import java.math.BigDecimal

@Keep
data class SummaryResponse(
    val bbToken: String,
    val messages: List<String>,
    val status: Status,
    val reqUserId: String?,
    val userRole: String,
    val timeStamp: String,
    val transfers: Transfers
) {
    @Keep
    data class Transfers(
        val pending: List<Transfer>,
        val totalPendingTransactions: Int
    ) {
        /**
         * Each amount comes both raw, as a BigDecimal, and pre-formatted as a string; refNumb and
         * desc are the only nullable fields of a transfer.
         */
        @Keep
        data class Transfer(
            val status: String,
            val userId: String,
            val initFmtDateToDisplay: String,
            val schFmtDateToDisplay: String,
            val transId: String,
            val refNumb: String?,
            val amt: BigDecimal,
            val amtFmt: String,
            val fromAcct: String,
            val toAcct: String,
            val dateSched: String,
            val dateSchedFmt: String,
            val dateInitFmt: String,
            val dateInit: String,
            val timeSched: TransferOption,
            val fromAcctFmt: String,
            val toAcctFmt: String,
            val desc: String?,
            val failReason: String,
            val iDateMS: Long,
            val ischedIndex: Int
        )
    }
}
