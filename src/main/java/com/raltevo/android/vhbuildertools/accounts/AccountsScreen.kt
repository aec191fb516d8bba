/*
 * Start destination of the accounts feature. Content draws the shared ScreenScaffold with the
 * back-stack entry and the cash accounts header, and the companion supplies the fixed route.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.ScreenScaffold
import androidx.navigation.NavBackStackEntry

class AccountsScreen : ComposableDestination {
    @Composable
    override fun Content(be: NavBackStackEntry) = ScreenScaffold(be, AccountsComposables.cashAccountsHeader)

    override val destination = Descriptor

    companion object Descriptor : NavDestinationRoute {
        private val ROUTE = "AccountsFeature/Accounts"

        override val route = ROUTE

        /**
         * Returns the same string as route, so callers can reach it without an instance.
         */
        fun route() = ROUTE
    }
}
