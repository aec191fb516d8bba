package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountsViewModel
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner

/**
 * The credit cards' view-all list: every card with its available credit; a tap opens the card's
 * details, a failed list opens the view-all error screen. Sub-accounts carry the disclaimer.
 */
@Composable
fun creditCardsContent() {
    val viewModel: CreditAccountsViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
    val accounts by viewModel.viewAllAccounts.collectAsState()
    val isLoading by viewModel.viewAllLoading.collectAsState()
    val isError by viewModel.viewAllError.collectAsState()
    LaunchedEffect(Unit) { viewModel.fetchViewAllAccounts() }
    LaunchedEffect(isError) { if (isError) viewModel.navigateToViewAllErrorRetry() }

    if (isLoading) {
        ProgressSpinner()
        return
    }
    LazyColumn {
        itemsIndexed(accounts) { index, account ->
            Row(
                Modifier.fillMaxWidth().clickable { viewModel.onAccountClicked(account) }.padding(16.dp)
                    .testTag("viewall_creditcards_item_$index"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(account.creditCardName.orEmpty(), fontWeight = FontWeight.Bold)
                    Text(account.formattedAccountNumber ?: account.accountNumber.orEmpty())
                }
                Text(account.availableCredit?.amount?.let { "$it ${account.outstandingBalance?.currencyCode.orEmpty()}" } ?: "Unavailable")
            }
        }
        if (accounts.any { it.subAccount == true }) {
            item { CreditCardViewAllSingletons.viewAllItemContent(this) }
        }
    }
}
