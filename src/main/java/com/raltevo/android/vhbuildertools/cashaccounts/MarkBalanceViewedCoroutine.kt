/*
 * Resets the AmountDisplay state to 0 and refreshes the account balance. Then it marks the account
 * as viewed in the tracking balance section.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import com.raltevo.android.vhbuildertools.amount.AmountDisplay
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider

internal suspend fun markBalanceViewedCoroutine(amountDisplay: AmountDisplay, accountId: String) {
    amountDisplay.setState(0)
    amountDisplay.refreshBalance(accountId)
    val sectionMap = TrackingServiceProvider.trackingService.getSectionMap()
    // If the BALANCE entry is missing, nothing is recorded.
    @Suppress("UNCHECKED_CAST") val balanceMap = sectionMap[Section.BALANCE] as MutableMap<String, Boolean>?
    balanceMap?.put(accountId, true)
}
