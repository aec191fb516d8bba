package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.ScreenScaffold

/** The cash accounts' view-all list (search, type and amount filters, sort), opened from the home's cash header. */
class AccountsOverviewScreen : ComposableDestination {
    @Composable
    override fun Content(be: NavBackStackEntry) = ScreenScaffold(be, AccountsComposables.accountsContentThree)

    override val destination = Descriptor

    companion object Descriptor : NavDestinationRoute {
        override val route = CashAccountViewModel.CASH_VIEW_ALL_ROUTE

        fun route() = route
    }
}
