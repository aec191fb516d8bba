/*
 * Groups one balance row's index, account id, AmountDisplay and balance-item state so that
 * ShowBalanceSection can be drawn inside an AnimatedVisibility scope.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.raltevo.android.vhbuildertools.amount.AmountDisplay
import com.raltevo.android.vhbuildertools.amount.BalanceItem

internal class AnimatedBalanceContent(
    val rowIndex: Int,
    val accountId: String,
    val amountDisplay: AmountDisplay,
    val balanceItems: State<List<BalanceItem>>,
) {

    /**
     * Reading balanceItems.value here subscribes this composition to the state, so a new list
     * recomposes the section.
     */
    @Composable
    fun AnimatedVisibilityScope.drawAnimatedContent() {
        ShowBalanceSection(
            index = rowIndex,
            AccountTypeName = accountId,
            mViewModel = amountDisplay,
            balanceHistoryItems = balanceItems.value
        )
    }
}
