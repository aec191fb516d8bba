/*
 * Wraps one balance row in AnimatedVisibility, driven by the visible state. It passes the same row
 * data to an AnimatedBalanceContent and draws it inside the animation scope.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.raltevo.android.vhbuildertools.amount.AmountDisplay
import com.raltevo.android.vhbuildertools.amount.BalanceItem

private class BalanceVisibilityItem(
    val visible: MutableState<Boolean>,
    val rowIndex: Int,
    val accountId: String,
    val amountDisplay: AmountDisplay,
    val balanceItems: State<List<BalanceItem>>,
) {
    @Composable
    fun LazyItemScope.drawItemContent() {
        // Reading visible.value makes any change to the flag animate the row in or out.
        AnimatedVisibility(visible = visible.value) {
            val content = AnimatedBalanceContent(rowIndex, accountId, amountDisplay, balanceItems)
            // with puts the content in scope so its AnimatedVisibilityScope extension can run on
            // this block's receiver.
            with(content) {
                drawAnimatedContent()
            }
        }
    }
}
