package com.raltevo.android.vhbuildertools.cashaccounts

import com.raltevo.android.vhbuildertools.amount.AmountDisplay
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider

internal suspend fun markRecentTransactionViewedCoroutine(
    amountDisplay: AmountDisplay,
    accountId: String,
) {
    // The account is marked only after the refresh returns; if it throws, nothing is recorded.
    amountDisplay.refreshTransactions(accountId)
    val sectionMap = TrackingServiceProvider.trackingService.getSectionMap()

    // If the RECENT_TRANSACTION entry is missing, the cast yields null and nothing is recorded.
    @Suppress("UNCHECKED_CAST") val sectionKey =
        sectionMap[Section.RECENT_TRANSACTION] as MutableMap<String, Boolean>?

    sectionKey?.put(accountId, true)
}
