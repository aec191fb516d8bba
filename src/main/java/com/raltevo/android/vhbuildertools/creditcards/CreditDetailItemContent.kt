package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.cashaccounts.ShowErrorMessage
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.testtags.TestTagIds
import com.raltevo.android.vhbuildertools.utils.ScreenDimens
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for one lazy list item. Everything it shows comes from the parameters, so two calls
 * with the same values render the same item.
 *
 * Exactly one of three contents shows: an error banner with retry when the balance API failed,
 * the recent transactions with a view-all button, or a no-recent-transactions message. Each
 * one ends with the sub-account disclaimer.
 */
@Composable
internal fun LazyItemScope.CreditDetailItemContent(
    accountId: String,
    horizontalPadding: Dp,
    viewModel: CreditAccountDetailViewModel,
    accountNumber: String,
    balanceApiErrorState: State<Boolean>,
    scope: CoroutineScope,
    accountState: State<Account>
) {
    // Read on every render. When the account was already retried, the banner gets no retry label.
    val cardsContainAccount = SavedCardsStore.getInstance().retriedAccounts().contains(accountId)
    // 50 on large screens, 5 otherwise
    val startPadding = if (ScreenDimens.isLargeScreen()) 50.dp else 5.dp
    // The error banner and the empty-history message both use this modifier, so they keep the
    // same spacing.
    val columnModifier = Modifier.padding(horizontal = startPadding, vertical = horizontalPadding)
    // The balance error wins over any transaction history. In this branch the history flow is
    // never collected and onTransactionHistoryLoaded is never called.
    if (balanceApiErrorState.value) {
        Column(columnModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The retry lambda is kept while scope, viewModel and accountId stay the same.
            val retryAction = remember(scope, viewModel, accountId) { { retryLoad(scope, viewModel, accountId) } }
            AlertBanner(
                type = AlertType.ERROR,
                message = stringResource(R.string.cc_recent_transaction_vanmo_message),
                showCloseIcon = false,
                testTag = "creditaccountsummary_transaction_history_errormessage",
                showIcon = true,
                // Null when the account was already retried.
                actionText = if (!cardsContainAccount) stringResource(R.string.retry) else null,
                onActionClick = retryAction
            )
        }
        // Shown after the banner so the disclaimer appears in the error case too.
        showSubAccountDisclaimer(accountState.value)
    } else {
        // The initial value is null. Before the first emission the first render therefore
        // falls through to the no-recent-transactions message.
        val history = viewModel.transactionHistoryFlow().collectAsState(null).value
        // Both a null history and an empty list lead to the info message.
        if (!history?.transactionHistory.isNullOrEmpty()) {
            // Called on every render of this branch, not only once. With 3 transactions the
            // call is (true, 3).
            viewModel.onTransactionHistoryLoaded(true, history?.transactionHistory?.size ?: 0)
            recentTransactions(history, accountNumber)
            // The handler is a bound reference to onViewAllTransactionsClick.
            val onViewAll = remember(viewModel) { viewModel::onViewAllTransactionsClick }
            TertiaryButton(
                text = stringResource(R.string.view_all_transaction),
                testTag = TestTagIds.buttonTestTag("summaryrecenttransactions_creditcards"),
                // Same rule as the column padding: 50 on large screens, 5 otherwise.
                modifier = Modifier.padding(horizontal = startPadding),
                onClick = onViewAll
            )
            showSubAccountDisclaimer(accountState.value)
        } else {
            Column(columnModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The INFO message offers no retry, unlike the error banner.
                ShowErrorMessage(
                    stringResource(R.string.cc_no_recent_transaction_vanmo_message),
                    TestTagIds.messageTestTag("summaryrecenttransactions_creditcards"),
                    AlertType.INFO
                )
            }
            showSubAccountDisclaimer(accountState.value)
        }
    }
}

/**
 * The fetch is launched in the given scope and this returns at once. The result reaches the
 * screen only through transactionHistoryFlow, which the non-error branch collects.
 */
private fun retryLoad(
    scope: CoroutineScope,
    viewModel: CreditAccountDetailViewModel,
    accountId: String
) {
    scope.launch { viewModel.fetchTransactionHistory(accountId) }
}
