/*
 * Holds one account's transaction-row data and draws ShowTransactionSection from a lazy list item.
 * It passes the current transaction list, the account id, the sizes used as padding, the logger
 * and the AmountDisplay.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.amount.AmountDisplay
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.vanmo.cashAccounts.data.AccountTransactionHistory

private class TransactionListItem(
    val accountId: String,
    val itemWidth: Float,
    val itemHeight: Float,
    val logManager: LogManager,
    val amountDisplay: AmountDisplay,
    val transactions: State<List<AccountTransactionHistory>>,
) {
    /**
     * Reading transactions.value during composition means that a new transaction list recomposes
     * the section. The Float sizes are converted to dp again on each draw.
     */
    @Composable
    fun LazyItemScope.drawTransactionItem() {
        // logManager is passed as the section's logger; itemWidth and itemHeight become its
        // horizontal and vertical padding in dp.
        ShowTransactionSection(
            transactionHistory = transactions.value,
            AccountType = accountId,
            zerodp = itemWidth.dp,
            fourteendp = itemHeight.dp,
            logger = logManager,
            mViewModel = amountDisplay,
        )
    }
}
