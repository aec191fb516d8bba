package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.ScreenScaffold

/** The selected cash account's details: its balances and recent transactions. */
class AccountsSubScreen : ComposableDestination {
    @Composable
    override fun Content(be: NavBackStackEntry) = ScreenScaffold(be, AccountsComposables.accountsContentOne)

    override val destination = Descriptor

    companion object Descriptor : NavDestinationRoute {
        override val route = com.raltevo.android.vhbuildertools.amount.CashAccountViewModel.DETAILS_ROUTE

        fun route() = route
    }
}
