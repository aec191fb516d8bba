package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.feature.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.NavBackStackEntry

/**
 * The feature's start destination; it renders the cash accounts header inside the shared screen
 * scaffold.
 */
class AccountsScreen : ComposableDestination {
    private val descriptor = Descriptor

    @Composable
    override fun Content(be: NavBackStackEntry) = ScreenScaffold.Render(be, AccountsComposables.instance.cashAccountsHeader)

    override fun descriptor() = descriptor

    companion object Descriptor : NavDestinationRoute {
        /**
         * Prefixed with the feature name; AccountsFeature reads this as its start route.
         */
        private val ROUTE = "AccountsFeature/Accounts"

        override fun route() = ROUTE
    }
}
