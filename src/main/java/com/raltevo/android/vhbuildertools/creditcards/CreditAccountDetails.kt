package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.creditCards.data.Account
import com.gallazo.vanmo.creditCards.data.CreditTransactionHistory

/**
 * The card detail screen's content: the card's name and number, its balance details (or their
 * error banner), then its recent transactions (or their error or empty message).
 */
@Composable
fun creditAccountDetails() {
    val viewModel: CreditAccountDetailViewModel = hiltViewModel()
    val account = viewModel.account.collectAsState()
    val transactionError = viewModel.balanceError.collectAsState()
    val balanceApiError = viewModel.transactionError.collectAsState()
    val retryCount = remember { mutableStateOf(0) }
    val isVisible = remember { mutableStateOf(true) }
    val scope = rememberCoroutineScope()
    val card = account.value
    val accountNumber = card?.accountNumber.orEmpty()
    val nonNullAccount = remember(card) { mutableStateOf(card ?: Account()) }

    LazyColumn {
        item {
            Column(Modifier.padding(16.dp)) {
                Text(card?.creditCardName.orEmpty(), fontWeight = FontWeight.Bold)
                Text(card?.formattedAccountNumber ?: accountNumber)
            }
        }
        item {
            DetailItemContent(accountNumber, isVisible, viewModel, accountNumber, transactionError, retryCount, scope, account)
        }
        item {
            CreditDetailItemContent(accountNumber, 16.dp, viewModel, accountNumber, balanceApiError, scope, nonNullAccount)
        }
    }
}

/** The card's balances: outstanding balance, available credit, credit line and payment due. */
@Composable
internal fun balanceDetails(viewModel: CreditAccountDetailViewModel, creditLineKey: String, account: Account?) {
    val balance = viewModel.balance.collectAsState().value
    Column(Modifier.fillMaxWidth().padding(16.dp).testTag("summarybalance_creditcards_$creditLineKey")) {
        listOf(
            (balance?.outstandingBalance?.name ?: "Outstanding balance") to (balance?.outstandingBalance?.amount ?: account?.outstandingBalance?.amount),
            (balance?.availableCredit?.name ?: "Available credit") to (balance?.availableCredit?.amount ?: account?.availableCredit?.amount),
            (balance?.creditLineBalance?.name ?: "Credit line") to balance?.creditLineBalance?.amount,
            "Payment due" to balance?.currentPaymentDue?.amount,
        ).forEach { (label, amount) ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(label, Modifier.weight(1f))
                Text(amount ?: "Unavailable", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** The card's recent transactions, in the order the service gives. */
@Composable
internal fun recentTransactions(history: CreditTransactionHistory?, accountNumber: String) {
    Column(Modifier.fillMaxWidth().padding(16.dp).testTag("summaryrecenttransactions_creditcards_$accountNumber")) {
        Text("Recent transactions", fontWeight = FontWeight.Bold)
        history?.transactionHistory.orEmpty().sortedBy { it.order ?: Int.MAX_VALUE }.forEach { transaction ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Column(Modifier.weight(1f)) {
                    Text(transaction.transactionDescription.orEmpty())
                    Text(transaction.transactionDate.orEmpty())
                }
                Text(transaction.transactionAmount.orEmpty())
            }
        }
    }
}

/** The sub-account disclaimer under a card that is a sub-account; nothing for other cards. */
@Composable
internal fun showSubAccountDisclaimer(account: Account?) {
    if (account?.subAccount == true) {
        Row(Modifier.padding(16.dp).testTag("subaccount_disclaimer_creditcards")) {
            Image(painterResource(R.drawable.sub_account), contentDescription = "Sub Account Icon")
            Text(androidx.compose.ui.res.stringResource(R.string.sub_account_disclaimer), Modifier.padding(start = 4.dp))
        }
    }
}
