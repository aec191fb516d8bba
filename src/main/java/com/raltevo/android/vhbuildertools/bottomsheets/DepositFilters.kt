package com.raltevo.android.vhbuildertools.bottomsheets

/** Which pending deposits the deposits list shows, by status group. */
data class DepositFilters(
    val showExceptions: Boolean,
    val showReadyForSigning: Boolean,
    val showInProgress: Boolean,
    val showHistory: Boolean
) {
    val exception get() = showExceptions
    val ready get() = showReadyForSigning
    val approval get() = showInProgress
    val rejected get() = showHistory
}
