package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.sectionstate.accountsView
import com.gallazo.vanmo.cashAccounts.data.Cash

/** One account of the view-all list: name, number and available balance; a tap loads its balances and transactions and opens its details. */
@Composable
fun CashAccountSummaryLine(cash: Cash, index: Int, count: Int, logManager: LogManager) {
    val viewModel: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
    Row(
        Modifier.fillMaxWidth().clickable {
            logManager.accountsView(pageName = "cash_viewall", clickedIndex = index + 1, clickedType = cash.acctType)
            viewModel.selectCash(cash)
            viewModel.updateAcctNum(cash.acctNum.orEmpty(), cash.acctType)
            viewModel.openAccountDetails()
        }.padding(horizontal = 16.dp, vertical = 8.dp).testTag("cashviewall_item_${index}_of_$count"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Text(cash.acctName.orEmpty(), fontWeight = FontWeight.Bold)
            Text(cash.acctNumFmt ?: cash.acctNum.orEmpty())
        }
        Text(if (cash.availBalFmt.isNullOrEmpty()) "Unavailable" else "${cash.availBalFmt} ${cash.availBalCurrencyCode.orEmpty()}")
    }
}
