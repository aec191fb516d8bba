package com.raltevo.android.vhbuildertools.model

import com.gallazo.vanmo.transfers.data.TransferOption
import com.raltevo.android.vhbuildertools.domain.TransferRole

/**
 * A pending transfer as TransfersRepository builds it from the transfer summary. The list rows
 * read it under other names (date, transferOption, fromName/fromNumber, toName/toNumber, amount).
 */
data class PendingTransfer(
    val id: String,
    val statusDesc: String,
    val role: TransferRole,
    val createdBy: String,
    val createdAt: String,
    val referenceNo: String,
    val fromAcctFmt: String,
    val fromAcctName: String,
    val toAcctFmt: String,
    val toAcctName: String,
    val amtFmt: String,
    val scheduleDateFmt: String,
    val scheduleTime: TransferOption,
    val desc: String,
) {
    val date: String get() = scheduleDateFmt
    val transferOption: TransferOption get() = scheduleTime
    val fromName: String get() = fromAcctName
    val fromNumber: String get() = fromAcctFmt
    val toName: String get() = toAcctName
    val toNumber: String get() = toAcctFmt
    val amount: String get() = amtFmt
}
