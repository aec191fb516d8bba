package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.formScreen

/**
 * Picks the account type the cash list shows: all accounts or one type of the loaded accounts.
 * The choice is set on the list's view model and the screen closes.
 */
class AccountTypeFilter : ComposableDestination {
    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
        val types = listOf(ALL) + viewModel.otherCashAccounts.value.mapNotNull { it.acctType }.distinct()
        ScreenScaffold(be) {
            formScreen(appBarTitle = "Account type", onBackClick = { viewModel.closeFilter() }) { padding ->
                Column(Modifier.padding(padding)) {
                    types.forEach { type ->
                        Row(
                            Modifier.fillMaxWidth().clickable {
                                viewModel.setAccountTypeFilter(type)
                                viewModel.closeFilter()
                            }.padding(16.dp).testTag("accounttype_$type"),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = viewModel.currentFilter() == type, onClick = null)
                            Text(type, Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
        }
    }

    override val destination = Descriptor

    companion object Descriptor : NavDestinationRoute {
        /** The filter value that shows every account type. */
        const val ALL = CashAccountViewModel.ALL

        override val route = CashAccountViewModel.TYPE_FILTER_ROUTE

        fun route() = route
    }
}
